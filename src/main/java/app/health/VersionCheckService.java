/*
 * Asks the server about an app update. It posts the app value, platform, language, current version
 * and a source tag as a UTF-8 JSON body with the caller's token, switched through
 * RxSchedulers.ioToMainTransformer.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import mvp.contract.AppVersionApi;

public class VersionCheckService extends BaseNetworkRepository implements AppVersionApi {
    public VersionCheckService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // mvp.contract.AppVersionApi
    public Flowable checkVersionUpdate(String token, Integer app, String platform, String lang, String version) {
        JSONObject jSONObject = new JSONObject();
        try {
            // A null app, platform, lang or version drops that key, since put with a null value
            // removes it.
            jSONObject.put("app", app);
            jSONObject.put("platform", platform);
            jSONObject.put("lang", lang);
            // "from" starts as "gp". The later put overwrites it with "cn" whenever
            // SettingsManager.isAutoConnect is true, because put replaces an existing key.
            jSONObject.put("from", "gp");
            jSONObject.put("version", version);
            if (SettingsManager.isAutoConnect) {
                jSONObject.put("from", "cn");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token comes from the caller, not from UserOperationManager.
        return getApiService().checkUpdateVersion(token, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }
}
