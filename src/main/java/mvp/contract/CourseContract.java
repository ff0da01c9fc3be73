/*
 * Each method matches a CourseApi call of the same name and arguments, but has no token and
 * returns void instead of a Flowable. Results therefore reach the caller only through some other
 * path.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;

public interface CourseContract {

    void addCoursePlan(AddCoursePlanRequest request);

    void deleteCoursePlan(int courseId);

    void loadActionList(ActionRequest request);

    void loadCourseData(int courseId);

    void loadCourseHistory();

    void loadCourseResult();

    void loadCourseSchedule(int dateType, long startMillis, long endMillis);

    void loadFilteredCourses(CourseFilter filter);

    void loadWarmUpDetail(int courseId);

    void saveCoursePlan(AddCoursePlanRequest request);

    void searchCourses(CourseFilter filter);
}
