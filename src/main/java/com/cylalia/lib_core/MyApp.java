/*
 * Sets up the whole app process and watches every screen's lifecycle. onCreate runs the set-up
 * steps in order: it picks the server base URL from the stored server type and then starts the
 * HTTP client, the database, BLE keep-alive and AppHelper. After that it registers this object for
 * activity callbacks, pre-inits Umeng, applies the stored log switch and resets the boot flag
 * after an upgrade. The callbacks keep counts of started and resumed screens, skipping
 * OnePixelActivity. When the started count reaches 1 for a registered user, a warm-start splash
 * may be launched. The memory callbacks free Glide's caches.
 */
package com.cylalia.lib_core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.tencent.connect.common.AssistActivity;
import com.tencent.tauth.AuthActivity;
import com.umeng.commonsdk.UMConfigure;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.AppLifecycleObserver;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AppHelper;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.mvp.view.activity.SplashActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.wxapi.WXEntryActivity;
import com.cylalia.lib_core.wxapi.WXPayEntryActivity;
import com.weldevo.zd.ble.keepalive.BleKeepAlive;
import com.weldevo.zd.newarchitecture.MainApplicationReactNativeHost;
import com.weldevo.zd.tool.DbUtils;
import com.yalantis.ucrop.UCropActivity;

import com.cylalia.lib_core.common.ActivityStack;
import config.PrivacyConfig;
import manager.SdkInitializer;

public class MyApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, ReactApplication {

    /**
     * Set in onCreate, so getInstance returns null if it is called before the application has been
     * created.
     */
    private static MyApp instance;
    /** The React Native host of the other generation's screens (RnActivity); made when first asked for. */
    private ReactNativeHost reactNativeHost;
    public AppHelper helper;
    //定义一个全局变量 用来保存前台running的activity个数
    private int resumedActivityCount;

    public static synchronized MyApp getInstance()
    {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public synchronized ReactNativeHost getReactNativeHost() {
        // The method is synchronized, so callers on different threads still get one shared host
        // instead of racing to build two.
        if (reactNativeHost == null) {
            reactNativeHost = new MainApplicationReactNativeHost(this);
        }
        return reactNativeHost;
    }

    public void onStartupHook()
    {

    }

    /**
     * 当前是否有resumed的activity
     */
    public boolean hasResumedActivity() {
        //如果等于0说明没有在前台的activity，其他则说明APP在前台
        return resumedActivityCount >= 1;
    }

    /**
     * 初始化友盟
     */
    public void initUmeng() {
        // Public and called from onCreate only when the stored init_privacy_policy flag is true;
        // in every case onCreate first calls preInit with the same app key.
        UMConfigure.init(getApplicationContext(), SettingsManager.appKey, "", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().removeActivity(activity);
    }

    // The screens below are told apart by their simple names, so the ones of other parts are named
    // as strings here rather than by class.

    @Override
    public void onActivityPaused(Activity activity) {
        // Paused and resumed use the same exclusion, so the two updates stay paired and the count
        // returns to 0 once all counted screens are paused.
        if (!activity.getClass().getSimpleName().equals("OnePixelActivity")) {
            resumedActivityCount--;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!activity.getClass().getSimpleName().equals("OnePixelActivity")) {
            resumedActivityCount++;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    // 统计启动个数
    protected int startedActivityCount;

    @Override
    public void onActivityStarted(Activity activity) {
        if (!activity.getClass().getSimpleName().equals("OnePixelActivity")) {
            startedActivityCount++;
            LogUtils.info("hq", "mFinalCount = " + startedActivityCount);
            if (SettingsManager.isRegistered) {
                String cName = activity.getClass().getSimpleName();
                // The count becomes 1 only on a change from no started screens to one, which
                // happens at first launch and each time the app comes back from the background.
                // For example, A stops (1→0), then on return A starts (0→1) and the check runs.
                if (startedActivityCount == 1) {
                    // If the screen that brings the app forward is on this list, no warm-start
                    // splash is shown. The list includes the splash itself and several capture,
                    // crop, login and third-party login and payment screens.
                    if (!cName.equals(SplashActivity.class.getSimpleName()) && !cName.equals("MyQRCaptureActivity")
                            && !cName.equals("UserInfoActivity") && !cName.equals("SetUserInfoActivity")
                            && !cName.equals("DialMarketCustomActivity") && !cName.equals("DialMarketCustomAlbumActivity")
                            && !cName.equals("DialXkyCustomActivity") && !cName.equals("AddFeedbackActivity")
                            && !cName.equals("QRCodeDetailActivity") && !cName.equals(UCropActivity.class.getSimpleName())
                            && !cName.equals("LoginActivity") && !cName.equals(AuthActivity.class.getSimpleName())
                            && !cName.equals(AssistActivity.class.getSimpleName()) && !cName.equals(WXEntryActivity.class.getSimpleName())
                            && !cName.equals(WXPayEntryActivity.class.getSimpleName())) {
                        AppConfigData data = UserOperationManager.get().getAppConfigData();
                        if (data != null) {
                            String adAppWarmStart = data.getAdAppWarmStart();
                            // Only the exact value "Y" triggers the warm-start splash; any other
                            // value or null skips it.
                            if (adAppWarmStart != null && "Y".equals(adAppWarmStart)) {
                                SplashActivity.launchWarmStart(this);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!activity.getClass().getSimpleName().equals("OnePixelActivity")) {
            startedActivityCount--;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.init(this);
        FFmpegCommand.setDebug(true);
        SdkInitializer.getInstance().init(this);
        // Maps 0 to BASE_URL1, 1 to BASE_URL3 and any other stored value to BASE_URL2. The default
        // is 0 when nothing is stored, and the URL must be chosen before ApiRetrofit.init below.
        int type = (int) SPUtils.get(this, "server_type", 0);
        if (type == 0) {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        } else if (type == 1) {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL3;
        } else {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL2;
        }
        ApiRetrofit.init(this);
        // The other generation's greenDAO database (com.weldevo.zd): its models read the session.
        DbUtils.init(this);
        // The other generation's keep-alive scan, opened when its BLE manager's watch is ready.
        BleKeepAlive.init(this);
        // LocationService hands each fix to it for the watch.
        helper = new AppHelper(this);

        // Registered before any screen is created, so the counters and ActivityStack see every
        // activity from the first one.
        registerActivityLifecycleCallbacks(this);
        //友盟后台统计
        UMConfigure.preInit(getApplicationContext(), SettingsManager.appKey, "");
        // Reset to false on every process start, whatever was agreed in an earlier run.
        PrivacyConfig.setPrivacyAgreed(false);

        // Defaults to true when nothing is stored, so logging for LogUtils and ApiRetrofit is on
        // until turned off.
        Boolean isLog = (Boolean) SPUtils.get(MyApp.this, "is_log", true);
        if (isLog) {
            LogUtils.isDebug = true;
            ApiRetrofit.showLog = true;
        } else {
            LogUtils.isDebug = false;
            ApiRetrofit.showLog = false;
        }
        //如果新版本 把之前的开机启动标识重置
        int old = (int) SPUtils.getInt(this, "star_version_number", 0);
        int versionCode = 0;
        try {
            // If the lookup throws, versionCode stays 0, which is never greater than a stored
            // non-negative value, so star_flag is left as it is.
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, with 12 stored and 13 installed, star_flag is set to false. This method
        // does not write the new version number back.
        if (versionCode > old) {
            SPUtils.put(this, "star_flag", false);
        }
        boolean isInitUmeng = (boolean) SPUtils.get(MyApp.this, "init_privacy_policy", false);
        if (isInitUmeng) {
            initUmeng();
        }
        //Lifecycle 前后台切换
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    /**
     * 当系统内存不足时调用
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.debug(getClass(), "onLowMemory");
        // Drops Glide's in-memory image cache; disk caches are not touched.
        Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        LogUtils.debug(getClass(), "onTrimMemory level:" + level);

        // When the UI has just been hidden, Glide's memory cache is cleared fully. Every level,
        // including this one, is then passed to Glide's own trim handling.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(getApplicationContext()).clearMemory();
        }
        Glide.get(getApplicationContext()).onTrimMemory(level);
    }

}
