/*
 * Lists the ways to get maps for the watch: row 0 opens a web page of downloadable maps, and any
 * other row opens MapOfflineActivity. Every row first requires a connected watch and no data sync
 * in progress, and each check shows a toast and stops if it fails. The web address depends on
 * region: the server-provided app config supplies a domestic or international URL, and a fixed
 * default is used when the config is missing or the value is empty.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MapTransAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import com.cylalia.lib_core.base.BasePresenter2;

import app.bluetooth.WatchBleManager;

public class MapTransListActivity extends BaseActivity {

    private String tag = "MapTransListActivity";
    private MapTransAdapter adapter = new MapTransAdapter();
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_map_trans_list;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_map_trans));
        recyclerView = findViewById(ViewIds.rv_list);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        // The adapter reports only the row index, which onMapItemClick uses to choose the
        // destination.
        adapter.setListener(this::onMapItemClick);
    }

    private void onMapItemClick(int index) {
        // 2: 已连接
        if (WatchBleManager.getInstance().getConnectionState() != 2) {
            Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            return;
        }
        // Opening either map screen is blocked while AccountManager reports a sync in progress.
        if (AccountManager.getInstance().isSyncing()) {
            Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        //index=0:jump web,else go  offline map page
        if (index == 0) {
            String url;
            // China-region users get the domestic resource URL and all others get the
            // international one. Each falls back to its own default.
            if (NumberUtils.isChinaRegion()) {
                //接口获取资源
                AppConfigData appConfig = UserOperationManager.get().getAppConfigData();
                if (appConfig != null) {
                    url = appConfig.getMapsResource();
                    if (TextUtils.isEmpty(url)) {
                        url = "https://map-resource.example/maps/china_maps.html";
                    }
                } else {
                    url = "https://map-resource.example/maps/china_maps.html";
                }
            } else {
                //接口获取资源
                AppConfigData appConfig = UserOperationManager.get().getAppConfigData();
                if (appConfig != null) {
                    url = appConfig.getMapsResourceIntl();
                    if (TextUtils.isEmpty(url)) {
                        url = "https://map-intl.example/map/maps.html";
                    }
                } else {
                    url = "https://map-intl.example/map/maps.html";
                }
            }

            LogUtils.log(tag, "map resource url:" + url);

            // 10 is passed to WebActivity together with the resolved URL.
            WebActivity.start(context, 10, url);
        } else {
            MapOfflineActivity.start(context);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MapTransListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean isDarkToolbar() {
        // Same rule as the other map screens: the dark toolbar appears only in debug mode.
        if (SettingsManager.debugMode) {
            return true;
        }
        return false;
    }


}
