/*
 * Posts a redeem code with device details as JSON, using the caller's token, and composes the
 * Flowable with RxSchedulers.ioToMainTransformer().
 */
package app.health;

import android.content.Context;

import io.reactivex.Flowable;

import contract.RedeemCodeModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseNetworkRepository;
import com.cylalia.lib_core.tool.RxSchedulers;

public class RedeemCodeService extends BaseNetworkRepository implements RedeemCodeModel {
    public RedeemCodeService(Context ctx) {
        super(ctx);
    }

    @Override
    public Flowable postRedeemCode(String token, int key, int type, String number, String codes) {
        JSONObject mJsonObject = new JSONObject();
        try {
            // Arguments map to keys by position, not by name: key goes under "devicePlan", type
            // under "number" and number under "macAddress", so callers must pass values in that
            // order.
            mJsonObject.put("codes", codes);
            mJsonObject.put("devicePlan", key);
            mJsonObject.put("number", type);
            mJsonObject.put("macAddress", number);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mJsonObject.toString());
        return getApi()
                .getRedeemCodeResult(token, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
