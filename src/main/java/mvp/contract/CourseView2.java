/*
 * The callbacks come in eleven pairs, one for each CourseContract request by name: a show method
 * that carries the result, and a matching error method with no arguments. No failure callback can
 * say why it failed. Success callbacks for adding, saving and deleting a plan carry no data at
 * all.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;

import java.util.List;

/**
 * The answers of CoursePresenter. Each course screen acts on a few of them, so the rest do
 * nothing unless overridden.
 */
public interface CourseView2 extends BaseView {

    default void showActionList(ActionList actionList) {
    }

    default void showActionListError() {
    }

    default void showCourseData(CourseData courseData) {
    }

    default void showCourseDataError() {
    }

    default void showCourseResult(CourseResult courseResult) {
    }

    default void showCourseResultError() {
    }

    default void showCourseSearchResult(CourseSearchResult result) {
    }

    default void showCourseSearchError() {
    }

    /**
     * Takes a typed CourseData list, the same type that CourseApi's schedule call wraps.
     */
    default void showCourseList(List<CourseData> list) {
    }

    default void showCourseListError() {
    }

    default void showAddCoursePlanSuccess() {
    }

    default void showAddCoursePlanError() {
    }

    /**
     * Takes a List of Object rather than the CourseHistoryPlan that CourseApi emits, so an
     * implementer has to check element types itself.
     */
    default void showCourseHistory(List<Object> list) {
    }

    default void showCourseHistoryError() {
    }

    default void showWarmUpDetail(WarmUpDetail warmUpDetail) {
    }

    default void showWarmUpDetailError() {
    }

    default void showSaveCoursePlanSuccess() {
    }

    default void showSaveCoursePlanError() {
    }

    default void showDeleteCoursePlanSuccess() {
    }

    default void showDeleteCoursePlanError() {
    }

    /**
     * Takes a single CourseData, the same type that CourseApi's filtered call wraps.
     */
    default void showFilteredCourses(CourseData courseData) {
    }

    default void showFilteredCoursesError() {
    }
}
