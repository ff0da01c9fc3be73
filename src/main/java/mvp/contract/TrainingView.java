/*
 * Ten request outcomes, each pairing a success callback with a failure callback that takes no
 * arguments. All bodies are empty, so an outcome that no implementer overrides is simply dropped.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;

import java.util.List;

/**
 * The answers of TrainingPresenter. Each plan screen acts on a few of them, so the rest do
 * nothing unless overridden.
 */
public interface TrainingView extends BaseView {

    default void onSleepMusicLoaded(SleepMusicInfo info) {
    }

    default void onSleepMusicFailed() {
    }

    default void onOperationSuccess() {
    }

    default void onOperationFailed() {
    }

    default void onCourseLoaded(CourseData courseData, int position, boolean isHr) {
    }

    default void onCourseFailed() {
    }

    default void onWarmUpLoaded(WarmUpDetail warmUpDetail, int resId, boolean isFinish) {
    }

    default void onWarmUpFailed() {
    }

    /**
     * A raw List; nothing fixes the element type, so an implementer must cast each item, as with
     * onSessionListLoaded.
     */
    default void onExtrasLoaded(List list) {
    }

    default void onExtrasFailed() {
    }

    default void onSessionListLoaded(List list) {
    }

    default void onSessionListFailed() {
    }

    default void onPlanDetailLoaded(PlanDetail planDetail) {
    }

    default void onPlanDetailFailed() {
    }

    /**
     * Reports an int count rather than the plan itself, so a screen that needs the plan must load
     * it separately.
     */
    default void onPlanJoined(int count) {
    }

    default void onJoinPlanFailed() {
    }

    default void onHistoryPlanLoaded(HistoryPlan historyPlan) {
    }

    default void onHistoryPlanFailed() {
    }

    /**
     * Carries no data; it only signals that the time update went through.
     */
    default void onPlanTimeUpdated() {
    }

    default void onPlanTimeFailed() {
    }
}
