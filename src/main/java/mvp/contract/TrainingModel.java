package mvp.contract;

import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import io.reactivex.Flowable;

public interface TrainingModel {

    Flowable getCourse(int arg0);

    Flowable getExtras();

    Flowable getHistoryPlan();

    Flowable getPlanDetail(int arg0);

    Flowable getSessionList();

    Flowable getSleepMusic(int arg0);

    Flowable getWarmUp(int arg0);

    Flowable postJoinPlan(JoinPlanRequest arg0);

    Flowable postOperation(int arg0);

    Flowable postPlanTime(int arg0, long arg1);
}
