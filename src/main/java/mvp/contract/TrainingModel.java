package mvp.contract;

import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;

import io.reactivex.Flowable;

public interface TrainingModel {

    Flowable<BaseEntity<CourseData>> getCourse(int courseId);

    Flowable getExtras();

    Flowable getHistoryPlan();

    Flowable getPlanDetail(int planId);

    Flowable getSessionList();

    Flowable getSleepMusic(int trainingId);

    Flowable<BaseEntity<WarmUpDetail>> getWarmUp(int warmupLevelId);

    Flowable postJoinPlan(JoinPlanRequest request);

    Flowable postOperation(int trainingId);

    Flowable postPlanTime(int planId, long planTotalTime);
}
