/*
 * Posts a pay-orders request for one category. devicePlan and number go in a JSON body and the
 * category as a separate API argument. The API Flowable is returned composed with
 * RxSchedulers.ioToMainTransformer().
 */
package app.health;

import android.content.Context;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import mvp.contract.FirmwareModel2;

import com.cylalia.lib_core.tool.RxSchedulers;

/**
 * 其它表盘功能服务
 * 提供表盘支付功能
 */
public class PayOrderRepository extends BaseNetworkRepository implements FirmwareModel2 {


    public PayOrderRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable payMyOrders2(String token, String category, int devicePlan, int number) {
        // The body matches payMyWatchFaces2 in DialfaceListRepository. A caught JSONException is
        // only printed, and the request is still built and sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().payMyOrders(token, category, requestBody).compose(RxSchedulers.ioToMainTransformer());
    }
}
