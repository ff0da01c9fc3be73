/*
 * Serves the home screen, building on the Bluetooth data model. It turns a position into an
 * address through the map Api, fetches weather for a location from the app server, and stores ECG
 * reports locally. Both network calls return Flowables that send nothing until subscribed.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.bean.dao.EcgReportData;
import com.weldevo.zd.http.BaseEntity;
import com.weldevo.zd.http.bean.HeWeatherBean;
import com.weldevo.zd.http.bean.MapLocationEntry;
import com.weldevo.zd.mvp.Contract.MainContract;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 *
 */
public class MainModel extends BluetoothDataModel implements MainContract.IMainModel {

    public MainModel(Context context) {
        super(context);
    }

    @Override
    public Flowable<MapLocationEntry> requestLocationAddress(double latitude, double longitude) {
        // The coordinates go as one "latitude,longitude" string, so 22.5 and 114.1 become
        // "22.5,114.1"; the output format is fixed to json.
        return getMapApi().getLocationAddress("json", latitude + "," + longitude);
    }

    @Override
    public Flowable<BaseEntity<HeWeatherBean>> requestWeatherInfo(String token, String location, String unit) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location", location);
            jsonObject.put("unit", unit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().getDayWeather(token, body);
    }


    @Override
    public EcgReportData saveEcgReportDataToDao(EcgReportData data) {
        // The row id from the database is written back, so the returned report can be found by its
        // key later.
        long id = getDB().getEcgReportDataDao().insert(data);
        data.setId(id);
        return data;
    }
}
