/*
 * Adapts FeedbackModel to the parent service's API. sendFeedback posts the request, serialized by
 * Gson, as a UTF-8 JSON body. uploadImage wraps the file in a multipart part and passes the token
 * both as an argument and inside a params map. Both calls are composed with the shared
 * RxSchedulers transformer before being returned.
 */
package service;

import android.content.Context;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.google.gson.Gson;

import contract.FeedbackModel;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The feedback of the Amazon screens, on the feedback endpoints of app.health.FeedbackService:
 * the request as JSON, the picture as a multipart part named "file".
 */
public class FeedbackService extends app.health.FeedbackService implements FeedbackModel {

    public FeedbackService(Context context) {
        super(context);
    }

    @Override
    public Flowable sendFeedback(String token, AmazonFeedbackReq req) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(req));
        return getApi().addFeedBack(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadImage(String token, File file) {
        // The body takes its bytes from the file on disk, not from a copy made here.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part's filename is the file's own name, without its folder path.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        return getApi().uploadImage(token, params, part).compose(RxSchedulers.ioToMainTransformer());
    }
}
