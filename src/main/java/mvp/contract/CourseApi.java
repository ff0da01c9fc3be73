/*
 * Each call emits its result through a Flowable, wrapped in BaseEntity. The add, save and delete
 * plan calls emit an untyped BaseEntity, so they carry no typed payload. Only the schedule call
 * returns a list.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;
import com.cylalia.lib_core.http.bean.CourseHistoryPlan;

import io.reactivex.Flowable;

import java.util.List;

/**
 * The courses of the training screens: actions, course data and results, search and schedule, the
 * user's course plans.
 */
public interface CourseApi {

    Flowable<BaseEntity<ActionList>> loadActionList(ActionRequest request);

    Flowable<BaseEntity<CourseData>> loadCourseData(int courseId);

    /**
     * Takes no argument, unlike loadCourseData, which is chosen by course id.
     */
    Flowable<BaseEntity<CourseResult>> loadCourseResult();

    Flowable<BaseEntity<CourseSearchResult>> searchCourses(CourseFilter filter);

    /**
     * The schedule is chosen by a dateType together with a start and an end in milliseconds.
     */
    Flowable<BaseEntity<List<CourseData>>> loadCourseSchedule(int dateType, long startMillis, long endMillis);

    Flowable<BaseEntity> addCoursePlan(AddCoursePlanRequest request);

    Flowable<BaseEntity<CourseHistoryPlan>> loadCourseHistory();

    Flowable<BaseEntity<WarmUpDetail>> loadWarmUpDetail(int courseId);

    /**
     * Takes the same request type as addCoursePlan; the signatures do not show how the two differ.
     */
    Flowable<BaseEntity> saveCoursePlan(AddCoursePlanRequest request);

    Flowable<BaseEntity> deleteCoursePlan(int courseId);

    /**
     * Takes the same filter type as searchCourses but yields a single CourseData rather than a
     * CourseSearchResult.
     */
    Flowable<BaseEntity<CourseData>> loadFilteredCourses(CourseFilter filter);
}
