package mvp.contract;

import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;

import io.reactivex.Flowable;

/**
 * The courses of the training screens: actions, course data and results, search and schedule, the
 * user's course plans.
 */
public interface CourseApi {

    Flowable loadActionList(ActionRequest request);

    Flowable loadCourseData(int courseId);

    Flowable loadCourseResult();

    Flowable searchCourses(CourseFilter filter);

    Flowable loadCourseSchedule(int dateType, long startMillis, long endMillis);

    Flowable addCoursePlan(AddCoursePlanRequest request);

    Flowable loadCourseHistory();

    Flowable loadWarmUpDetail(int courseId);

    Flowable saveCoursePlan(AddCoursePlanRequest request);

    Flowable deleteCoursePlan(int courseId);

    Flowable loadFilteredCourses(CourseFilter filter);
}
