/*
 * Training server calls, each a Flowable of BaseEntity. Course, history plan, plan detail, sleep
 * music and warm-up come typed. Extras, the session list, joining a plan, an operation and the
 * plan time post wrap a raw BaseEntity, so their payload is untyped. Ids are ints, and
 * postPlanTime takes the plan's total time as a long.
 */
package mvp.contract;

import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;

import io.reactivex.Flowable;

public interface TrainingModel {

    Flowable<BaseEntity<CourseData>> getCourse(int courseId);

    Flowable<BaseEntity> getExtras();

    Flowable<BaseEntity<HistoryPlan>> getHistoryPlan();

    Flowable<BaseEntity<PlanDetail>> getPlanDetail(int planId);

    Flowable<BaseEntity> getSessionList();

    Flowable<BaseEntity<SleepMusicInfo>> getSleepMusic(int trainingId);

    Flowable<BaseEntity<WarmUpDetail>> getWarmUp(int warmupLevelId);

    Flowable<BaseEntity> postJoinPlan(JoinPlanRequest request);

    Flowable<BaseEntity> postOperation(int trainingId);

    Flowable<BaseEntity> postPlanTime(int planId, long planTotalTime);
}
