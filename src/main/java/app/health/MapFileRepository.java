/*
 * Asks the market service to generate a map file for a rectangular area. The minimum and maximum
 * longitude and latitude bound the box. Device identity, reserved storage and the current location
 * travel in the same JSON body, which is posted with the caller's token.
 */
package app.health;

import android.content.Context;

import app.base.BaseNetworkRepository;

import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract.MapFileModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MapFileRepository extends BaseNetworkRepository implements MapFileModel {
    public MapFileRepository(Context c) { super(c); }

    @Override
    public Flowable generateMapFile(String token, int type, double minLong, double minLat,
            double maxLong, double maxLat, String deviceId, String brand, String model,
            long reservedStorage, double lat, double lon) {
        JSONObject o = new JSONObject();
        try {
            // org.json rejects NaN or infinite doubles with a JSONException. That exception is
            // caught below, so the request is sent with only the keys added before the bad value.
            o.put("type", type); o.put("minLongitude", minLong); o.put("minLatitude", minLat);
            o.put("maxLongitude", maxLong); o.put("maxLatitude", maxLat); o.put("deviceUuid", deviceId);
            o.put("manufacturer", brand); o.put("model", model); o.put("reservedStorage", reservedStorage);
            o.put("locationLat", lat); o.put("locationLon", lon);
        } catch (JSONException e) { e.printStackTrace(); }
        return getMarketService().generateMapFile(token, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), o.toString()))
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
