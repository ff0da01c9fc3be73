/*
 * Queries watch-face catalogues: new, hot, dynamic and paid lists, theme lists and the user's own
 * faces, plus a purchase request. The new, hot, dynamic and paid lists each come in a plain form
 * taking only paging and a "2" form that also forwards devicePlan and number. Every network call
 * goes through getApiService() and RxSchedulers.ioToMainTransformer(). queryWatchFaces reads the
 * local database instead.
 */
package app.health;

import android.content.Context;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import mvp.contract.DialfaceListApi;

import com.cylalia.lib_core.tool.RxSchedulers;

/**
 * 表盘服务
 * 提供表盘相关功能
 */
public class DialfaceListRepository extends DialInstallRepository implements DialfaceListApi {

    public DialfaceListRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryDialfaceNew(String token, int offset, int page) {

        // Only offset and page come from the caller, and the last argument is fixed at 100.
        // queryDialfaceNew2 passes devicePlan and number instead.
        return getApiService().queryDialfaceNew(token, offset, page, 100)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryMyWatchFaces(String token, int devicePlan, int number, boolean recent) {
        // recent moves ahead of devicePlan and number in the API call, so the argument order differs from
        // this method's parameters.
        return getApiService().queryMyWatchFaces(token, recent, devicePlan, number)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable payMyWatchFaces2(String token, String watchFaceNo, int devicePlan, int number) {
        // devicePlan and number travel in a JSON body, while watchFaceNo goes as a separate API
        // argument. A JSONException from put is caught and printed, so the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().payMyWatchFaces(token, watchFaceNo, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }


    @Override
    public Flowable queryDialfaceDynamic(String token, int page, int size) {

        return getApiService().queryDialfaceDynamic(token, page, size)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceDynamic2(String token, int page, int size, int devicePlan, int number) {

        return getApiService().queryDialfaceDynamic2(token, page, size, devicePlan, number)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceHot(String token, int page, int size) {

        return getApiService().queryDialfaceHot(token, page, size)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceHot2(String token, int page, int size, int devicePlan, int number) {

        return getApiService().queryDialfaceHot2(token, page, size, devicePlan, number)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceNew2(String token, int offset, int page, int devicePlan, int number) {

        return getApiService().queryDialfaceNew2(token, offset, page, devicePlan, number)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfacePay(String token, int page, int size) {
        return getApiService().queryDialfacePay(token, page, size)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfacePay2(String token, int page, int size, int devicePlan, int number) {
        return getApiService().queryDialfacePay2(token, page, size, devicePlan, number)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Unlike the other queries, page comes before the token here, and that order is kept in the
     * API call.
     */
    @Override
    public Flowable queryThemeDialface(int page, String token, int offset, int size) {
        return getApiService().queryThemeDialface(page, token, offset, size)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryWatchFaces(int page, int devicePlan, int number) {

        // Runs the database query at call time, not on subscription, and skips the scheduler
        // transformer. The four values match what saveWatchFace in PaymentRepository stores on a
        // record: page, devicePlan, number and flag 1.
        return Flowable.just(getDatabase().watchFaceDao().query(page, devicePlan, number, 1));
    }
}
