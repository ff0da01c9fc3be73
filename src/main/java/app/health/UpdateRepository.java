/*
 * Checks for an app update by posting the app id, platform, language, version and a "from" marker
 * to the market service with the caller's token.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract.VersionApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRepository extends HealthDataRepository implements VersionApi {
    public UpdateRepository(Context ctx) { super(ctx); }
    @Override
    public Flowable checkVersionUpdate(String token, Integer app, String platform, String lang, String version) {
        JSONObject o = new JSONObject();
        try {
            o.put("app", app); o.put("platform", platform); o.put("lang", lang); o.put("from", "gp");
            o.put("version", version);
            // JSONObject.put replaces an existing key, so when isAutoConnect is set the "from"
            // value "gp" is overwritten with "cn"; otherwise it stays "gp".
            if (SettingsManager.isAutoConnect) o.put("from", "cn");
        } catch (JSONException e) { e.printStackTrace(); }
        return getMarketService().checkUpdateVersion(token, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), o.toString()))
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
