/*
 * Test screen for one HTTP API, chosen by the "api" intent extra, and for sending weather to a
 * connected watch. For "openWeather/day" it seeds lat and lng pairs and fills them from a location
 * lookup. The request button reads the pairs back, posts a JSON body through Retrofit, shows the
 * reply as indented JSON in logText and saves the city name from a reverse geocode. The send
 * button checks the connection and sync state, then sends weather through the manager matching the
 * device plan. Network subscriptions are kept in disposables and cleared in onDestroy.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cylalia.lib_core.adapter.TestHttpRequestAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.GpsAddressLoader;
import com.cylalia.lib_core.tool.MapProviderUtils;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter2;

import app.bluetooth.WatchBleManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TestHttpRequestActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView logText;
    private TestHttpRequestAdapter adapter = new TestHttpRequestAdapter();

    private String api;
    /**
     * Request parameters as key/value pairs, shared with the adapter; lat and lng are found by
     * matching the first value.
     */
    private List<Pair> pairs = new ArrayList<>();
    /**
     * Pretty-printing Gson, used only for the text shown in logText.
     */
    private Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Disposes pending requests before teardown, so their callbacks no longer reach logText.
        disposables.clear();
        super.onDestroy();
    }

    public static void start(Context context, String api) {
        context.startActivity(new Intent(context, TestHttpRequestActivity.class)
            .putExtra("api", api));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_test_http_request;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        setToolbarTitle("test");
        recyclerView = findViewById(ViewIds.rv_list);
        logText = findViewById(ViewIds.tv_log);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Any api value other than "openWeather/day" leaves pairs empty, and the request button
        // then does nothing.
        api = getIntent().getStringExtra("api");
        if ("openWeather/day".equals(api)) {
            // Both values start as empty strings, which requestWeather rejects until
            // updateLocation has filled them.
            pairs.add(new Pair("lng", ""));
            pairs.add(new Pair("lat", ""));
            // 获取经纬度
            GpsAddressLoader.requestLocation(this, this::updateLocation);
        }
        adapter.setData(pairs);

        findViewById(ViewIds.btn_request).setOnClickListener(this);
        findViewById(ViewIds.btn_send).setOnClickListener(this);
    }

    /**
     * Writes each coordinate into the pair with the matching key, then hands the list to the
     * adapter again so it shows the new values.
     */
    private void updateLocation(double lat, double lng) {
        StringBuilder sb = new StringBuilder();
        sb.append("lat:").append(lat).append(",lng:").append(lng);

        for (Pair pair : pairs) {
            switch ((String) pair.getFirst()) {
                case "lat":
                    pair.setSecond(String.valueOf(lat));
                    break;
                case "lng":
                    pair.setSecond(String.valueOf(lng));
                    break;
            }
        }
        adapter.setData(pairs);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.btn_request) {
            if ("openWeather/day".equals(api)) {
                requestWeather();
            }
        } else if (id == ViewIds.btn_send) {
            // Any connect state other than 2 shows the connect-first toast and sends nothing.
            if (WatchBleManager.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else {
                // A sync in progress stops the send with a wait toast.
                if (AccountManager.getInstance().isSyncing()){
                    Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Plan 3 uses the plan-3 manager, plans 9 and 10 use the plan-9 manager, and plan
                // 8 uses the plan-8 manager; other plans send nothing.
                if (WatchBleManager.getInstance().getDevicePlan() == 3) {
                    WatchBleManager.getInstance().getPlan3Manager().sendWeather(context);
                }else if (WatchBleManager.getInstance().getDevicePlan() == 9 || WatchBleManager.getInstance().getDevicePlan() == 10) {
                    DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                    // With device adapter data that reports hourly support, hourly weather is sent
                    // before daily weather; without that data, only daily weather is sent.
                    if (deviceAdapterData != null){
                        if (deviceAdapterData.isHasWeatherHour()) {
                            //24小时天气
                            WatchBleManager.getInstance().getPlan9Manager().sendHourlyWeather(context);
                            //发送天气
                        }
                        WatchBleManager.getInstance().getPlan9Manager().sendWeather(context);
                    }else {
                        WatchBleManager.getInstance().getPlan9Manager().sendWeather(context);
                    }
                }else if (WatchBleManager.getInstance().getDevicePlan() == 8) {
                    WatchBleManager.getInstance().getPlan8Manager().sendWeather();
                    //发送天气
                }
            }
        }
    }

    private void showWeatherResult(BaseEntity result) {
        // On success the data is saved as compact JSON under "weather_info" using a separate Gson;
        // logText shows the whole entity in either case.
        if (result.isSuccess()){
            HeWeatherBean bean = (HeWeatherBean)result.getData();
            SPUtils.edit(context).putString("weather_info",new Gson().toJson(bean)).apply();
        }
        logText.setText(gson.toJson(result));
    }

    private void showError(Throwable throwable) {
        logText.setText(gson.toJson(throwable));
    }

    private void requestWeather() {
        // The coordinates are read back from pairs rather than taken from updateLocation, so what
        // is sent is whatever the list holds at this point.
        String lat = null, lng = null;
        for (Pair pair : pairs) {
            switch ((String) pair.getFirst()) {
                case "lat":
                    lat = (String) pair.getSecond();
                    break;
                case "lng":
                    lng = (String) pair.getSecond();
                    break;
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing pair and an unfilled one are
        // both rejected here.
        if (TextUtils.isEmpty(lat)) {
            AppUtils.showToast("lat is null");
            return;
        }
        if (TextUtils.isEmpty(lng)) {
            AppUtils.showToast("lng is null");
            return;
        }
        String token = UserOperationManager.get().getToken();
        JSONObject jsonObject = new JSONObject();
        // Firmware version code read from the FIRMWARE_INFO file, "0" when absent.
        String versionCode = (String) SPUtils.getFromFile(context,"FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int devicePlan = WatchBleManager.getInstance().getDevicePlan();
        try {
            // Longitude comes first: lat 10.5 and lng 20.25 give "20.25,10.5".
            jsonObject.put("location",lng + "," + lat);
            jsonObject.put("unit","m");
            jsonObject.put("number",versionCode);
            jsonObject.put("devicePlan",devicePlan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                , jsonObject.toString());
        // The call runs on the IO scheduler and its results arrive on the main thread, so
        // showWeatherResult and showError can update logText.
        disposables.add(ApiRetrofit.getInstance().getApi()
                .getDayWeather1(token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseEntity -> showWeatherResult(baseEntity), throwable -> showError(throwable)));
        double latValue, lngValue;
        // The weather request has already been sent at this point, so a non-numeric value only
        // skips the address lookup below.
        try {
            latValue = Double.parseDouble(lat);
            lngValue = Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            AppUtils.showToast("lat or lng is not a number");
            return;
        }
        // MapProviderUtils picks reverseGeocode or geocodeAddress; both save the address under
        // "city" using the application context.
        if (MapProviderUtils.useAMap(context)) {//高德地图
            try {
                GpsAddressLoader.reverseGeocode(context, latValue, lngValue, new GpsAddressLoader.AddressCallback() {
                        @Override
                        public void onAddress(String address) {
                            SPUtils.put(AppUtils.appContext, "city", address);
                        }
                    });
            } catch (AMapException e) {
                e.printStackTrace();
            }
        } else {
            gpsAddress(context, latValue, lngValue);
        }
    }

    /**
     * Non-AMap path: looks up an address for the coordinates and saves it under "city".
     */
    private void gpsAddress(Context context, double latitude, double longitude) {
                GpsAddressLoader.geocodeAddress(context, latitude, longitude, new GpsAddressLoader.AddressCallback() {
                    @Override
                    public void onAddress(String address) {
                        SPUtils.put(AppUtils.appContext, "city", address);
                    }
                });
    }
}
