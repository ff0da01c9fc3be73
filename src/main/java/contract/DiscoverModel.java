package contract;

import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverRequest;
import io.reactivex.Flowable;

public interface DiscoverModel {

    Flowable getAction(int id);

    Flowable getActionList(ActionRequest request);

    Flowable getCourse(int courseId);

    Flowable getDiscoverIndex();

    Flowable getDiscoverIndex2();

    Flowable getHealthIntroduceInfo(int id);

    Flowable getPlanInfo(int foundId);

    Flowable getSleepMusicInfo(int foundId);

    Flowable getTab();

    Flowable getTabInfo(int page, int course);

    Flowable queryBreath(int id);

    Flowable queryDiscover2(DiscoverRequest request);
}
