/*
 * Turns each course request of the contract into a server call: the action list, course data and
 * warm-up detail hand their argument unchanged to methods inherited from DiscoverService, and
 * every other method builds a call on getApi() with the current user token and composes
 * RxSchedulers.ioToMainTransformer. The class holds no state of its own.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.google.gson.Gson;

import io.reactivex.Flowable;

import mvp.contract.CourseApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Courses from the app server. Actions, course data and warm-ups are the discover endpoints; the
 * rest are the course endpoints. Requests go out as JSON of the given request objects.
 */
public class CourseApiImpl extends DiscoverService implements CourseApi {

    public CourseApiImpl(Context context) {
        super(context);
    }

    /**
     * Read anew on every call, so a token changed after login is used by the next request; it is
     * read when the Flowable is built, not when it is subscribed to.
     */
    private static String token() {
        return UserOperationManager.get().getToken();
    }

    /**
     * Serializes with a new Gson each time; the charset in the media type makes OkHttp encode the
     * JSON text as UTF-8. Search, filtered search, add plan and save plan all send their body this
     * way.
     */
    private static RequestBody json(Object request) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(request));
    }

    /**
     * No token or transformer is added here; the inherited call gets the request as passed in.
     */
    @Override
    public Flowable loadActionList(ActionRequest request) {
        return getActionList(request);
    }

    @Override
    public Flowable loadCourseData(int courseId) {
        return getCourse(courseId);
    }

    @Override
    public Flowable loadCourseResult() {
        return getApi().queryCourseResult(token()).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable searchCourses(CourseFilter filter) {
        return getApi().searchCourses(token(), json(filter)).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The date type and both millisecond bounds go to the server exactly as given.
     */
    @Override
    public Flowable loadCourseSchedule(int dateType, long startMillis, long endMillis) {
        return getApi().queryCourseSchedule(token(), dateType, startMillis, endMillis)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable addCoursePlan(AddCoursePlanRequest request) {
        return getApi().addCoursePlan(token(), json(request)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable loadCourseHistory() {
        return getApi().queryCourseHistory(token()).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable loadWarmUpDetail(int courseId) {
        return getAction(courseId);
    }

    /**
     * Same JSON body as addCoursePlan, sent to the save endpoint instead.
     */
    @Override
    public Flowable saveCoursePlan(AddCoursePlanRequest request) {
        return getApi().saveCoursePlan(token(), json(request)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable deleteCoursePlan(int courseId) {
        return getApi().deleteCoursePlan(token(), courseId).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable loadFilteredCourses(CourseFilter filter) {
        return getApi().queryFilteredCourses(token(), json(filter)).compose(RxSchedulers.ioToMainTransformer());
    }
}
