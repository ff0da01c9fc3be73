/*
 * Stores watch faces in the local database and posts watch-face install reports to the market
 * service. Both query methods post to the same dial-install upload endpoint. Each sends a JSON
 * body that always carries source "Android", the app version name and the current language, and
 * the second method adds two theme fields. The class is abstract, so it can only be used through a
 * subclass.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import mvp.contract.WatchFaceDataView;

public abstract class DialInstallRepository extends HealthDataRepository implements WatchFaceDataView {
    public DialInstallRepository(Context ctx) { super(ctx); }

    @Override
    public Flowable saveWatchFace(WatchFaceData d) {
        // The insert runs on the calling thread at call time, before the Flowable exists, so
        // subscribing only yields true and never repeats the write.
        getDatabase().watchFaceDao().insert(d);
        return Flowable.just(true);
    }

    @Override
    public Flowable queryWatchFaceList(String t, int dp, int n, long r, String p) {
        JSONObject o = new JSONObject();
        try {
            o.put("devicePlan", dp); o.put("number", n); o.put("watchFaceId", r);
            o.put("watchFaceNo", p); o.put("source", "Android"); o.put("version", SettingsManager.versionName);
            o.put("lang", NumberUtils.getLanguage());
        } catch (JSONException e) { e.printStackTrace(); }
        return getMarketService().dialInstallSucceedUpload(t, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), o.toString()))
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryWatchFaceDial(String t, int dp, int n, long ver, String lang, int dialType, String source) {
        JSONObject o = new JSONObject();
        try {
            // Arguments map to keys by position, not by name: ver becomes watchFaceId, lang
            // becomes watchFaceNo, dialType becomes themeId and source becomes themeNo.
            o.put("devicePlan", dp); o.put("number", n); o.put("watchFaceId", ver);
            o.put("watchFaceNo", lang); o.put("themeId", dialType); o.put("themeNo", source);
            o.put("source", "Android"); o.put("version", SettingsManager.versionName);
            o.put("lang", NumberUtils.getLanguage());
        } catch (JSONException e) { e.printStackTrace(); }
        return getMarketService().dialInstallSucceedUpload(t, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), o.toString()))
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
