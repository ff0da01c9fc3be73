/*
 * Builds requests for discover-section content and hands each one to a single API call, always
 * with the session token read from UserOperationManager. Five id lookups wrap the id in a one-key
 * JSON object, queryBreath passes its id as a plain parameter, request beans are serialized with
 * Gson, and the tab query sends page values as plain parameters. Every returned Flowable is
 * composed with RxSchedulers.ioToMainTransformer(). No state is kept between calls, so the methods
 * can be called in any order.
 */
package app.health;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverRequest;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract.DiscoverModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverService extends HealthDataRepository implements DiscoverModel {
    public DiscoverService(Context ctx) {
        super(ctx);
    }

    @Override
    public Flowable getDiscoverIndex() {
        // The token is read when this method runs, not when the Flowable is subscribed, so a
        // Flowable built before a login or logout still carries the token of that moment.
        return getApi()
                .queryDiscoverIndex(UserOperationManager.get().getToken())
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDiscover(DiscoverRequest request) {
        // By default Gson leaves out null fields, so unset request fields are absent from the JSON
        // rather than sent as null; the media type fixes UTF-8 as the body encoding.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(request));
        return getApi()
                .queryDiscover(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryBreath(int id) {
        return getApi()
                .queryBreath(UserOperationManager.get().getToken(), id)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getTabInfo(int page, int course) {
        // page and course come from the caller; the next two values are fixed at 1 and 1000, the
        // same pair that FeedbackService.queryFeedback sends.
        return getApi()
                .queryTabInfo(UserOperationManager.get().getToken(), page, course, 1, 1000)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getSleepMusicInfo(int foundId) {
        // foundId is sent under the key "id" here, while getPlanInfo sends its same-named argument
        // under "foundId"; each key must match what its own endpoint reads.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("id", foundId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mJsonObject.toString());
        return getApi()
                .querySleepMusicInfo(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getAction(int id) {
        JSONObject mJsonObject = new JSONObject();
        try {
            // Unlike getSleepMusicInfo and getHealthIntroduceInfo, the id here goes under
            // "actionId".
            mJsonObject.put("actionId", id);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mJsonObject.toString());
        return getApi()
                .queryAction(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getPlanInfo(int foundId) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("foundId", foundId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mJsonObject.toString());
        return getApi()
                .queryPlanInfo(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getHealthIntroduceInfo(int id) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("id", id);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mJsonObject.toString());
        return getApi()
                .queryHealthIntroduceInfo(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getTab() {
        return getApi()
                .queryTab(UserOperationManager.get().getToken())
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getActionList(ActionRequest request) {
        // This follows the same Gson path as queryDiscover, so null fields of the ActionRequest
        // are omitted from the body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(request));
        return getApi()
                .queryActionList(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getCourse(int courseId) {
        JSONObject mJsonObject = new JSONObject();
        try {
            // The course id is sent under "courseId"; for example, getCourse(7) posts
            // {"courseId":7}.
            mJsonObject.put("courseId", courseId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mJsonObject.toString());
        return getApi()
                .queryCourse(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getDiscoverIndex2() {
        return getApi()
                .queryDiscoverIndex2(UserOperationManager.get().getToken())
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
