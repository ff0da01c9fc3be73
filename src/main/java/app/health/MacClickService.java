/*
 * Posts a click count for a device mac as a two-key JSON body, using the token the caller
 * supplies.
 */
package app.health;

import android.content.Context;

import io.reactivex.Flowable;

import mvp.contract.BannerModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

public class MacClickService extends HealthDataRepository implements BannerModel {
    public MacClickService(Context ctx) {
        super(ctx);
    }

    @Override
    public Flowable uploadMacClicks(String token, String mac, int count) {
        // For example, uploadMacClicks(t, "M1", 3) posts {"mac":"M1","count":3}; a failed put is
        // only printed, and the body keeps the keys set before it.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mac", mac);
            mJsonObject.put("count", count);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mJsonObject.toString());
        // The token here is not read from UserOperationManager.
        return getApi()
                .uploadMacClicks(token, requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
