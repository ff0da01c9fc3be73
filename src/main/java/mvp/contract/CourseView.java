/*
 * Declares the callbacks of the course and discover screen: loading, empty, error and timeout
 * states, and one display for each fetched type (course data, breath info, plan detail, sleep
 * music, warm-up, action list, discover index and response). Each method is void and receives data
 * that is already fetched, so the screen only renders it. Because it extends HealthDataView, an
 * implementer must also supply every abstract HealthDataView method, while that interface's
 * default methods may be left as they are.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;

import java.util.ArrayList;
import java.util.List;

public interface CourseView extends HealthDataView {
    void showCourseLoading();

    void showCourse(CourseData courseData);

    void showBreathInfo(DiscoverBreathInfo discoverBreathInfo);

    void showPlanDetail(PlanDetail planDetail);

    void showCourseEmpty();

    /**
     * Takes a raw List, so the element type is unchecked; compare showDiscoverList, which requires
     * an ArrayList.
     */
    void showCourseList(List list);

    void showHealthIntro(HealthIntroduceInfo info);

    void showDiscoverIndex(DiscoverIndex discoverIndex);

    /**
     * The parameter is ArrayList, not List, so a caller that holds only a List must copy or cast
     * it first.
     */
    void showDiscoverList(ArrayList introduceInfoArrayList);

    void hideCourseLoading();

    void showSleepMusic(SleepMusicInfo sleepMusicInfo);

    void showCourseError();

    void hideCourseError();

    void refreshCourse();

    void clearCourse();

    void resumeCourse();

    void showWarmUp(WarmUpDetail warmUpDetail);

    void finishCourse();

    void showActionList(ActionList actionList);

    void showDiscoverResponse(DiscoverResponse response);

    void showCourseTimeout();
}
