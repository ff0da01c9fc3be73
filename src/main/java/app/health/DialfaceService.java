/*
 * Builds multipart uploads that create a custom dial face, and forwards a paged query for custom
 * dial data. uploadDialfaceData sends one main image plus any number of extra images along with a
 * parameter map. uploadDialfaceFile sends the main image alone. Both hit createDialface, through
 * overloads taking either a part list or a single part.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.contract.DialfaceDataView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 表盘服务
 * 提供表盘相关功能
 */
public class DialfaceService extends DialInstallRepository implements DialfaceDataView {

    public DialfaceService(Context context) {
        super(context);
    }

    @Override
    public Flowable uploadDialfaceData(String token, File clockDialFile, List files, Long key, int devicePlan, int number, int newDialCenter, int type) {

        // The main image part is added first, so it always leads the list ahead of the extra
        // images.
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        //创建请求体 表单
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), clockDialFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", clockDialFile.getName(), requestBody);
        parts.add(part);
        // files is a raw List, and every element must be a File or the cast throws
        // ClassCastException. An empty list leaves only the main image part.
        for (Object object : files) {
            File file = (File) object;
            //创建请求体 表单
            RequestBody requestBody2 = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Extra images share the field name images, while the main image uses image, so they
            // arrive as two distinct fields.
            MultipartBody.Part part2 = MultipartBody.Part.createFormData("images", file.getName(), requestBody2);
            parts.add(part2);
        }

        final Map<String, Object> params = new HashMap<>();
        // type is sent only by this method; uploadDialfaceFile sends the same map without it.
        params.put("type", type);
        params.put("id", key);
        params.put("devicePlan", devicePlan);
        params.put("number", number);
        params.put("newDialCenter", newDialCenter);

        return getApiService().createDialface(token, params, parts)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadDialfaceFile(String token, File clockDialFile, Long key, int devicePlan, int number, int newDialCenter) {

        //创建请求体 表单
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), clockDialFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", clockDialFile.getName(), requestBody);

        final Map<String, Object> params = new HashMap<>();
        params.put("id", key);
        params.put("devicePlan", devicePlan);
        params.put("number", number);
        params.put("newDialCenter", newDialCenter);

        // This is the single-part overload of createDialface, so no images field is sent.
        return getApiService().createDialface(token, params, part)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceCustomData(String token, int page, int size) {
        return getApiService().queryDialfaceCustomData(token, page, size).compose(RxSchedulers.ioToMainTransformer());
    }
}
