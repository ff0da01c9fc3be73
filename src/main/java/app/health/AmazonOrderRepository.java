/*
 * Sends a marketplace order check to the backend. The merchant id, shop id and order id go into a
 * JSON body, which is posted with the caller's auth token through the market service and returned
 * with the shared RxSchedulers transformer applied.
 */
package app.health;

import android.content.Context;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import mvp.contract.AmazonOrderApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

public class AmazonOrderRepository extends BaseNetworkRepository implements AmazonOrderApi {
    public AmazonOrderRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable verifyAmazonOrder(String authToken, long merchantId, long shopId, String orderId) {
        // If a put fails, the stack trace is printed and the request still goes out, carrying only
        // the keys added before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("amzMerchantId", merchantId);
            json.put("amzShopId", shopId);
            json.put("orderId", orderId);
        } catch (JSONException e) { e.printStackTrace(); }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        return getMarketService().verifyAmzOrder(authToken, body)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
