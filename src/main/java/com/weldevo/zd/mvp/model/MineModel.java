/*
 * Asks the server whether a newer app version exists. The app id, platform, language and current
 * version are posted as a JSON body along with a fixed "from" value of "gp".
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.weldevo.zd.mvp.Contract.MineContract;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MineModel extends BluetoothDataModel implements MineContract.IMineModel {
    public MineModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<BaseEntity<ServerAppVersionBean>> checkUpdate(String accessToken, Integer appId, String platform, String lang, String version) {

        JSONObject object = new JSONObject();
        try {
            object.put("app", appId);
            object.put("platform", platform);
            object.put("lang", lang);
            object.put("from", "gp");
            object.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                object.toString());
        return getApi().checkUpdateVersion(accessToken, requestBody);
    }
}
