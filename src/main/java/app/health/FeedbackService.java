/*
 * Sends feedback uploads and queries to the API, with each call tagged with the session token from
 * UserOperationManager and composed with RxSchedulers.ioToMainTransformer(). Files go up as a
 * multipart part named "file", the feedback form goes as Gson JSON, and lookups go as plain
 * parameters.
 */
package app.health;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.FeedBack;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;

import mvp.contract.FeedbackView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackService extends HealthDataRepository implements FeedbackView {
    public FeedbackService(Context ctx) {
        super(ctx);
    }

    @Override
    public Flowable uploadFeedbackFile(File file) {
        // OkHttp reads the file only when the request body is written, so the file must still
        // exist and be readable when the Flowable runs.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // The token travels twice: once as the first API argument and once in this parameter map
        // beside the file part.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserOperationManager.get().getToken());
        return getApi()
                .uploadLogFile(UserOperationManager.get().getToken(), params, body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryFeedback() {
        // The two fixed values 1 and 1000 follow the token, and callers cannot change them.
        return getApi()
                .queryFeedback(UserOperationManager.get().getToken(), 1, 1000)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadFeedbackImage(File file) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserOperationManager.get().getToken());
        return getApi()
                .uploadImage(UserOperationManager.get().getToken(), params, body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable submitFeedback(FeedBack feedBack) {
        // Null fields of the FeedBack bean are left out of the JSON by Gson's default settings.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(feedBack));
        return getApi()
                .addFeedBack(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryFeedbackById(int id) {
        return getApi()
                .queryFeedbackInfo(UserOperationManager.get().getToken(), id)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
