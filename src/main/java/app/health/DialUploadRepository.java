/*
 * Sends custom dial data to the server in two shapes. upgradeDialface posts a JSON body holding
 * two image strings, the key and newDialCenter. uploadClockDial posts the image file itself as
 * multipart form data, with the id in a separate parameter map. Both return the API Flowable
 * composed with RxSchedulers.ioToMainTransformer().
 */
package app.health;

import android.content.Context;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mvp.contract.DialUploadApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

/**
 * 自定义表盘服务
 * 提供自定义表盘功能
 */
public class DialUploadRepository extends HealthDataRepository implements DialUploadApi {

    public DialUploadRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable upgradeDialface(String token, String originFile, String file, Long key, int newDialCenter) {
        JSONObject object = new JSONObject();
        try {
            object.put("originImage", originFile);
            object.put("appDisplayImage", file);

            // A null key makes JSONObject.put remove the name, so the id field is left out of the
            // body rather than sent as null.
            object.put("id", key);
            object.put("newDialCenter", newDialCenter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any JSONException above is only printed, so the body is still built from whatever fields
        // were put.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());

        return getApiService().upgrade(token, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadClockDial(String token, File file, Long key) {
        //创建请求体 表单
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The form field is named image and carries the file's own name as its filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

        final Map<String, Object> params = new HashMap<>();
        // The id goes in a separate parameter map rather than in the multipart body.
        params.put("id", key);

        return getApiService().uploadClockDial(token, params, part)
                .compose(RxSchedulers.ioToMainTransformer());

    }
}
