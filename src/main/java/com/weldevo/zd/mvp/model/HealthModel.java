package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.cylalia.lib_core.http.BaseEntity;
import com.weldevo.zd.mvp.Contract.HealthContract;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The Health tab's model: what BluetoothDataModel reads and stores, and the upload of the banner's
 * clicks counted for the bound watch.
 */
public class HealthModel extends BluetoothDataModel implements HealthContract.IHealthModel {

    public HealthModel(Context context) {
        super(context);
    }

    /** Sends the watch's address and its click count as JSON, with the user's token. */
    @Override
    public Flowable<BaseEntity> uploadMacClicks(String token, String mac, int count) {
        JSONObject body = new JSONObject();
        try {
            body.put("mac", mac);
            body.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body.toString());
        return getApi().uploadMacClicks(token, requestBody).map(entity -> (BaseEntity) entity);
    }
}
