/*
 * Uploads files and track information to the server for the current user. Both file methods wrap
 * the file as a multipart part named file and supply the token both as an argument and in a field
 * map. uploadDialInfo instead posts a JSON body of track fields. Each call switches threads
 * through RxSchedulers.ioToMainTransformer.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;

import mvp.contract.DialUploadView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends BaseNetworkRepository implements DialUploadView {
    public UploadService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // mvp.contract.DialUploadView
    public Flowable uploadDialFile(File file) {
        // The file is not read here. An OkHttp body built from a File streams its bytes only when
        // the request is written, so a file that is deleted or moved before then makes the upload
        // fail.
        RequestBody create = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part createFormData = MultipartBody.Part.createFormData("file", file.getName(), create);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The token is supplied twice: once in this map and once as the first argument.
        hashMap.put("token", UserOperationManager.get().getToken());
        return getApiService().uploadImage(UserOperationManager.get().getToken(), hashMap, createFormData).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override // mvp.contract.DialUploadView
    public Flowable uploadDialInfo(long sportId, String title, String coverImage, int sportType, String filePath, int totalMileage, long totalTime, String location) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("sportId", sportId);
            jSONObject.put("title", title);
            jSONObject.put("coverImage", coverImage);
            jSONObject.put("sportType", sportType);
            jSONObject.put("filePath", filePath);
            // totalMileage and totalTime are sent as given, with no unit conversion. A null title,
            // coverImage, filePath or location drops its key.
            jSONObject.put("totalMileage", totalMileage);
            jSONObject.put("totalTime", totalTime);
            jSONObject.put("location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().uploadTracks(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override // mvp.contract.DialUploadView
    public Flowable uploadDialImage(File file) {
        RequestBody create = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part createFormData = MultipartBody.Part.createFormData("file", file.getName(), create);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", UserOperationManager.get().getToken());
        // Built the same way as uploadDialFile, but sent to uploadLogFile instead of uploadImage.
        return getApiService().uploadLogFile(UserOperationManager.get().getToken(), hashMap, createFormData).compose(RxSchedulers.ioToMainTransformer());
    }
}
