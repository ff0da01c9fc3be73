/*
 * Serves the training screens: calls that take an id hand it to an inherited DiscoverService
 * method under a different parameter name, and the rest call getApi() with the current user token
 * and compose RxSchedulers.ioToMainTransformer. The token comes from UserOperationManager each
 * time a method runs, so no user state is cached in this class.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.google.gson.Gson;

import io.reactivex.Flowable;

import mvp.contract.TrainingModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The training screens: sleep music, courses, warm-ups and plan details are the discover
 * endpoints; joining a plan, its history and time, the extras and sessions are the training
 * endpoints.
 */
public class TrainingRepository extends DiscoverService implements TrainingModel {

    public TrainingRepository(Context context) {
        super(context);
    }

    private static String token() {
        return UserOperationManager.get().getToken();
    }

    @Override
    public Flowable getSleepMusic(int trainingId) {
        // The training id is passed on as the id of the sleep music lookup.
        return getSleepMusicInfo(trainingId);
    }

    @Override
    public Flowable getWarmUp(int warmupLevelId) {
        // The warm-up level id is what getAction receives.
        return getAction(warmupLevelId);
    }

    @Override
    public Flowable getPlanDetail(int planId) {
        return getPlanInfo(planId);
    }

    @Override
    public Flowable postOperation(int trainingId) {
        return getApi().postTrainingOperation(token(), trainingId).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getExtras() {
        return getApi().queryTrainingExtras(token()).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getSessionList() {
        return getApi().queryTrainingSessions(token()).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable postJoinPlan(JoinPlanRequest request) {
        // The join request is the only body built in this class: Gson JSON with a UTF-8 media
        // type.
        return getApi().joinPlan(token(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(request)))
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getHistoryPlan() {
        return getApi().queryHistoryPlan(token()).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable postPlanTime(int planId, long planTotalTime) {
        // Plan id and total time go to the server as given, with no conversion of the time value.
        return getApi().postPlanTime(token(), planId, planTotalTime).compose(RxSchedulers.ioToMainTransformer());
    }
}
