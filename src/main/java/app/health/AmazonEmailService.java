/*
 * Sends two JSON POST requests for an Amazon email check. One asks for a code for an email tied to
 * a merchant, shop, user and device address, and the other submits that email with a code. Both
 * build a JSONObject and post it as a UTF-8 JSON body with the caller's token. Thread switching is
 * left to RxSchedulers.ioToMainTransformer.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.tool.RxSchedulers;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import mvp.contract.AccountModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonEmailService extends BaseNetworkRepository implements AccountModel {
    public AmazonEmailService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // mvp.contract.AccountModel
    public Flowable requestAmazonEmailCode(String token, long merchantId, long shopId, long customerId, String macAddress, String email) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("merchantId", merchantId);
            jSONObject.put("shopId", shopId);
            // The customerId argument is sent under the key userId.
            jSONObject.put("userId", customerId);
            jSONObject.put("macAddress", macAddress);
            jSONObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().getAmzEmailCode(token, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override // mvp.contract.AccountModel
    public Flowable verifyAmazonEmailCode(String token, String email, String code) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("email", email);
            // A null code likewise drops the key instead of sending null.
            jSONObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().verifyAmzEmailCode(token, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }
}
