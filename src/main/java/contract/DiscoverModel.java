/*
 * Data source for the discover section. Every method returns a Flowable whose BaseEntity wraps a
 * typed payload, so callers subscribe and unwrap it. Single items are looked up by an integer id:
 * an action, course, health introduction, plan, sleep music or breath entry. Lists and searches
 * take a request object. getTabInfo pages by page and course.
 */
package contract;

import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverRequest;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.DiscoverTabBean;
import com.cylalia.lib_core.http.bean.DiscoverTabInfo;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import io.reactivex.Flowable;

public interface DiscoverModel {

    Flowable<BaseEntity<WarmUpDetail>> getAction(int id);

    Flowable<BaseEntity<ActionList>> getActionList(ActionRequest request);

    Flowable<BaseEntity<CourseData>> getCourse(int courseId);

    Flowable<BaseEntity<DiscoverIndex>> getDiscoverIndex();

    /**
     * Returns the same DiscoverIndex payload type as getDiscoverIndex, through a separate call.
     */
    Flowable<BaseEntity<DiscoverIndex>> getDiscoverIndex2();

    Flowable<BaseEntity<HealthIntroduceInfo>> getHealthIntroduceInfo(int id);

    Flowable<BaseEntity<PlanDetail>> getPlanInfo(int foundId);

    Flowable<BaseEntity<SleepMusicInfo>> getSleepMusicInfo(int foundId);

    /**
     * The tab list and a tab's content share the DiscoverTabBean wrapper, typed as DiscoverTab or
     * DiscoverTabInfo.
     */
    Flowable<BaseEntity<DiscoverTabBean<DiscoverTab>>> getTab();

    Flowable<BaseEntity<DiscoverTabBean<DiscoverTabInfo>>> getTabInfo(int page, int course);

    Flowable<BaseEntity<DiscoverBreathInfo>> queryBreath(int id);

    Flowable<BaseEntity<DiscoverResponse>> queryDiscover(DiscoverRequest request);
}
