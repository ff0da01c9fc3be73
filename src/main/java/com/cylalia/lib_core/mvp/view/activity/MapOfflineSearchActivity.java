/*
 * Collects a map name and a latitude/longitude box, has the presenter generate an offline map of
 * that box, downloads the file and appends the map to the user's stored list. The tap handler
 * parses the four corners, keeps the box centre in fields, shows loading and calls
 * generateOfflineMap. showOfflineMap keeps the returned map and starts downloadMap with its path.
 * showDownloadSuccess completes the record, saves the list through SPUtils and closes the screen.
 * The map and centre fields carry state between these callbacks, so the steps only work in this
 * order; every error callback hides the loading indicator and shows a message.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.OfflineMapPresenter;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.ArrayList;
import java.util.List;

import contract.OfflineMapView;

/**
 * The offline map search screen the offline map screen's search button opens: the server makes
 * the map file of the area between the two corners given, the file is downloaded, and the map is
 * added to the local list (offlinemap_list_ of the user) that the offline map screen shows.
 */
public class MapOfflineSearchActivity extends BaseActivity<OfflineMapPresenter> implements OfflineMapView {

    private EditText nameView;
    /**
     * The generated map, held between generation and download, then completed and stored in
     * showDownloadSuccess.
     */
    private OfflineMap map;
    /**
     * Box centre computed at tap time; it is sent as the request's location and saved as the map's
     * centre.
     */
    private double centerLat;
    private double centerLng;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MapOfflineSearchActivity.class));
    }

    @Override
    protected OfflineMapPresenter createPresenter() {
        return new OfflineMapPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_map_offline_search;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        nameView = findViewById(ViewIds.et_map_name);
        findViewById(ViewIds.btn_opt).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_offline_map_search));
    }

    private double number(int id) {
        // Throws NumberFormatException on empty or non-numeric text, which onClick turns into a
        // message.
        return Double.parseDouble(((EditText) findViewById(id)).getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != ViewIds.btn_opt) {
            return;
        }
        double minLat, minLng, maxLat, maxLng;
        try {
            minLat = number(ViewIds.et_min_lat);
            minLng = number(ViewIds.et_min_lng);
            maxLat = number(ViewIds.et_max_lat);
            maxLng = number(ViewIds.et_max_lng);
        } catch (NumberFormatException e) {
            showMessage(getString(StringResourceIds.app_offline_map_bounds_fail));
            return;
        }
        // A plain midpoint: for example, latitudes 30 and 32 give 31.
        centerLat = (minLat + maxLat) / 2;
        centerLng = (minLng + maxLng) / 2;
        // ANDROID_ID is passed as the device identifier.
        String deviceUuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        showLoading();
        // In the order MapFileRepository sends them: the box by longitude and latitude, the phone,
        // no storage held back, and the area's centre as the location.
        presenter.generateOfflineMap(minLng, minLat, maxLng, maxLat, deviceUuid, Build.MANUFACTURER, Build.MODEL, 0,
                centerLat, centerLng);
    }

    @Override
    public void showOfflineMap(OfflineMap offlineMap) {
        map = offlineMap;
        // Downloads from the path the generation step returned; on success that path is replaced
        // by the one the download reports.
        presenter.downloadMap(offlineMap.getPath());
    }

    @Override
    public void showDownloadSuccess(String path) {
        hideLoading();
        // A blank name keeps the name already in the map.
        String name = nameView.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            map.setName(name);
        }
        map.setPath(path);
        // Every map added here gets type 0 and is marked as not synced to the watch.
        map.setType(0);
        map.setSyncWatch(false);
        map.setCreatTime(System.currentTimeMillis());
        map.setCenterLatlng(new double[]{centerLat, centerLng});
        // The list is kept per user: the key ends in the uid, so each account sees only its own
        // maps.
        String key = "offlinemap_list_" + UserOperationManager.get().getUid();
        String json = (String) SPUtils.getValue(this, "offlinemap_file", key, "");
        // An empty value, or JSON that parses to null, starts a new list. The new map is always
        // appended, so searching the same area twice adds a second entry.
        List<OfflineMap> maps = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<List<OfflineMap>>() { }.getType());
        maps = maps == null ? new ArrayList<>() : maps;
        maps.add(map);
        SPUtils.put(this, "offlinemap_file", key, new Gson().toJson(maps));
        // Closes only after the list is saved, so the offline map screen can read the new entry.
        finish();
    }

    @Override
    public void showDownloadError(String errCode) {
        hideLoading();
        // The error code is not shown; one download-failure message covers every failure.
        showMessage(getString(StringResourceIds.app_download_fail));
    }

    @Override
    public void showError(String message) {
        hideLoading();
        showMessage(message);
    }
}
