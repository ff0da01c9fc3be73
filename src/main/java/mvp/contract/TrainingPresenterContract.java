/*
 * Training requests, all returning void; the interface extends no other interface. loadCourse and
 * loadWarmUp take more than an id: a position and a boolean, or a resource id and a boolean. These
 * are the same kinds of values that TrainingView's onCourseLoaded and onWarmUpLoaded accept
 * alongside the data.
 */
package mvp.contract;

import com.cylalia.lib_core.http.bean.JoinPlanRequest;

public interface TrainingPresenterContract {

    void getExtras();

    void joinPlan(JoinPlanRequest request);

    void loadCourse(int level1id, int level1position, boolean isHr);

    void loadHistoryPlan();

    void loadPlanDetail(int planId);

    void loadSessionList();

    void loadSleepMusic(int trainingId);

    void loadWarmUp(int warmupLevelId, int resId, boolean isFinish);

    void performOperation(int trainingId);

    void updatePlanTime(int planId, long plan_total_time);
}
