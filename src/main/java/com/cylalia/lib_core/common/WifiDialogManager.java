/*
 * Shows one of two cached dialogs, depending on whether WiFi is on. One is a WiFi entry dialog
 * whose confirm sends the network name and password to the watch; the other is a tip dialog that
 * opens the system WiFi settings. Each call hides the other dialog and re-shows the chosen one.
 * Both dialogs, and the listeners built with them, keep the context of the call that first created
 * them until reset drops them.
 */
package com.cylalia.lib_core.common;

import app.res.StringResourceIds;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.TipDialog3;
import com.cylalia.lib_core.widgets.WIFIDialog;

import app.bluetooth.WatchBleManager;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WifiDialogManager {
    private static volatile WifiDialogManager instance;
    /**
     * Shared by the confirm listener to read and write the saved network list.
     */
    private Gson gson;

    private WIFIDialog wifiDialog;
    private TipDialog3 tipDialog;

    private WifiDialogManager(){
        gson = new Gson();
    }

    public static WifiDialogManager getInstance() {
        if (instance == null) {
            synchronized (WifiDialogManager.class) {
                if (instance == null) {
                    instance = new WifiDialogManager();
                }
            }
        }
        return instance;
    }


    /**
     * Needed before showing from a different context, since the cached dialogs and their listeners
     * were built with the old one.
     */
    public void reset(){
        wifiDialog = null;
        tipDialog = null;
    }

    public void showWifiDialog(Context context){
        LogUtils.print("hq", "wifi enable = "+ NetworkUtils.isWifiEnabled(context));
        if (NetworkUtils.isWifiEnabled(context)){
            if (wifiDialog == null) {
                wifiDialog = new WIFIDialog(context);
                wifiDialog.build().setListener(new WIFIDialog.WifiConfirmListener() {
                    @Override
                    public void onConfirm(String ssid, String pass) {
                        // Only watch type 10 acts on the entry; for any other type, confirm saves
                        // and sends nothing.
                        if (WatchBleManager.getInstance().getWatchType() == 10){
                            // Remember the entered password per SSID
                            String wifiListStr = (String) SPUtils.get(context, SPUtils.SP_NAME, SPUtils.KEY_WIFI_LIST, "");
                            Type type = new TypeToken<List<Pair<String, String>>>() { }.getType();
                            // An empty stored string parses to null and starts a new list. Every
                            // pair with a matching SSID gets the new password, and one pair is
                            // appended only if none match, so no new duplicate SSID is added.
                            List<Pair<String, String>> pairs = gson.fromJson(wifiListStr, type);
                            if (pairs == null) pairs = new ArrayList<>();
                            boolean contains = false;
                            for (Pair<String, String> pair : pairs) {
                                if (pair.getFirst().equals(ssid)) {
                                    contains = true;
                                    pair.setSecond(pass);
                                }
                            }
                            if (!contains) {
                                pairs.add(new Pair<>(ssid, pass));
                            }
                            SPUtils.put(context, SPUtils.SP_NAME, SPUtils.KEY_WIFI_LIST, gson.toJson(pairs));

                            // The list is saved before the credentials go to the watch.
                            WatchBleManager.getInstance().getStateHelper().sendWifiInfo(ssid, pass);
                        }
                    }
                });
            } else {
                // A cached dialog is refreshed rather than rebuilt, so the listener from the first
                // call stays in place.
                wifiDialog.refresh();
            }
            if (tipDialog != null) {
                if (tipDialog.getDialog().isShowing()) {
                    tipDialog.dismiss();
                }
            }
            LogUtils.print("hq", "show wifi dialog" + wifiDialog.getDialog().isShowing());
            // A visible dialog is dismissed before show, so each call re-shows it instead of
            // stacking it.
            if (wifiDialog.getDialog().isShowing()) {
                wifiDialog.dismiss();
            }
            wifiDialog.show();
        } else {
            if (tipDialog == null) {
                // Built once; its listener captures this call's context, which later calls keep
                // using until reset.
                tipDialog = new TipDialog3(context).build()
                        .setTitle(context.getString(StringResourceIds.app_zh_network))
                        .setDescription(context.getString(StringResourceIds.app_wifi_des2))
                        .setCancelText(context.getString(StringResourceIds.app_close))
                        .setPosText(context.getString(StringResourceIds.app_to_set2));
                tipDialog.setListener(new TipDialog3.TipDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Opens the system WiFi settings through the captured context,
                                // then closes the tip.
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                context.startActivity(intent);
                                tipDialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                tipDialog.dismiss();
                            }
                        });
            }
            if (wifiDialog != null) {
                if (wifiDialog.getDialog().isShowing()) {
                    wifiDialog.dismiss();
                }
            }
            LogUtils.print("hq", "show tip dialog" + tipDialog.getDialog().isShowing());
            if (tipDialog.getDialog().isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog.show();
        }
    }
}
