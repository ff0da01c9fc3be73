/*
 * Supplies the about screen's data: the app config, taken from the server or from the local
 * database, and an update check for the installed version. The network methods only build the
 * request and return the Api's Flowable, so nothing is sent until a caller subscribes. The
 * database methods run at once on the calling thread. A config stored through addAppConfig is read
 * back by getAppConfigFromDao, which accepts only a single stored row.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.base.BaseModel;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.weldevo.zd.mvp.Contract.AboutContract;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutModel extends BaseModel implements AboutContract.IAboutModel {
    public AboutModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<BaseEntity<AppConfigData>> getLinks(String[] arrays, String token) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String array : arrays) {
            jsonArray.put(array);
        }
        try {
            jsonObject.put("keys", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The program's Api serves the app config whole (app/app-config): the keys asked for are
        // members of it.
        return getApi().appConfig();
    }


    /**
     * Sends the app id, platform, language and version as a JSON body, with "from" fixed to "gp".
     * A JSONException is only printed, and the request still goes out with whatever was put.
     */
    @Override
    public Flowable<BaseEntity<ServerAppVersionBean>> checkUpdate(String token, Integer app, String os,String lang,String version) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", app);
            jsonObject.put("platform", os);
            jsonObject.put("lang",lang);
            jsonObject.put("from","gp");
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().checkUpdateVersion(token, body);
    }

    @Override
    public AppConfigData getAppConfigFromDao() {
        // Reads every stored config row. Only a table with exactly one row gives a result, so an
        // empty table and one with two or more rows both give null.
        List<AppConfigData> appConfigDataList = getDB().getAppConfigDataDao().queryBuilder().build().forCurrentThread().list();
        if(appConfigDataList !=  null && appConfigDataList.size() == 1){
            return appConfigDataList.get(0);
        }
        return null;
    }

    @Override
    public void addAppConfig(AppConfigData entity) {
        // Replaces a stored row that has the same key. A row with a new key would be added beside
        // it, and getAppConfigFromDao would then return null.
        getDB().getAppConfigDataDao().insertOrReplaceInTx(entity);
    }

}
