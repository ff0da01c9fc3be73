/*
 * Keeps the list of app package names whose notifications are enabled, stores it as a JSON string
 * array under the "notification_open_app" preference key, and pushes single changes to a connected
 * wristband. A lazily created singleton loads the list once; when nothing is stored, it fills the
 * list with every package constant declared below and saves it. Each add or remove first updates
 * and saves the in-memory list. Then, only when the device is of type 4 and connected, it switches
 * one numbered flag in the wristband's notification config and sends that config. Packages with no
 * flag mapping change only the local list.
 */
package com.weldevo.zd.common;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.config.NotificationConfig;
import com.weldevo.zd.BaseApp;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.tool.SPUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NotificationAppListManager {

    /**
     * Every package constant from here down to the calendar one is put in the default list, so a
     * new constant only becomes enabled by default if it is also added in the constructor.
     */
    private static final String APP_PACKAGE_NAME_WECHAT = "com.tencent.mm";
    private static final String APP_PACKAGE_NAME_WHATSAPP = "com.whatsapp";
    private static final String APP_PACKAGE_NAME_WHATSAPP_BUSINESS = "com.whatsapp.w4b";
    private static final String APP_PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    private static final String APP_PACKAGE_NAME_MESSENGER = "com.facebook.orca";
    private static final String APP_PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    private static final String APP_PACKAGE_NAME_TWITTER = "com.twitter.android";
    private static final String APP_PACKAGE_NAME_LINKEDIN = "com.linkedin.android";
    private static final String APP_PACKAGE_NAME_INSTAGRAM = "com.instagram.android";
    private static final String APP_PACKAGE_NAME_SKYPE = "com.skype.raider";
    private static final String APP_PACKAGE_NAME_GMAIL = "com.google.android.gm";
    private static final String APP_PACKAGE_NAME_YAHOO = "com.yahoo.mobile.client.android.mail";
    private static final String APP_PACKAGE_NAME_OUTLOOK = "com.microsoft.office.outlook";
    private static final String APP_PACKAGE_NAME_LINE = "jp.naver.line.android";
    private static final String APP_PACKAGE_NAME_VIBER = "com.viber.voip";
    private static final String APP_PACKAGE_NAME_KAKAO = "com.kakao.talk";
    private static final String APP_PACKAGE_NAME_SNAPCHAT = "com.snapchat.android";
    private static final String APP_PACKAGE_NAME_PINTEREST = "com.pinterest";
    private static final String APP_PACKAGE_NAME_TELEGRAM = "org.telegram.messenger";
    private static final String APP_PACKAGE_NAME_HIKE = "ai.botbrain.haike";
    private static final String APP_PACKAGE_NAME_YOUTUBE = "com.google.android.youtube";
    private static final String APP_PACKAGE_NAME_QQMAIL = "com.tencent.androidqqmail";

    private static final String APP_PACKAGE_NAME_TEL = "com.android.incallui";
    private static final String APP_PACKAGE_NAME_TEL_OTHER = "com.android.dialer";
    private static final String APP_PACKAGE_NAME_SMS_COMMON = "com.android.mms";
    private static final String APP_PACKAGE_NAME_SMS_NUBIA = "cn.nubia.mms";
    private static final String APP_PACKAGE_NAME_SMS_HUAWEI = "com.android.contacts";
    private static final String APP_PACKAGE_NAME_CALENDAR = "com.android.calendar";
    private static final String APP_PACKAGE_NAME_GOOGLE_MESSENGER = "com.google.android.apps.messaging";

    /**
     * The one shared instance; every caller of get() reads and changes the same list.
     */
    private static NotificationAppListManager instance;

    /**
     * The instance is created on first call and checked again inside the class lock, so two
     * threads racing at startup still build only one instance.
     */
    public static NotificationAppListManager get() {
        if (instance == null) {
            synchronized (NotificationAppListManager.class) {
                if (instance == null) {
                    instance = new NotificationAppListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body, so this context is already set when the
     * constructor reads preferences with it.
     */
    private Context mContext = BaseApp.getInstance().getApplicationContext();
    /**
     * The in-memory copy of the stored list; each change made through addOrRemoveNotificationApp
     * is written back to preferences.
     */
    private List<String> mNotificationList = new ArrayList<>();

    private NotificationAppListManager() {
        String notificationList = (String) SPUtils.get(mContext, "notification_open_app", "");
        // An empty or absent stored value means nothing has been saved yet, so the defaults are
        // used instead of parsing.
        if (notificationList != null && !TextUtils.isEmpty(notificationList)){
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List of
            // String rather than an untyped list.
            List<String> list = new Gson().fromJson(notificationList, new TypeToken<List<String>>(){}.getType());
            mNotificationList.addAll(list);
        } else {
            // Seeds all 29 package constants, including phone, SMS and mail packages that have no
            // wristband flag in the switch below.
            mNotificationList.add(APP_PACKAGE_NAME_QQ);
            mNotificationList.add(APP_PACKAGE_NAME_WECHAT);
            mNotificationList.add(APP_PACKAGE_NAME_TEL);
            mNotificationList.add(APP_PACKAGE_NAME_TEL_OTHER);
            mNotificationList.add(APP_PACKAGE_NAME_SMS_COMMON);
            mNotificationList.add(APP_PACKAGE_NAME_SMS_NUBIA);
            mNotificationList.add(APP_PACKAGE_NAME_SMS_HUAWEI);
            mNotificationList.add(APP_PACKAGE_NAME_WHATSAPP);
            mNotificationList.add(APP_PACKAGE_NAME_WHATSAPP_BUSINESS);
            mNotificationList.add(APP_PACKAGE_NAME_MESSENGER);
            mNotificationList.add(APP_PACKAGE_NAME_GOOGLE_MESSENGER);
            mNotificationList.add(APP_PACKAGE_NAME_TWITTER);
            mNotificationList.add(APP_PACKAGE_NAME_LINKEDIN);
            mNotificationList.add(APP_PACKAGE_NAME_INSTAGRAM);
            mNotificationList.add(APP_PACKAGE_NAME_FACEBOOK);
            mNotificationList.add(APP_PACKAGE_NAME_SKYPE);
            mNotificationList.add(APP_PACKAGE_NAME_OUTLOOK);
            mNotificationList.add(APP_PACKAGE_NAME_GMAIL);
            mNotificationList.add(APP_PACKAGE_NAME_VIBER);
            mNotificationList.add(APP_PACKAGE_NAME_LINE);
            mNotificationList.add(APP_PACKAGE_NAME_SNAPCHAT);
            mNotificationList.add(APP_PACKAGE_NAME_QQMAIL);
            mNotificationList.add(APP_PACKAGE_NAME_YAHOO);
            mNotificationList.add(APP_PACKAGE_NAME_PINTEREST);
            mNotificationList.add(APP_PACKAGE_NAME_TELEGRAM);
            mNotificationList.add(APP_PACKAGE_NAME_CALENDAR);
            mNotificationList.add(APP_PACKAGE_NAME_HIKE);
            mNotificationList.add(APP_PACKAGE_NAME_YOUTUBE);
            mNotificationList.add(APP_PACKAGE_NAME_KAKAO);

            // The defaults are saved straight away, so later launches take the parse branch and
            // keep user changes instead of reseeding.
            SPUtils.put(mContext, "notification_open_app", new Gson().toJson(mNotificationList));
        }
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes through it are not saved
     * to preferences and are not sent to the device.
     */
    public List<String> getNotificationAppList() {
        return mNotificationList;
    }

    /**
     * Local state is updated and saved before any device work, so the saved list changes even when
     * the device is missing, disconnected or has no config.
     */
    public void addOrRemoveNotificationApp(String packageName, boolean add) {
        if (add) {
            // The contains check keeps entries unique, and a package that is already present
            // causes no write.
            if (!mNotificationList.contains(packageName)) {
                mNotificationList.add(packageName);
                SPUtils.put(mContext, "notification_open_app", new Gson().toJson(mNotificationList));
            }
        } else {
            // ArrayList.remove drops the first matching entry; the list is saved even when the
            // package was not there.
            mNotificationList.remove(packageName);
            SPUtils.put(mContext, "notification_open_app", new Gson().toJson(mNotificationList));
        }

        // Runs whether or not the list actually changed. For example, adding a package that is
        // already listed still sets its flag and sends the config again.
        if (BleProfileManager.getInstance().getDeviceType() == 4
                && BleProfileManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
            WristbandConfig config = WristbandApplication.getWristbandManager()
                    .getWristbandConfig();
            // With no cached config nothing is sent, but the preference change made above is kept.
            if (config == null) return;
            NotificationConfig notificationConfig = config.getNotificationConfig();
            // Becomes true only when the package matches one of the cases below, so it means a
            // flag was changed, not that sending worked.
            boolean sendSuccess = false;

            // Maps the package to its wristband notification flag
            switch (packageName) {
                case APP_PACKAGE_NAME_QQ:
                    notificationConfig.setFlagEnable(2, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_WECHAT:
                    notificationConfig.setFlagEnable(3, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_WHATSAPP:
                    notificationConfig.setFlagEnable(9, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_MESSENGER:
                    notificationConfig.setFlagEnable(11, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_FACEBOOK:
                    notificationConfig.setFlagEnable(4, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_TWITTER:
                    notificationConfig.setFlagEnable(5, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_LINKEDIN:
                    notificationConfig.setFlagEnable(6, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_INSTAGRAM:
                    notificationConfig.setFlagEnable(7, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_PINTEREST:
                    notificationConfig.setFlagEnable(8, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_SKYPE:
                    notificationConfig.setFlagEnable(13, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_VIBER:
                    notificationConfig.setFlagEnable(16, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_LINE:
                    notificationConfig.setFlagEnable(10, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_SNAPCHAT:
                    notificationConfig.setFlagEnable(18, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_KAKAO:
                    notificationConfig.setFlagEnable(12, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_TELEGRAM:
                    notificationConfig.setFlagEnable(15, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_YOUTUBE:
                    notificationConfig.setFlagEnable(20, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_HIKE:
                    notificationConfig.setFlagEnable(19, add);
                    sendSuccess = true;
                    break;

                case APP_PACKAGE_NAME_CALENDAR:
                    notificationConfig.setFlagEnable(17, add);
                    sendSuccess = true;
                    break;
            }

            // Unmapped packages skip sending entirely. For example, removing the SMS package edits
            // only the saved list.
            if (sendSuccess) {
                // The whole notification config object, with the one changed flag, is sent. The
                // Completable is cold, so nothing is sent until subscribe is called here.
                WristbandApplication.getWristbandManager().setNotificationConfig(notificationConfig)
                        .subscribe(new CompletableObserver() {
                            // The observer does no work in any callback, so this method returns
                            // before the send finishes and its outcome is not reported to the
                            // caller.
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }
        }
    }
}
