/*
 * Creates payment orders for watch faces, checks their state, reports installs and stores a
 * purchased face locally. The order methods for payWXCreate, payAliCreate and payTicketCreate
 * build a JSON body with devicePlan, number, watchFaceId, amount, macAddress and source. The
 * WithTrade variants add the caller's outTradeNo. syncPayStateNew, installThemeSkin and addOrder
 * read the token from UserOperationManager at call time, and queryDialface2 takes it from the
 * stored server user info; the other methods take it as a parameter. Every method except
 * saveWatchFace returns the API Flowable composed with RxSchedulers.ioToMainTransformer().
 */
package app.health;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.LanguageUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SettingsManager;

import app.base.BaseNetworkRepository;

import app.bluetooth.WatchBleManager;

import io.reactivex.Flowable;

import mvp.contract.DialApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付服务
 * 提供表盘支付与订单功能
 */
public class PaymentRepository extends BaseNetworkRepository implements DialApi {


    public PaymentRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable createWxPayOrder(String token, int devicePlan, int number, long id, long payPrice, String uid) {
        // payPrice is sent under amount, and the uid parameter under macAddress. source is fixed
        // to Android in every body this class builds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
            jsonObject.put("watchFaceId", id);
            jsonObject.put("amount", payPrice);
            jsonObject.put("macAddress", uid);
            jsonObject.put("source", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().payWXCreate(token, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable createTicketOrder(String token, int devicePlan, int number, long id, long payPrice, String uid) {
        // Same fields as createWxPayOrder, plus an outTradeNo key whose value is fixed here rather
        // than taken from the caller. The body goes to payTicketCreate.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
            jsonObject.put("watchFaceId", id);
            jsonObject.put("amount", payPrice);
            jsonObject.put("macAddress", uid);
            jsonObject.put("source", "Android");
            jsonObject.put("outTradeNo", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().payTicketCreate(token, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable syncPayState(String token, String outTradeNo) {
        // Sends only outTradeNo, with the caller's token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("outTradeNo", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().paySyncState(token, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable syncPayStateNew(String outTradeNo, int payType) {
        // Adds payType to the body and uses the stored user token instead of a parameter. It
        // catches any Exception while filling the body, prints it and still sends the request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("outTradeNo", outTradeNo);
            jsonObject.put("payType", payType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().syncStateNew(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable installThemeSkin(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is sent under themeSkinId.
            jsonObject.put("themeSkinId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApiService().themeSkinInstallUpload(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable addOrder(PayClassOrderRequest payClassOrderRequest) {
        // The request object is serialised whole by Gson, so its fields decide the JSON keys.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                new Gson().toJson(payClassOrderRequest));
        return getApiService().addOrderNew(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialface2(int overdue) {
        // With no stored server user info, an empty token is sent instead of failing on null.
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        String token = userInfo != null ? userInfo.getToken() : "";
        // The firmware code is read as a String from FIRMWARE_INFO under FIRMWARE_CODE, defaulting
        // to "0", and parsed with Integer.parseInt. For example, a stored "12" gives 12 and
        // nothing stored gives 0. A value that isn't a decimal integer throws
        // NumberFormatException before any request is made.
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceNo = WatchBleManager.getInstance().getWatchType();
        // overdue comes first, then the token, the watch type from WatchBleManager and the
        // firmware code.
        return getApiService().queryDialface(overdue, token, deviceNo, Integer.parseInt(firmwareCode))
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable createWxPayOrderWithTrade(String token, int devicePlan, int number, long id, long payPrice, String uid, String outTradeNo) {
        // Same as createWxPayOrder, but with the caller's outTradeNo added; it still goes to
        // payWXCreate.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
            jsonObject.put("watchFaceId", id);
            jsonObject.put("amount", payPrice);
            jsonObject.put("macAddress", uid);
            jsonObject.put("source", "Android");
            jsonObject.put("outTradeNo", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().payWXCreate(token, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable saveWatchFace(int page, int devicePlan, int number, WatchFaceData clockDial) {
        // Mutates the passed object: mid takes page, devicePlan and number are copied in, and flag
        // is set to 1. It is then inserted at call time, and the Flowable of true is built only
        // after the insert returns.
        clockDial.setMid(page);
        clockDial.setDevicePlan(devicePlan);
        clockDial.setNumber(number);
        clockDial.setFlag(1);

        getDatabase().watchFaceDao().insert(clockDial);

        return Flowable.just(true);
    }

    @Override
    public Flowable reportDialInstallSucceed(String token, int devicePlan, int number, long watchFaceId, String watchFaceNo) {
        // Unlike the order bodies, this sends watchFaceNo, the app's versionName and the current
        // language, with no amount or macAddress.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
            jsonObject.put("watchFaceId", watchFaceId);
            jsonObject.put("watchFaceNo", watchFaceNo);
            jsonObject.put("source", "Android");
            jsonObject.put("version", SettingsManager.versionName);
            jsonObject.put("lang", LanguageUtils.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().dialInstallSucceedUpload(token, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfacePay2(String token, int page, int size, int devicePlan, int number) {
        // Same call and arguments as queryDialfacePay2 in DialfaceListRepository.
        return getApiService().queryDialfacePay2(token, page, size, devicePlan, number)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable createAliPayOrder(String token, int devicePlan, int number, long id, long payPrice, String uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same fields as createWxPayOrder, plus a fixed from value, and the body goes to
            // payAliCreate.
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
            jsonObject.put("watchFaceId", id);
            jsonObject.put("from", "gp");
            jsonObject.put("amount", payPrice);
            jsonObject.put("macAddress", uid);
            jsonObject.put("source", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().payAliCreate(token, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable createAliPayOrderWithTrade(String token, int devicePlan, int number, long id, long newPrice, String uid, String outTradeNo) {
        // newPrice fills amount. Otherwise the body matches createAliPayOrder with the caller's
        // outTradeNo added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
            jsonObject.put("watchFaceId", id);
            jsonObject.put("from", "gp");
            jsonObject.put("amount", newPrice);
            jsonObject.put("macAddress", uid);
            jsonObject.put("source", "Android");
            jsonObject.put("outTradeNo", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().payAliCreate(token, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
