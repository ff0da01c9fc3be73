package com.cylalia.lib_core.common;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps whose notifications are forwarded to the watch, as package names kept in the
 * preferences.
 */
public class NotificationAppListManager {
    private static final String KEY = "notify_app_list";
    private static final NotificationAppListManager INSTANCE = new NotificationAppListManager();

    public static NotificationAppListManager getInstance() {
        return INSTANCE;
    }

    public List<String> getAppList() {
        List<String> list = SPUtils.getList(AppUtils.context, KEY, new ArrayList<>());
        return list != null ? list : new ArrayList<>();
    }

    public List<String> getPackageNames() {
        return getAppList();
    }

    public List<String> getPackageList() {
        return getAppList();
    }

    public void saveAppList(List<String> packageNames) {
        SPUtils.putList(AppUtils.context, KEY, packageNames);
    }

    /** Switches one app's forwarding on (adds its package once) or off (removes it). */
    public void addOrRemoveNotificationApp(String packageName, boolean add) {
        List<String> list = new ArrayList<>(getAppList());
        if (add) {
            if (!list.contains(packageName)) {
                list.add(packageName);
            }
        } else {
            list.remove(packageName);
        }
        saveAppList(list);
    }
}
