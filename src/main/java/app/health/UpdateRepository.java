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
    public Flowable checkVersionUpdate(String t, Integer p, String r, String l, String v) {
        JSONObject o = new JSONObject();
        try {
            // from starts as gp.
            o.put("app", p); o.put("platform", r); o.put("lang", l); o.put("from", "gp");
            o.put("version", v);
            // put on an existing key replaces it, so from becomes cn when isAutoConnect is set.
            // This must stay after the first put.
            if (SettingsManager.isAutoConnect) o.put("from", "cn");
        } catch (JSONException e) { e.printStackTrace(); }
        return getMarketService().checkUpdateVersion(t, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), o.toString()))
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
