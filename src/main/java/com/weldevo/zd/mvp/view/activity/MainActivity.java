/*
 * Hosts the app's main four-tab screen and drives its startup. initView sets up the SDKs, the tab
 * bar and four fragments. initData then starts two background services, and checkUser reads the
 * stored "user_info" JSON to choose between the login screen, the user-info form and initMainData.
 * initMainData chains the GPS check, a one-shot AMap location, weather and address updates through
 * the presenter, a notification-listener toggle, a firmware-upgrade prompt and a delayed
 * permissions dialog. onMessageEvent gathers ECG start, data and end events into shared
 * accumulators (mEcgData, sumHeart, sum, isEnd), and endEcg turns them into one EcgReportData that
 * the presenter saves.
 */
package com.weldevo.zd.mvp.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.realsil.sdk.core.RtkConfigure;
import com.realsil.sdk.core.RtkCore;
import com.realsil.sdk.dfu.RtkDfu;
import com.tencent.bugly.crashreport.CrashReport;
import com.weldevo.zd.R;
import com.weldevo.zd.base.AppManager;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.TabEntity;
import com.weldevo.zd.bean.dao.DeviceAdapterData;
import com.weldevo.zd.bean.dao.EcgReportData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.PermissionManager;
import com.weldevo.zd.common.RingManager;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.MainContract;
import com.weldevo.zd.mvp.presenter.MainPresenter;
import com.weldevo.zd.mvp.view.fragment.DeviceFragment;
import com.weldevo.zd.mvp.view.fragment.HealthFragment;
import com.weldevo.zd.mvp.view.fragment.MineFragment;
import com.weldevo.zd.mvp.view.fragment.NewSportFragment;
import com.weldevo.zd.mvp.view.service.DataService;
import com.weldevo.zd.mvp.view.service.JobHandlerService;
import com.weldevo.zd.notification.NotificationReceiver;
import com.weldevo.zd.rn.preload.ReactNativePreLoader;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.GPSCorrect;
import com.weldevo.zd.tool.LocationUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.PermissionUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.ServiceUtils;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.widgets.PermissionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseBluetoothDataActivity<MainContract.IMainPresenter> implements MainContract.IMainView, OnTabSelectListener {

    private static final String TAG = MainActivity.class.getName();

    /**
     * Static, so it outlives this instance. showSport and onTabSelect write it, and every onResume
     * re-selects that tab. For example, after showSport the next onResume opens position 1, the
     * NewSportFragment slot.
     */
    private static int index = 0;
    private PermissionDialog brandDialog;
    private AlertDialog mFirmwareUpgradeDialog;
    private AlertDialog mOpenGpsDialog;
    /**
     * Holds the fragment currently shown. show() hides it, shows the target and then stores the
     * target here, so it must always point at a fragment already added to the container.
     */
    private Fragment mHideFragment;
    private EcgReportData mEcgReportData;
    private CommonTabLayout mCommonTabLayout;
    /**
     * These lists are index-aligned: entry i of the fragments, tags, icons and titles all describe
     * tab i. initFragment, initIcon and initTitle must therefore add entries in the same order.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>(4);
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>(4);
    private List<Integer> mSelectIcon = new ArrayList<>(4);
    private List<Integer> mUnSelectIcon = new ArrayList<>(4);
    private List<String> mFragmentPath = new ArrayList<>(4);
    private List<String> mTitle = new ArrayList<>(4);
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private AlertDialog mOpenOvalDialog;
    /**
     * Request codes that onActivityResult uses to tell apart returns from GPS settings, the
     * user-info form and the overlay settings screen.
     */
    private static final int REQUEST_ENABLE_GPS = 1010;
    private static final int REQUEST_SET_USER_INFO = 1011;
    private static final int REQUEST_SET_OVER_LAY = 1012;
    /**
     * Time of the last back press that showed the exit toast; onKeyDown measures each new press
     * against it.
     */
    private long lastClickTime;
    /**
     * Set by endEcg and cleared by startEcg, so one measurement produces at most one saved report
     * even if both an end event and a result event arrive.
     */
    private boolean isEnd;
    /**
     * Created with no looper argument while the activity is constructed, so posted work runs on
     * the main thread; onDestroy clears everything posted to it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Running sum of heart-rate values and their count for the current ECG measurement; endEcg
     * divides them with integer division.
     */
    private int sumHeart;
    private int sum;
    /**
     * Comma-separated ECG samples for the current measurement. The data events and mTjdEcgRunnable
     * append to it, and it becomes the report details.
     */
    private String mEcgData = "";
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only records the sport tab position; the switch happens when onResume next calls
     * setCurrentTab(index) and show(index).
     */
    public static void showSport(Context context){
        index = 1;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected MainContract.IMainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void initView() {
        // The native library load catches Throwable because UnsatisfiedLinkError is an Error, not
        // an Exception; a missing or failing library is only logged and startup continues.
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            LogUtil.e("load msa oaid error : " + e.getMessage());
        }

        // Builds the Realsil SDK configuration with debugging and log printing off. RtkCore is
        // initialized before RtkDfu, both with the application context so neither holds on to the
        // activity.
        RtkConfigure rtkConfigure = new RtkConfigure.Builder()
                .debugEnabled(false)
                .printLog(false)
                .logTag("OTA")
                .build();

        RtkCore.initialize(getApplicationContext(), rtkConfigure);
        RtkDfu.initialize(getApplicationContext(), false);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        ReactNativePreLoader.preLoad(this, "home");

        mCommonTabLayout = findViewById(R.id.tabLayout);
        mCommonTabLayout.setOnTabSelectListener(this);

        // These three calls must run before the loop below, which reads mSelectIcon and
        // mUnSelectIcon at every index of mTitle and would throw IndexOutOfBoundsException if
        // either list were shorter.
        initFragment();
        initIcon();
        initTitle();
        for (int i = 0; i < mTitle.size(); i++) {
            mTabEntities.add(new TabEntity(mTitle.get(i), mSelectIcon.get(i), mUnSelectIcon.get(i)));
        }
        mCommonTabLayout.setTabData(mTabEntities);

        // Every fragment is added once, tagged with its class name so show() can find it by tag,
        // and hidden. Only the first (health) fragment is then shown and recorded as
        // mHideFragment. commitAllowingStateLoss avoids the IllegalStateException a plain commit
        // throws after state has been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragmentList.size(); i++) {
            transaction.add(R.id.container, mFragmentList.get(i), mFragmentPath.get(i));
            transaction.hide(mFragmentList.get(i));
        }
        transaction.show(mFragmentList.get(0)).commitAllowingStateLoss();
        mHideFragment = mFragmentList.get(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //启动数据服务
        if (!ServiceUtils.isServiceRunning(mContext, DataService.class.getName())) {
            // Each service is started only when ServiceUtils reports it not running. On API 26 and
            // above startForegroundService is used, which obliges the service to call
            // startForeground shortly after starting.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(this, DataService.class);
                startForegroundService(intent);
            } else {
                Intent intent = new Intent(this, DataService.class);
                startService(intent);
            }
        }

        if (!ServiceUtils.isServiceRunning(mContext, JobHandlerService.class.getName())) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(this, JobHandlerService.class);
                startForegroundService(intent);
            } else {
                Intent intent = new Intent(this, JobHandlerService.class);
                startService(intent);
            }
        }

        // Runs after both services are started, so they start even when the user is sent to login.
        checkUser();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-runs the login check each time a new intent reaches the existing instance.
        super.onNewIntent(intent);
        checkUser();
    }

    private void checkUser() {
        // With no stored user-info JSON, the login screen is opened and this activity finishes.
        String userInfoJson = (String) SPUtils.get(mContext, "user_info", "");
        if (TextUtils.isEmpty(userInfoJson)) {
            LoginActivity.startLoginActivity(mContext);
            finish();
        } else {
            // Three outcome flags. isNotLogin sends the user to login and isNeedUpperLimit opens
            // the user-info form. isLogin marks a presenter login call in flight, so initMainData
            // is left to the login callbacks.
            boolean isNotLogin = false;
            boolean isNeedUpperLimit = false;
            boolean isLogin = false;
            ServerUserInfo serverUserInfo = new Gson().fromJson(userInfoJson, ServerUserInfo.class);
            if (serverUserInfo != null) {
                // 邮箱登录
                if (serverUserInfo.getLoginType() == 0) {
                    // For type 0 with an email but no in-memory user, a login call is sent only
                    // when a password is stored. With no password none of the flags is set, so
                    // execution falls through to initMainData without any login call.
                    if (TextUtils.isEmpty(serverUserInfo.getEmail())) {
                        isNotLogin = true;
                    } else if (UserOperationManager.get().getServerUserInfo() == null) {
                        if (!TextUtils.isEmpty(serverUserInfo.getPassword())) {
                            isLogin = true;
                            mPresenter.loginEmail(serverUserInfo.getEmail(), serverUserInfo.getPassword());
                        }

                    } else {
                        isNeedUpperLimit = !UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                    }
                } else if (serverUserInfo.getLoginType() == 2) {
                    // qq登录
                    if (TextUtils.isEmpty(serverUserInfo.getQqOpenid())) {
                        isNotLogin = true;
                    } else {
                        // Types 1, 2, 7, 8, 9, 10 and 11 make no server call. When their
                        // identifier is present, the stored record goes straight into
                        // UserOperationManager and its own isFinishBaseSetting flag decides
                        // whether the form opens.
                        UserOperationManager.get().setServerUserInfo(serverUserInfo);
                        isNeedUpperLimit = !serverUserInfo.isFinishBaseSetting();
                    }
                } else if (serverUserInfo.getLoginType() == 1) {
                    // 微信登录
                    if (TextUtils.isEmpty(serverUserInfo.getWxOpenid())) {
                        isNotLogin = true;
                    } else {
                        UserOperationManager.get().setServerUserInfo(serverUserInfo);
                        isNeedUpperLimit = !serverUserInfo.isFinishBaseSetting();
                    }
                } else if (serverUserInfo.getLoginType() == 3) {
                    // Facebook登录
                    if (TextUtils.isEmpty(serverUserInfo.getFacebookId())) {
                        isNotLogin = true;
                    } else {
                        // Types 3, 4 and 6 call the presenter only when UserOperationManager holds
                        // no user yet; otherwise the base-setting flag of the in-memory user is
                        // used.
                        if (UserOperationManager.get().getServerUserInfo() == null) {
                            isLogin = true;
                            mPresenter.loginFacebook(serverUserInfo.getFacebookId());
                        } else {
                            isNeedUpperLimit = !UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                        }
                    }
                } else if(serverUserInfo.getLoginType() == 4){
                    //推特登录
                    if (TextUtils.isEmpty(serverUserInfo.getTwitterId())) {
                        isNotLogin = true;
                    } else {
                        if (UserOperationManager.get().getServerUserInfo() == null) {
                            isLogin = true;
                            mPresenter.loginTwitter(serverUserInfo.getTwitterId());
                        } else {
                            isNeedUpperLimit = !UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                        }
                    }
                }else if (serverUserInfo.getLoginType() == 6) {
                    // 匿名登录
                    if (TextUtils.isEmpty(serverUserInfo.getDeviceUniqueId())) {
                        isNotLogin = true;
                    } else {
                        if (UserOperationManager.get().getServerUserInfo() == null) {
                            isLogin = true;
                            mPresenter.loginAnonymously(serverUserInfo.getDeviceUniqueId());
                        } else {
                            isNeedUpperLimit = !UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                        }
                    }
                } else if (serverUserInfo.getLoginType() == 7) {
                    // 谷歌登录
                    if (TextUtils.isEmpty(serverUserInfo.getGoogleId())) {
                        isNotLogin = true;
                    } else {
                        UserOperationManager.get().setServerUserInfo(serverUserInfo);
                        isNeedUpperLimit = !serverUserInfo.isFinishBaseSetting();
                    }
                } else if(serverUserInfo.getLoginType() == 8){
                    //手机号登录
                    if (TextUtils.isEmpty(serverUserInfo.getPhoneNumber())) {
                        isNotLogin = true;
                    } else {
                        UserOperationManager.get().setServerUserInfo(serverUserInfo);
                        isNeedUpperLimit = !serverUserInfo.isFinishBaseSetting();
                    }
                }else if(serverUserInfo.getLoginType() == 9){
                    if (TextUtils.isEmpty(serverUserInfo.getPhoneNumber())) {
                        isNotLogin = true;
                    } else {
                        UserOperationManager.get().setServerUserInfo(serverUserInfo);
                        isNeedUpperLimit = !serverUserInfo.isFinishBaseSetting();
                    }
                } else if(serverUserInfo.getLoginType() == 10){
                    if (TextUtils.isEmpty(serverUserInfo.getPhoneNumber())) {
                        isNotLogin = true;
                    } else {
                        UserOperationManager.get().setServerUserInfo(serverUserInfo);
                        isNeedUpperLimit = !serverUserInfo.isFinishBaseSetting();
                    }
                } else if(serverUserInfo.getLoginType() == 11){
                    if (TextUtils.isEmpty(serverUserInfo.getEmail())) {
                        isNotLogin = true;
                    } else {
                        UserOperationManager.get().setServerUserInfo(serverUserInfo);
                        isNeedUpperLimit = !serverUserInfo.isFinishBaseSetting();
                    }
                } else {
                    // 未知登录方式
                    isNotLogin = true;
                }
            } else {
                // A null parse result is handled like an unknown login type.
                isNotLogin = true;
            }
            // isNotLogin is checked first, so a missing identifier wins over any other outcome.
            if (isNotLogin) {
                LoginActivity.startLoginActivity(mContext);
                finish();
            } else if (isNeedUpperLimit) {
                // Started for a result, so onActivityResult with REQUEST_SET_USER_INFO runs
                // initMainData when the form returns, whatever its result code.
                SetUserInfoActivity.startSetUserInfoActivity(this, REQUEST_SET_USER_INFO);
            } else {
                // While a login call is in flight, onResponseLoginSuccess or onResponseLoginFail
                // calls initMainData instead.
                if (!isLogin) {
                    initMainData();
                }
                // A sport session flagged as saved temporarily is reopened from its stored type,
                // goal type and goal value, which default to 2, 1000 and an empty string. This
                // runs whether or not a login call is in flight.
                boolean save = (boolean) SPUtils.get(mContext, "sport_save_temporarily", false);
                if (save) {
                    int type = (int) SPUtils.get(mContext, "sport_save_type", 2);
                    int goalType = (int) SPUtils.get(mContext, "sport_save_goal_type", 1000);
                    String goalValue = (String) SPUtils.get(mContext, "sport_save_goal_value", "");
                    SportActivity.startSportActivity(mContext, type, goalType, goalValue);
                }
            }
        }
    }

    private void initMainData() {
        // 检查 GPS & 获取天气信息
        checkGpsLocation();
        // 允许通知消息提示
        toggleNotificationListenerService();
        // 检查设备固件升级
        if (BleProfileManager.getInstance().getConnectState() == 2) {
            // The upgrade prompt appears only when the BLE connect state equals 2 and the stored
            // "dfu_mode" flag is true.
            if ((boolean) SPUtils.get(mContext, "dfu_mode", false)) {
                onGoToFirmwareUpgrade();
            }
        }

        // Delayed by 1000 ms on mHandler. onDestroy removes this callback, so the dialog is not
        // shown if the activity is destroyed within that second.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showOpenOvalDialog();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(getClass().getSimpleName(), "onResume");
        // A ringing phone is silenced when this screen resumes, unless FindPhoneActivity still
        // exists.
        if (AppManager.getAppManager().getActivity(FindPhoneActivity.class) == null && RingManager.get().isRing()) {
            RingManager.get().stopRing();
        }
        if (Utils.isGpsOpen(this)) {
            long timestamp = System.currentTimeMillis();
            // Elapsed milliseconds since the stored "weather_timestamp". The default of now minus
            // 360 minutes makes the elapsed time exactly equal the 21,600,000 ms threshold, so
            // weather refreshes when no timestamp was ever stored. A timestamp stored 2 hours ago
            // gives 7,200,000 and no refresh.
            long fiveMinutes = timestamp - (long) SPUtils.get(mContext, "weather_timestamp", timestamp - (360 * 60 * 1000L));
            if (fiveMinutes >= (360 * 60 * 1000L)) {
                checkWeather();
            }
        }
        //默认选择
        if(null!=mCommonTabLayout){
            // Re-applies the static index on every resume, so a tab chosen by showSport or kept
            // from an earlier instance is selected again.
            mCommonTabLayout.setCurrentTab(index);
            show(index);
        }
    }

    private void initFragment() {
        mFragmentList.add(new HealthFragment());
        mFragmentList.add(new NewSportFragment());
        mFragmentList.add(new DeviceFragment());
        mFragmentList.add(new MineFragment());

        mFragmentPath.add(HealthFragment.class.getName());
        mFragmentPath.add(NewSportFragment.class.getName());
        mFragmentPath.add(DeviceFragment.class.getName());
        mFragmentPath.add(MineFragment.class.getName());
    }

    private void initIcon() {
        mSelectIcon.add(R.mipmap.icon_health_selected);
        mSelectIcon.add(R.mipmap.icon_sport_selected);
        mSelectIcon.add(R.mipmap.icon_shebei_selected);
        mSelectIcon.add(R.mipmap.icon_my_selected);

        mUnSelectIcon.add(R.mipmap.icon_health_normal);
        mUnSelectIcon.add(R.mipmap.icon_sport_normal);
        mUnSelectIcon.add(R.mipmap.icon_shebei_normal);
        mUnSelectIcon.add(R.mipmap.icon_my_normal);
    }

    private void initTitle() {
        mTitle.add(getString(R.string.string_health));
        mTitle.add(getString(R.string.string_sport));
        mTitle.add(getString(R.string.string_device));
        mTitle.add(getString(R.string.string_mine));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the last counted one shows the quit toast and
        // consumes the event. A second press within 2000 ms finishes every activity through
        // AppManager, then still reaches super.onKeyDown. Presses at 0 and 1500 ms exit; presses
        // at 0 and 2500 ms only toast twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//当点击的是返回键
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > 2000) {
                Toast.makeText(this, R.string.quit_app, Toast.LENGTH_SHORT).show();
                lastClickTime = currentTime;
                return true;
            } else {//如果之前连续点击返回键的时间间隔小于2秒
                AppManager.getAppManager().finishAllActivity();
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so this activity and its
        // fragments stay alive.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both the delayed permissions dialog and any pending mTjdEcgRunnable posts. Dialogs
        // are dismissed so their windows do not outlive the activity. The AMap client is stopped,
        // destroyed and nulled, so a later requestAMapLocation creates a fresh one.
        mHandler.removeCallbacksAndMessages(null);
        if (mOpenOvalDialog != null) {
            mOpenOvalDialog.dismiss();
            mOpenOvalDialog = null;
        }
        if (mFirmwareUpgradeDialog != null) {
            mFirmwareUpgradeDialog.dismiss();
            mFirmwareUpgradeDialog = null;
        }
        if (mOpenGpsDialog != null) {
            mOpenGpsDialog.dismiss();
            mOpenGpsDialog = null;
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    @Override
    public void onResponseConnectFail() {
        super.onResponseConnectFail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from location settings refreshes weather only if GPS was actually turned on;
        // checkWeather itself still requires a connected device.
        if (requestCode == REQUEST_ENABLE_GPS) {
            if (Utils.isGpsOpen(this)) {
                checkWeather();
            }
        } else if (requestCode == REQUEST_SET_USER_INFO) {
            initMainData();
        } else if (requestCode == REQUEST_SET_OVER_LAY) {
            // When the overlay settings screen returns and the battery-optimization exemption is
            // still missing, that request follows. This chains the two requests started from the
            // permissions dialog.
            if (!PermissionUtil.isBatteryEnabled(this)) {
                requestIgnored();
            }
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Stored in the static index so onResume re-selects the same tab.
        index = position;
        show(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    private void show(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Out-of-range positions are ignored. The fragment is looked up by its class-name tag
        // first, so one already held by the fragment manager is reused; the list instance is added
        // only when none is found. Hiding mHideFragment and showing the target in one transaction
        // swaps tabs without recreating fragments.
        if (position < mFragmentPath.size() && position < mFragmentList.size()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(mFragmentPath.get(position));
            if (fragment == null) {
                fragment = mFragmentList.get(position);
                transaction.add(R.id.container, fragment, mFragmentPath.get(position));
            }
            transaction.hide(mHideFragment).show(fragment).commitAllowingStateLoss();
            mHideFragment = fragment;
        }

    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        String message = messageEvent.getMessage();
        // Each ECG event name is routed to startEcg, to the data accumulators or to endEcg; event
        // names with identical handling share a case.
        switch (message) {
            case "receive_ecg_start":
            case "receive_frk_new_ecg_start":
            case "receive_mtk_new_ecg_start":
                startEcg();
                break;
            case "receive_ecg_data":
            case "receive_mtk_new_ecg_data":
            case "receive_frk_new_ecg_data": {
                // Each integer data event adds one heart value to the running average, then
                // appends one freshly generated block of samples to mEcgData.
                int data = (int) messageEvent.getObject();
                sumHeart = sumHeart + data;
                sum++;
                Random r = new Random();
                // A block holds one value per defaultData entry, 35 in all, followed by ",0". For
                // an entry of magnitude m the value is nextInt(m+10) modulo 21 plus m-10. For 101
                // that is 0..110, then 0..20, then 91..111. Entries that are not positive are
                // negated afterwards, so -34 yields -44..-24 and 0 yields -10..-1, then 1..10.
                for (int i = 0; i < defaultData.length; i++) {
                    int default_num = defaultData[i];
                    if (defaultData[i] > 0) {
                        default_num = defaultData[i];
                    } else {
                        default_num = Math.abs(defaultData[i]);
                    }
                    int temp_default = default_num + 10;
                    int s = default_num - 10;
                    if (defaultData[i] > 0) {
                        int temp = r.nextInt(temp_default);
                        temp = temp % ((temp_default - s) + 1) + s;// 调整范围
                        if (TextUtils.isEmpty(mEcgData)) {
                            mEcgData = mEcgData + temp;
                        } else {
                            mEcgData = mEcgData + "," + temp;
                        }
                    } else {
                        int temp = r.nextInt(temp_default);
                        temp = temp % (temp_default - s + 1) + s;// 调整范围
                        temp = -temp;
                        if (TextUtils.isEmpty(mEcgData)) {
                            mEcgData = mEcgData + temp;
                        } else {
                            mEcgData = mEcgData + "," + temp;
                        }
                    }
                    // The trailing ",0" is appended only after the last entry, so every block ends
                    // with a 0 sample.
                    if (i == (defaultData.length - 1)) {
                        mEcgData = mEcgData + ",0";
                    }
                }
            }
            break;
            case "receive_mtk_ecg_start_or_end": {//开始/停止电极测量心电；0-停止测量；1-开始测量；
                // The payload is the string "0" to stop or "1" to start; any other value is
                // ignored.
                String strValue = (String) messageEvent.getObject();
                if("0".equals(strValue)){
                    endEcg();
                }else if("1".equals(strValue)){
                    startEcg();
                }
            }
            break;
            case "receive_ecg_end":
            case "receive_mtk_new_ecg_end":
            case "receive_frk_new_ecg_end": {
                endEcg();
            }
            break;
            case "receive_mtk_ecg_data":{//ECG 数据，平均心率|心电数据;
                String strValue = (String) messageEvent.getObject();
                if(!TextUtils.isEmpty(strValue)){
                    // The payload is an average heart rate followed by samples, separated by "|".
                    // For "70|12|-5", 70 is added to sumHeart, sum is incremented and "12,-5" is
                    // appended to mEcgData. The pipe is escaped because split takes a regular
                    // expression.
                    String[] strs = strValue.split("\\|");
                    for(int i = 0; i < strs.length; i++){
                        String _str = strs[i];
                        if(i == 0){
                            sumHeart = sumHeart + Integer.parseInt(_str);
                            sum++;
                        }else{
                            if (TextUtils.isEmpty(mEcgData)) {
                                mEcgData = mEcgData + _str;
                            } else {
                                mEcgData = mEcgData + "," + _str;
                            }
                        }
                    }
                }

            }
            break;
            case "receive_tjd_new_ecg_start":{//开始测量心电
                startEcg();
                // After the accumulators are reset, mTjdEcgRunnable is scheduled to add a
                // generated block every second until an end or result event removes it.
                mHandler.postDelayed(mTjdEcgRunnable, 1000);
            }
            break;
            case "receive_tjd_new_ecg_end":{//停止测量心电
                // Callbacks are removed before endEcg, so no block is appended after the report is
                // built.
                mHandler.removeCallbacks(mTjdEcgRunnable);
                endEcg();
            }
            break;
            case "receive_tjd_new_ecg_data":{//心电结果：平均心率
                mHandler.removeCallbacks(mTjdEcgRunnable);
                int data = (int) messageEvent.getObject();
                // The result event replaces the running sums with one value and a count of 1, so
                // the saved average equals that value.
                sumHeart = data;
                sum = 1;
                endEcg();
            }
            break;
        }
    }

    /**
     * Resets every accumulator and clears isEnd so the next endEcg can save again; the previous
     * report object is discarded.
     */
    private void startEcg(){
        isEnd = false;
        mEcgReportData = null;
        mEcgData = "";
        sumHeart = 0;
        sum = 0;
    }

    private void endEcg(){
        // Returns early once a report has been saved for this measurement. A duplicate end event,
        // for example an end after the TJD result event, therefore does nothing until startEcg
        // clears the flag.
        if (isEnd) {
            return;
        }
        isEnd = true;
        // A report is built only when samples were collected. The timestamp is in seconds, and the
        // average uses integer division guarded against a zero count: sums of 225 over 3 readings
        // give 75.
        if (!TextUtils.isEmpty(mEcgData)) {
            long timestamp = System.currentTimeMillis() / 1000;
            mEcgReportData = new EcgReportData();
            mEcgReportData.setAvgHeart(sum == 0 ? 0 : sumHeart / sum);
            mEcgReportData.setMid(UserOperationManager.get().getUid());
            mEcgReportData.setMacAddress(UserOperationManager.get().getMac());
            mEcgReportData.setTimestamp(timestamp);
            mEcgReportData.setDateTimes(DateUtils.millis2Time(timestamp, "yyyy-MM-dd HH:mm:ss"));
            mEcgReportData.setHeight(UserOperationManager.get().getHeight());
            mEcgReportData.setWeight(UserOperationManager.get().getWeight());
            mEcgReportData.setUpload(false);
            mEcgReportData.setDetails(mEcgData);
            mPresenter.saveEcgReportData(mEcgReportData);
        }
    }

    /**
     * Appends one block built the same way as in the integer data events, then reposts itself
     * after 1000 ms. It runs until removeCallbacks in the end path, the result path or onDestroy.
     */
    private Runnable mTjdEcgRunnable = new Runnable() {
        @Override
        public void run() {
            Random r = new Random();
            for (int i = 0; i < defaultData.length; i++) {
                int default_num = defaultData[i];
                if (defaultData[i] > 0) {
                    default_num = defaultData[i];
                } else {
                    default_num = Math.abs(defaultData[i]);
                }
                int temp_default = default_num + 10;
                int s = default_num - 10;
                if (defaultData[i] > 0) {
                    int temp = r.nextInt(temp_default);
                    temp = temp % ((temp_default - s) + 1) + s;// 调整范围
                    if (TextUtils.isEmpty(mEcgData)) {
                        mEcgData = mEcgData + temp;
                    } else {
                        mEcgData = mEcgData + "," + temp;
                    }
                } else {
                    int temp = r.nextInt(temp_default);
                    temp = temp % (temp_default - s + 1) + s;// 调整范围
                    temp = -temp;
                    if (TextUtils.isEmpty(mEcgData)) {
                        mEcgData = mEcgData + temp;
                    } else {
                        mEcgData = mEcgData + "," + temp;
                    }
                }
                if (i == (defaultData.length - 1)) {
                    mEcgData = mEcgData + ",0";
                }
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Reference values for the generated samples, read in order; the array length sets how many
     * samples each block contains.
     */
    private int[] defaultData = {
            -168, 34, -34, 67, 101, 168, 236, 269, 337, 269,
            236, 67, 101, 67, 67, 34, 0, 67, 34, 34,
            101, 101, 67, 67, 101, 67, 0, -34, 34, 34,
            202, 438, -168, 0, 67};
    /**
     * 重新启用通知监听服务
     */
    private void toggleNotificationListenerService() {
        // Runs only when Utils reports notification access. The component is disabled and then
        // re-enabled, with DONT_KILL_APP keeping the app process running, so the system registers
        // it again.
        if (Utils.isNotificationEnabled(mContext)) {
            // 禁用通知监听器
            PackageManager pm = getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(this, NotificationReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            // 启用通知监听器
            pm.setComponentEnabledSetting(new ComponentName(this, NotificationReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    private void onGoToFirmwareUpgrade() {
        // The null check keeps a single dialog, and the dismiss listener clears the field so a
        // later call can build a new one. Back and outside touches cannot cancel it, so it closes
        // only through its button.
        if (mFirmwareUpgradeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.string_firmware_device_no_upgrade_again);
            builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                // Devices whose adapter data sets the XFwUpdate flag go to the XKY upgrade screen.
                // All others, including when no adapter data exists, go to
                // FirmwareUpgradeActivity.
                DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                if (deviceAdapterData != null) {
                    if (deviceAdapterData.getXFwUpdate()) {
                        FirmwareXkyUpgradeActivity.startFirmwareUpgradeActivity(mContext, false);
                    } else {
                        FirmwareUpgradeActivity.startFirmwareUpgradeActivity(mContext, true);
                    }
                } else {
                    FirmwareUpgradeActivity.startFirmwareUpgradeActivity(mContext, true);
                }
            });
            builder.setCancelable(false);
            mFirmwareUpgradeDialog = builder.create();
            mFirmwareUpgradeDialog.setOnDismissListener(dialog -> mFirmwareUpgradeDialog = null);
            mFirmwareUpgradeDialog.setCancelable(false);
            mFirmwareUpgradeDialog.setCanceledOnTouchOutside(false);
            mFirmwareUpgradeDialog.show();
        }
    }

    private void showOpenOvalDialog(){
        // Reads battery-optimization and overlay state on every call. The dialog is shown, with a
        // status label per permission, while either is missing, and dismissed once both are
        // granted.
        final boolean isIgnore = PermissionUtil.isBatteryEnabled(this);
        final boolean isOverlay = PermissionUtil.canDrawTop(this);
        if (!isIgnore || !isOverlay) {
            if (brandDialog == null) {
                // Built once and reused; the two status labels are refreshed on every call before
                // show.
                brandDialog = new PermissionDialog(this).builder();
                brandDialog.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.rl_view:
                                PermissionSettingActivity.startPermissionActivity(MainActivity.this);
                                break;
                            case R.id.tv_nav:
                                brandDialog.dismiss();
                                break;
                            case R.id.tv_pos:
                                // The positive button asks for the overlay permission first. The
                                // battery exemption then follows from onActivityResult when the
                                // overlay screen returns.
                                if (!isOverlay) {
                                    getOverlayPermission();
                                } else if (!isIgnore) {
                                    requestIgnored();
                                }
                                brandDialog.dismiss();
                                break;
                            case R.id.rl_permission1:
                                requestIgnored();
                                break;
                            case R.id.rl_permission2:
                                getOverlayPermission();
                                break;
                        }
                    }
                });
            }
            brandDialog.setValue1(isIgnore ? getString(R.string.app_has_set) : getString(R.string.app_to_set));
            brandDialog.setValue2(isOverlay ? getString(R.string.app_has_set) : getString(R.string.app_to_set));
            brandDialog.show();
        } else if (brandDialog != null) {
            brandDialog.dismiss();
        }
    }

    private void getOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package URI opens the settings page for this app, and the request code routes the
        // return to onActivityResult.
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivityForResult(intent, REQUEST_SET_OVER_LAY);
    }

    @SuppressLint("BatteryLife")
    void requestIgnored() {
        // Wrapped in try/catch because startActivity throws ActivityNotFoundException when no
        // activity handles this settings action.
        try {
            @SuppressLint("BatteryLife")
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkGpsLocation() {
        // With GPS on, location starts after a permission request. Otherwise a non-cancelable
        // dialog sends the user to location settings, and the REQUEST_ENABLE_GPS result re-enters
        // through checkWeather.
        if (Utils.isGpsOpen(this)) {
            initLocation();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.please_open_Gps);
            builder.setPositiveButton(R.string.sure,
                    (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ENABLE_GPS));
            mOpenGpsDialog = builder.create();
            mOpenGpsDialog.setOnDismissListener(dialog -> mOpenGpsDialog = null);
            mOpenGpsDialog.setCancelable(false);
            mOpenGpsDialog.setCanceledOnTouchOutside(false);
            mOpenGpsDialog.show();
        }
    }

    private void initLocation() {
        // Both location permissions and storage write are requested together; the AMap request
        // runs in the callback passed to PermissionManager.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.get().requestPermission(this, () -> {
            requestAMapLocation();
        }, permissions);
    }

    private void requestSystemLocation() {
        LocationUtils.register(mContext, 0, 0, new LocationUtils.OnLocationChangeListener() {
            @Override
            public void getLastKnownLocation(Location location) {
                if (location != null) {
                    double[] bd09 = GPSCorrect.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
                    double lat = bd09[0];
                    double lon = bd09[1];
                    Log.i(TAG, "lat = " + lat + " lon = " + lon);
                    mPresenter.requestWeatherInfo(lat, lon);
                }
            }

            @Override
            public void onLocationChanged(Location location) {
                ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                if (serverUserInfo != null && location != null) {
                    serverUserInfo.setLat(location.getLatitude());
                    serverUserInfo.setLon(location.getLongitude());
                    double[] bd09 = GPSCorrect.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
                    mPresenter.requestLocationAddress(bd09[0], bd09[1]);
                }
                LocationUtils.unregister();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        });

    }

    /**
     * 激活定位
     */
    private void requestAMapLocation() {
        // The client and options are created on first use and reused. The options ask for a single
        // fresh high-accuracy fix without the location cache.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
        }
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            //设置不开启缓存机制
            mLocationOption.setLocationCacheEnable(false);
            //设置只定位一次。此方法为每次请求定位时只返回一次定位结果。
            mLocationOption.setOnceLocation(true);
            //设置单次定位时返回最新定位结果
            mLocationOption.setOnceLocationLatest(true);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        if (mLocationClient != null) {
            //设置定位回调监听
            mLocationClient.setLocationListener(aMapLocation -> {
                if (aMapLocation != null) {
                    // Error code 0 marks a successful fix; any other code is only logged.
                    if (aMapLocation.getErrorCode() == 0) {
                        if (mPresenter != null) {
                            double lat = aMapLocation.getLatitude();
                            double lon = aMapLocation.getLongitude();
                            Log.i(TAG, "lat = " + lat + " lon = " + lon);
                            // Location is stopped after the first good fix, then weather is
                            // requested for it. The province goes into the country field and the
                            // city into city. Only when either differs is user_info rewritten and
                            // onResponseLocationAddressSuccess called, which asks the presenter to
                            // update the user record.
                            if (mLocationClient != null) {
                                mLocationClient.stopLocation();
                            }
                            mPresenter.requestWeatherInfo(lat, lon);
                            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                            if (serverUserInfo != null) {
                                if (!Objects.equals(serverUserInfo.getCountry(), aMapLocation.getProvince()) || !Objects.equals(serverUserInfo.getCity(), aMapLocation.getCity())) {
                                    serverUserInfo.setCountry(aMapLocation.getProvince());
                                    serverUserInfo.setCity(aMapLocation.getCity());
                                    SPUtils.put(mContext, "user_info", new Gson().toJson(serverUserInfo));
                                    onResponseLocationAddressSuccess();
                                }
                            }
                        }
                    } else {
                        LogUtil.e(TAG, "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    }
                }
            });
            mLocationClient.setLocationOption(mLocationOption);
            // stopLocation before startLocation ends any earlier request, so the new options and
            // listener apply to a fresh one-shot fix.
            mLocationClient.stopLocation();
            // 启动定位
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onResponseLocationAddressSuccess() {
        // Success and failure both push the user record through the presenter's updateUserInfo.
        mPresenter.updateUserInfo();
    }

    @Override
    public void onResponseLocationAddressFail() {
        mPresenter.updateUserInfo();
    }

    @Override
    public void onResponseLoginSuccess() {
        super.onResponseLoginSuccess();
        showToast(mContext.getString(R.string.string_login_success));
        // An incomplete profile opens the form, yet initMainData still runs straight afterwards.
        if (!UserOperationManager.get().getServerUserInfo().isFinishBaseSetting()) {
            SetUserInfoActivity.startSetUserInfoActivity(this, REQUEST_SET_USER_INFO);
        }
        initMainData();
    }

    @Override
    public void onResponseLoginFail(String message) {
        super.onResponseLoginFail(message);
        // A failed login keeps the user on this screen only if a user is already held in memory;
        // otherwise it returns to login.
        if(UserOperationManager.get().getServerUserInfo() != null){
            initMainData();
        } else {
            LoginActivity.startLoginActivity(mContext);
            finish();
        }
    }

    @Override
    public void onLoginTokenFail() {
        super.onLoginTokenFail();
        // A rejected token always ends this screen and returns to login.
        LoginActivity.startLoginActivity(mContext);
        finish();
    }

    @Override
    public void onChangeDeviceAdapterInfo() {
        super.onChangeDeviceAdapterInfo();
        // Adapter info can change weather-forecast support, so weather is checked again.
        checkWeather();
    }

    private void checkWeather() {
        // Weather is fetched only for a connected device whose adapter data enables weather
        // forecast. The path then runs through checkGpsLocation and the AMap location to
        // requestWeatherInfo.
        if (!BleProfileManager.getInstance().isConnected()) {
            LogUtil.d(TAG, "not connected");
            return;
        }
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null) {
            if (deviceAdapterData.getWeatherForecast()) {
                checkGpsLocation();
            }
        }
    }

    @Override
    public void onResponseWeatherInfoFail() {
        LogUtil.d(TAG, "onResponseWeatherInfoFail");
    }

    @Override
    public void onBindDeviceAdapterNotFound() {
        super.onBindDeviceAdapterNotFound();
        // When the adapter lookup fails, the device is unbound. In-memory adapter data and the
        // sync binding are reset, and the stored bind flag, name, MAC and battery are cleared.
        // Listeners get a "response_bind" event, and the connected device is read for that event
        // before disconnectDevice runs.
        showToast(getString(R.string.string_bind_fail) + ", 17");
        UserOperationManager.get().resetDeviceAdapterData();
        AutoSynHealthData.get().unbindDevice();
        SPUtils.put(mContext, "bind_device", false);
        SPUtils.put(mContext, "deviceName", "");
        SPUtils.put(mContext, "mac", "");
        SPUtils.put(mContext, "battery", 0);
        EventBus.getDefault().post(new MessageEvent("response_bind", BleProfileManager.getInstance().getConnectDevice()));
        BleProfileManager.getInstance().disconnectDevice();
    }

    @Override
    public void onSaveEcgReportDataSuccess(EcgReportData ecgReportData) {
        Log.i(TAG, "onSaveEcgReportDataSuccess");
    }

    @Override
    public void onSaveEcgReportDataFail() {
        Log.i(TAG, "onSaveEcgReportDataFail");
    }

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public boolean isUseTabLayout() {
        return false;
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

}
