/*
 * Runs the app's main tabbed screen and reacts to presenter results, event-bus messages and
 * watch-connection callbacks. On start it checks the stored login and logs in again when needed.
 * It then runs the post-login steps: location and weather, the notification receiver, a firmware
 * upgrade prompt and a delayed overlay-permission prompt. updateViews rebuilds the tab bar from
 * the device adapter data and the server config, which decide whether a third discover or store
 * page sits between sport and device. Fragments, titles, icons and tab views are parallel lists
 * that must stay index-aligned. Server notices are shown one at a time through a stored queue
 * index, and ECG events from several device families are merged into one saved report per session.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import listener.TabListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.realsil.sdk.core.RtkConfigure;
import com.realsil.sdk.core.RtkCore;
import com.realsil.sdk.dfu.RtkDfu;
import com.tencent.bugly.crashreport.CrashReport;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.notify.NotifyData;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.AppNotify;
import com.cylalia.lib_core.http.bean.NotifyStyle;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.HomeDataPresenter;
import com.cylalia.lib_core.mvp.view.fragment.DeviceFragment;
import com.cylalia.lib_core.mvp.view.fragment.DiscoverFragment;
import com.weldevo.zd.mvp.fragment.HealthFragment;
import com.cylalia.lib_core.mvp.view.fragment.MineFragment;
import com.cylalia.lib_core.mvp.view.fragment.SportFragment;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.mvp.view.service.JobHandlerService;
import com.cylalia.lib_core.notification.NotificationReceiver;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DataCleaner;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapProviderUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.OverlayUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ServiceUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.widgets.CustomDialog;
import com.cylalia.lib_core.widgets.NewThemeDialog;
import com.cylalia.lib_core.widgets.PermissionDialog;
import com.cylalia.lib_core.widgets.RateDialog;
import com.cylalia.lib_core.widgets.UpgradeDialog;

import com.cylalia.lib_core.common.ActivityStack;

import app.bluetooth.WatchBleManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import mvp.contract.MainPresenter;
import mvp.contract.MainView;

import com.cylalia.lib_core.tool.ImageLoader;
import util.ResourceGuard;

import storage.PathProvider;

/**
 * MainView methods receive presenter results such as VIP totals, notices, config and ECG saves.
 * The presenter itself comes from createPresenter, so every presenter call below goes to a
 * HomeDataPresenter.
 */
public class MainBaseActivity extends BaseBluetoothDataActivity<MainPresenter> implements MainView, TabListener {

    private AlertDialog generalDialog;
    protected BaseFragment healthFragment;
    protected Fragment currentFragment; // 当前显示的Fragment
    protected BaseFragment sportFragment;
    protected BaseFragment mineFragment;
    protected BaseFragment discoverFragment;
    protected BaseFragment deviceFragment;
    //当前选中的fragment坐标
    public static int selectedTabIndex = 0; // 默认选中第一个Tab
    /**
     * Non-null only while the firmware prompt is on screen; its dismiss listener clears it, so
     * showFirmwareUpgradeDialog opens at most one prompt at a time.
     */
    private AlertDialog firmwareDialog;

    /**
     * Page order is health, sport, optional discover or store, device, mine. It holds 4 or 5
     * entries, and with 5 the optional page is at index 2.
     */
    protected ArrayList fragments=new ArrayList(5);
    private TabLayout.Tab selectedTab;
    /**
     * Filled by initTabs with one TabLayout.Tab per title. The same index selects the fragment,
     * title and icon, so code that looks up a dot or spacer view by index relies on this order.
     */
    protected List tabs=new ArrayList();
    /**
     * Drawable ids, built by initTabIcons in the same order and count as tabTitles.
     */
    protected List tabIcons=new ArrayList(5);
    private ArrayList pendingList =new ArrayList(5);
    /**
     * Titles built by initTabTitles. initTabs makes exactly one tab per entry here.
     */
    protected List tabTitles=new ArrayList(5);
    protected TabLayout tabLayout2;
    /**
     * Set by updateNavigationBarHeight and read by initTabs to size the bottom spacer inside each
     * tab view.
     */
    private boolean navigationBarVisible;
    private static final String TAG = MainBaseActivity.class.getSimpleName();
    /**
     * Remembers the last showTabDot or hideTabDot call, so initTabs can put the dot back on the
     * last tab after the tab views are recreated.
     */
    private boolean showRedDot;
    private PermissionDialog overlayPermissionDialog;
    /**
     * Running total and count of heart values for the current ECG session; saveEcgReport divides
     * one by the other to get the average.
     */
    private int ecgSum, ecgCount;
    /**
     * Set by saveEcgReport and cleared only by resetEcgState, so several end or data events in one
     * session produce at most one saved report.
     */
    private boolean ecgReportPending;
    private EcgReportData ecgReportData;
    /**
     * Comma-separated wave values for the current ECG session; it becomes the report's details.
     */
    private String ecgDetails = "";
    private RateDialog rateDialog;
    /**
     * The store tab is driven by two independent sources, this server flag and the device flag
     * below. UserOperationManager's store support is cleared only when both sources say no.
     */
    protected boolean serverStoreSupported=false; // 商务提供的应用商店
    protected boolean deviceStoreSupported=false; // 设备的应用商店

    /**
     * Carries what 2, the delayed overlay-permission prompt, and the repeating ecgTimeoutTask.
     * onDestroy clears everything on it.
     */
    private final Handler messageHandler = new WeakActivityHandler(this);

    /**
     * Holds the activity weakly, so a delayed message does not keep a finished activity in memory;
     * messages that arrive after it is collected are dropped.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference activityRef;

        WeakActivityHandler(MainBaseActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainBaseActivity activity = (MainBaseActivity) activityRef.get();
            if (activity != null) {
                int what = msg.what;
                if (what == 1) {
                    // what 1 rebuilds the tabs only once initEvent has set the static SDK flag.
                    if (rtkInitialized) {
                        activity.updateViews();
                    }
                } else if (what == 2 && ((MyApp) activity.getApplication()).hasResumedActivity()) {
                    activity.showPermissionDialog();
                }

            }
        }
    }

    /**
     * Shared debounce handler for tab rebuilds. Both the adapter-change event and showConfig clear
     * it before posting, so only the most recent 500 ms task runs.
     */
    private Handler delayHandler = new Handler();

    @Override
    public void showWeatherError() {
        LogUtils.w(TAG, "onResponseWeatherInfoFail");
    }

    @Override
    public void showVipError() {
        // Clears the VIP total both in memory and in preferences, so a later read from either
        // place sees no VIP data.
        UserOperationManager.get().setVipTotal(null);
        SPUtils.put(this.context,"vip_total","");
    }

    @Override
    public void showNumber(Integer replayNum) {
        // The new count is kept in memory, but the stored "replay_num" is only read here. For
        // example, stored 3 and new 5 give a difference of 2, so the mine tab shows its dot.
        UserOperationManager.get().setReplayNum(replayNum);
        int replayNumOld = SPUtils.getInt(this.context,"replay_num",0);

        int difference = replayNum-replayNumOld;
        if(fragments!=null&&mineFragment!=null) {
            // indexOf finds the mine page's current position, which is 3 or 4 depending on whether
            // the optional third page exists.
            int mineTabIndex = fragments.indexOf(mineFragment);
            if(difference>0){
                showTabDot(mineTabIndex);
            }else{
                hideTabDot(mineTabIndex);
            }
        }
        // Tells other screens that the reply count changed, whichever way the dot went.
        EventBus.getDefault().post(new EventMessage("receive_repay_num"));
    }

    @Override
    public void showVipTotal(VipTotal vipTotal) {
        UserOperationManager.get().setVipTotal(vipTotal);
        // Stored as JSON so the total can be restored without a new request; "vip_result" then
        // notifies listeners.
        SPUtils.put(context,"vip_total",new Gson().toJson(vipTotal));

        EventBus.getDefault().post(new EventMessage("vip_result"));
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Dark status bar text and dark navigation icons over the color_write navigation bar
        // color.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }


    /**
     * Logs the user out locally: preferences are reset in one batch, firmware and DFU state are
     * cleared, files are removed in the background, and a Google sign-in is signed out.
     */
    private void clearLocalData(){
        SPUtils.getEditor(context)
                .putBoolean("bind_device",false)
                .putString(SPUtils.USER_INFO,"")
                .putString("deviceName","")
                .putString("mac","")
                .putInt("battery",0)
                .putString("amz_shop_id","")
                .putString("amz_merchant_id","")
                .putString("amz_banners","[]")
                .putString("weather_day","")
                .putString("weather_info","")
                .putString("wechat_code","")
                .putString("qq_access_token","")
                .putString("google_id","")
                .putString("bind_device_server_sessionkey","")
                .putString("ra_firmware_cu","")
                .putString("ra_dial","")
                .putString("step_updateTimes","")
                .putLong("step_updateTimes2",0)
                .putString("sleep_updateTimes","")
                .putLong("sleep_updateTimes2",0)
                .putString("temperature_updateTimes","")
                .putLong("temperature_updateTimes2",0)
                .putString("heart_updateTimes","")
                .putLong("heart_updateTimes2",0)
                .putString("blood_updateTimes","")
                .putLong("blood_updateTimes2",0)
                .putString("oxygen_updateTimes","")
                .putLong("oxygen_updateTimes2",0)
                .putString("sport_updateTimes","")
                .putLong("sport_updateTimes2",0)
                .putString("menstrual_recent_day","")
                .putInt("menstrual_period_duration",0)
                .putInt("menstrual_interval_duration",0)
                .apply();
        // Clearing the stored DFU flags stops initAfterLogin from offering a firmware upgrade to
        // the next user.
        SPUtils.clear(context,"FIRMWARE_INFO");
        SPUtils.put(context,"dfu_mode",false);
        SPUtils.put(context,"dfu_mode_dial",false);
        SPUtils.put(context, "ALEXA_TOKEN", "");
        SPUtils.put(context, "ALEXA_LOGIN", false);
        // Runs on AppUtils.executor, off the calling thread. The dial directory paths are built
        // from the uid as it stands when the runnable runs.
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                DataCleaner.clearAppData(context);
                FileUtils.deleteFile(getDailDir());
                FileUtils.deleteFile(getDailAlbumDir());
                FileUtils.deletePath(PathProvider.getDailRootPath(context));
                SPUtils.clear(context,"dail");
            }
        });
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            // Type 7 is the login type whose checkLoginState branch requires a Google id, so only
            // those users are signed out of the Google client.
            if (serverUserInfo.getLoginType() == 7) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestId()
                        .build();
                GoogleSignIn.getClient(context, gso).signOut().addOnCompleteListener(MainBaseActivity::onGoogleSignOut);
            }
        }
    }

    /**
     * Builds the per-user album directory under the app's pictures directory and creates it if
     * absent, so the caller always gets an existing path.
     */
    private File getDailAlbumDir() {
        File file = new File(FileUtils.getAppDir(context, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dailAlbum");
        FileUtils.createDir(file);
        return file;
    }

    private File getDailDir() {
        File file = new File(FileUtils.getAppDir(context, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(file);
        return file;
    }

    /**
     * Handles an AMap fix. A result is used only when its error code is 0 and a presenter exists;
     * other codes are logged, and a null result is ignored.
     */
    private void onAmapLocation(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                if (presenter != null) {
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    String country=aMapLocation.getCountry();
                    // Compares the country against a fixed literal. A match sets lastSelectedIndex
                    // to 1 and any other value sets 0, in line with the country-code check in
                    // startFusedLocation.
                    if("中国".equals(country)){
                        SettingsManager.lastSelectedIndex=1;
                    }else{
                        SettingsManager.lastSelectedIndex=0;
                    }
                    // Stops the client after the first good fix; the option already asks for a
                    // single fix.
                    if (null != locationClient) {
                        locationClient.stopLocation();
                    }
                    presenter.loadWeather(latitude, longitude);
                    ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                    if (serverUserInfo != null) {
                        // Objects.equals treats two nulls as equal, so the stored profile is
                        // rewritten only when the province or city changed. Note that the province
                        // is stored in the country field.
                        if (!Objects.equals(serverUserInfo.getCountry(), aMapLocation.getProvince()) || !Objects.equals(serverUserInfo.getCity(), aMapLocation.getCity())) {
                            serverUserInfo.setCountry(aMapLocation.getProvince());
                            serverUserInfo.setCity(aMapLocation.getCity());
                            SPUtils.put(context, SPUtils.USER_INFO, new Gson().toJson(serverUserInfo));
                            refreshUserData();
                        }
                    }
                }
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                LogUtils.e(TAG, "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Shows the fragment at position and hides the current one, adding the target to the container
     * the first time it is used.
     */
    protected synchronized void switchFragment(int position) {
        // If the current fragment is no longer in the list, indexOf returns -1 and the switch goes
        // ahead.
        if (currentFragment != null && fragments.indexOf(currentFragment) == position) {
            //当前fragment不需要切换
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An out-of-range position leaves the begun transaction uncommitted, so the screen stays
        // as it is.
        if(position>=0&&position<fragments.size()){
            Fragment target = (Fragment) fragments.get(position);
            // After the first add, switching only toggles hide and show, which keeps each page's
            // views and state alive.
            if(!target.isAdded()){
                transaction.add(ViewIds.container, target);
            }
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // commitAllowingStateLoss lets this run from handlers or onResume paths after state
            // was saved without throwing. The change may be lost if the activity is then
            // recreated.
            transaction.show(target).commitAllowingStateLoss();
            currentFragment = target;
        }
    }


    @Override
    public void onSelected(int pos) {
    }

    /**
     * Sets the static index before selecting, so a later initTabs or onResume keeps the sport page
     * at index 1.
     */
    public void showSportFragment(){
        selectedTabIndex = 1;
        selectTab(1);
        if(sportFragment instanceof SportFragment){
            ((SportFragment)sportFragment).showDiscoverPage();
        }
    }

    /**
     * Index 0 and up is checked only against the upper bound; the dot view lives in each tab's
     * custom view.
     */
    protected void showTabDot( int i) {
        showRedDot=true;
        if(i<tabs.size()) {
            TabLayout.Tab tab = (TabLayout.Tab) tabs.get(i);
            tab.getCustomView().findViewById(ViewIds.tv_dot).setVisibility(View.VISIBLE);
        }
    }

    protected void hideTabDot(int i) {
        showRedDot=false;
        if(i<tabs.size()) {
            TabLayout.Tab tab = (TabLayout.Tab) tabs.get(i);
            tab.getCustomView().findViewById(ViewIds.tv_dot).setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        // Hides the dot on whichever tab is selected at the moment.
        hideTabDot(selectedTabIndex);
    }

    public static void openDefaultPage(Context context) {
        AppNavigator.getInstance().openDefaultPage(context);
    }

    /**
     * Returns to the main screen: an open one comes to the front with the screens above it
     * closed, otherwise a new one starts.
     */
    public static void sendUserCommand(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_main;
    }

    @Override
    protected void initData( Bundle savedInstanceState) {
        // Installed on the BleManager singleton, where it captures this activity. On API 31 and up
        // it requests location and Bluetooth scan and connect, handing disconnectDevice to
        // PermissionHelper; older versions disconnect at once.
        BleManager.getInstance().fallbackTask = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    String[] permissions = new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                    };
                    PermissionHelper.getInstance().requestPermissions(MainBaseActivity.this, MainBaseActivity::disconnectDevice, permissions);

                } else {
                    BleManager.getInstance().disconnect();
                }
            }
        };
        // Starts the data service only if it is not running. From API 26 startForegroundService is
        // used, and the platform then expects the service to call startForeground promptly.
        if (!ServiceUtils.isServiceRunning(MyApp.getInstance(), DataService.class.getName()))  {
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(new Intent(this, DataService.class));
            } else {
                startService(new Intent(this, DataService.class));
            }
        }
        JobHandlerService.scheduleJob(this);
        // Runs last, after the services and job are set up, because it may open the login page and
        // finish this activity.
        checkLoginState();
    }

    private void initAfterLogin() {

        checkGpsPermission();

        enableNotificationReceiver();
        //固件升级
        boolean DFU_MODE = (boolean) SPUtils.get(context, "dfu_mode", false);
        // Stays 0 if reading the firmware file throws. With no stored value the read returns -1,
        // and neither 0 nor -1 matches the type check below.
        int type = 0;
        try {
            type = (Integer) SPUtils.getFromFile(context, "FIRMWARE_INFO","FIRMWARE_TYPE",-1);
        }catch (Exception e){}
        // Prompts only when the stored dfu_mode flag is true and either the connection state is 2
        // or the stored firmware type is 8.
        if ((WatchBleManager.getInstance().getConnectionState() == 2 || 8 == type) && DFU_MODE) {
            showFirmwareUpgradeDialog();
        }
        // Once either button of the overlay dialog has set this flag, later logins skip the
        // prompt.
        Boolean flag = (Boolean) SPUtils.get(this, "Overlays_Permission", false);
        if(!flag){
            // Posted as what 2 with a 1000 ms delay; WeakActivityHandler shows it only if an
            // activity is resumed by then.
            messageHandler.sendEmptyMessageDelayed(2,1000);
        }
    }


    public void showSportFragmentAndStart() {
        selectedTabIndex = 1;
        selectTab(1);
        if(sportFragment instanceof SportFragment){
            ((SportFragment)sportFragment).showSportPage();
        }
    }

    private void showFirmwareUpgradeDialog() {
        // The dialog can't be cancelled by back or an outside touch, so only the positive button
        // closes it and opens an upgrade screen.
        if (firmwareDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringResourceIds.string_tip);
            builder.setMessage(StringResourceIds.string_firmware_device_no_upgrade_again);
            builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> {
                DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                if(deviceAdapterData!=null) {
                    boolean xFwUpdate = deviceAdapterData.getXFwUpdate();
                    // Device plan 8 opens FirmwareXkyUpgradeActivity with true, an XFwUpdate flag
                    // opens it with false, and anything else, including missing adapter data,
                    // opens FirmwareUpgradeActivity with true.
                    if(deviceAdapterData.getDevicePlan()==8){
                        FirmwareXkyUpgradeActivity.start(context,true);
                    }else if(xFwUpdate){
                        FirmwareXkyUpgradeActivity.start(context,false);
                    }else{
                        FirmwareUpgradeActivity.start(context,true);
                    }
                }else{
                    FirmwareUpgradeActivity.start(context,true);
                }
            });
            builder.setCancelable(false);
            firmwareDialog = builder.create();
            firmwareDialog.setOnDismissListener(dialog -> firmwareDialog = null);
            firmwareDialog.setCancelable(false);
            firmwareDialog.setCanceledOnTouchOutside(false);
            firmwareDialog.show();
        }
    }

    /**
     * Asks OverlayUtils to ensure the permission, then shows one reusable dialog that lists
     * permission screens and skip or settings buttons.
     */
    private void showPermissionDialog(){
        //权限
        OverlayUtils.ensurePermission(this);
        // This value is captured when the dialog is built, and cl_item3 opens overlay settings
        // only if it was false then. onActivityResult later updates only the dialog's displayed
        // state.
        boolean flag = OverlayUtils.hasPermission(this);
        // Built once per activity; later calls just show the same instance again.
        if(overlayPermissionDialog==null){
            overlayPermissionDialog=new PermissionDialog(this).build();
            overlayPermissionDialog.setPermissionGranted(flag);
            overlayPermissionDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == ViewIds.rl_view||id==ViewIds.cl_item4){//权限管理
                        PermissionManageActivity.start(context);
                    }else if (id == ViewIds.cl_item1) {
                        PermissionSettingActivity.start(context);
                    }else if (id == ViewIds.cl_item2) {
                        PermissionSettingActivity.start(context);
                    }else if (id == ViewIds.cl_item3) {
                        if(!flag){
                            openOverlaySettings();
                        }
                    }else if (id == ViewIds.tv_nav) {
                        //暂时跳过
                        SPUtils.put(MainBaseActivity.this,"Overlays_Permission",true);
                        overlayPermissionDialog.dismiss();
                    }
                    else if(id == ViewIds.tv_pos){
                        //去设置
                        overlayPermissionDialog.dismiss();
                        // Both the skip and the settings button store the flag, so initAfterLogin
                        // stops scheduling this prompt.
                        SPUtils.put(MyApp.getInstance(),"Overlays_Permission",true);
                        PermissionManageActivity.start(context);
                    }
                }
            });
        }
        overlayPermissionDialog.show();
    }

    private static void onGoogleSignOut(Task<Void> task) {
        LogUtils.i("google sign out success");
    }

    /**
     * Posted after a tjd start and reposted by generateEcgData itself, so it repeats each second
     * until a tjd data or end event, or onDestroy, removes it.
     */
    private Runnable ecgTimeoutTask = () -> generateEcgData();
    /**
     * 35 template values; each pass writes 36 numbers because a trailing 0 is added.
     */
    private int[] ecgWaveTemplate = new int[]{-168, 34, -34, 67, 101, 168, 236, 269, 337, 269, 236, 67, 101, 67, 67, 34, 0, 67, 34, 34, 101, 101, 67, 67, 101, 67, 0, -34, 34, 34, 202, 438, -168, 0, 67};

    /**
     * Clearing the pending flag here is what allows the next end or data event to save a new
     * report.
     */
    private void resetEcgState(){
        ecgReportPending = false;
        ecgReportData = null;
        ecgDetails = "";
        ecgSum = 0;
        ecgCount = 0;
    }

    private void generateEcgData(){
        int value;
        int max;
        int min;
        Random random = new Random();
        // Builds the ECG detail string from the fixed template, not from any value received. It is
        // run through ecgTimeoutTask each second from one second after a tjd start, or earlier when
        // a tjd data event arrives first.
        for(int index = 0; index < ecgWaveTemplate.length; index++) {
            max = Math.abs(ecgWaveTemplate[index]) + 10;
            min = Math.abs(ecgWaveTemplate[index]) - 10;
            if (ecgWaveTemplate[index] > 0) {
                // Keeps each sample within 10 of the template's magnitude. Template 34 gives max
                // 44 and min 24; nextInt(44) is 0 to 43, mod 21 is 0 to 20, and adding 24 gives 24
                // to 44. A negative entry such as -168 yields -158 to -178.
                value = random.nextInt(max) % (max - min + 1) + min;
            } else {
                value = -(random.nextInt(max) % (max - min + 1) + min);
            }

            // No comma before the first value, so the string never starts with one.
            if (TextUtils.isEmpty(ecgDetails)) {
                ecgDetails = ecgDetails + value;
            } else {
                ecgDetails = ecgDetails + "," + value;
            }
            // Each pass ends with an extra 0 after the last template value.
            if (index == ecgWaveTemplate.length - 1) {
                ecgDetails = ecgDetails + "," + 0;
            }
        }

        // Reschedules itself, so each further second appends another 36-value pass to ecgDetails.
        messageHandler.postDelayed(ecgTimeoutTask, 1000);
    }

    /**
     * Shows a server notice with its own layout and colors, and records it so showNotifyAt can
     * skip it later.
     */
    private void showStyledNotify(AppNotify notify){
        String style = notify.getStyle();
        // The style is the JSON layout read by Gson; showNotifyAt calls this method only when the
        // style is non-empty.
        NotifyStyle notifyStyle = new Gson().fromJson(style, NotifyStyle.class);
        CustomDialog dialog = new CustomDialog(this);
        dialog.setContent(
                notify.getImg(),
                notifyStyle.getWidth(),
                notify.getTitle(),
                notifyStyle.getTitleColor(),
                notify.getDesc(),
                notifyStyle.getDescColor(),
                notify.getMainButton(),
                notifyStyle.getButtonTitleColor(),
                notifyStyle.getButtonBackgroundColor(),
                notifyStyle.getButtonBackImage(),
                notifyStyle.getButtonWidth(),
                notifyStyle.getButtonHeight(),
                notifyStyle.getButtonX(),
                notifyStyle.getButtonY(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String format = DateUtils.format(new Date());
                        int type = notify.getType();
                        // The notice type chooses the destination; types not listed only close the
                        // dialog.
                        switch (type) {
                            case 4:
                                WebActivity.start(context, 10, notify.getMainButtonValue());
                                break;
                            case 5:
                                //外部浏览器打开
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notify.getMainButtonValue()));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 6:
                                MedalListActivity.start(context);
                                break;
                            //跳转VIP
                            case 7:
                                VipActivity.launch(context);
                                break;
                            case 8:
                                if (NetworkUtils.isConnected(context)) {
                                    // For this type the button value must be an integer string,
                                    // which is passed to AppNavigator as the page id.
                                    AppNavigator.getInstance().openWithId(context,Integer.parseInt(notify.getMainButtonValue()),"","",0,null);
                                } else {
                                    showMessage(getString(StringResourceIds.string_connect_net));
                                }
                                break;
                            case 11:
                                AppNavigator.getInstance().openPage(context, 6, 0, null);
                                break;
                            case 12:
                                AppNavigator.getInstance().openPage(context, 1, 0, null);
                                break;
                            case 13:
                                AppNavigator.getInstance().openPage(context, 2, 0, null);
                                break;
                            case 14:
                                AppNavigator.getInstance().openPage(context, 3, 0, null);
                                break;
                            case 15:
                                if (UserOperationManager.get().getWatchInfo() != null) {
                                    DialCustomHomeActivity.start(context,0);
                                } else {
                                    showMessage("Server configuration error , Error code is 20001"); //服务器配置错误 错误码20001
                                }
                                break;
                            case 16:
                                WeightActivity.start(context);
                                break;
                            case 17:
                                SleepDetailActivity.start(context , format);
                                break;
                            case 18:
                                HeartDetailActivity.start(context,format);
                                break;
                            case 19 : {
                                String recentDay = (String) SPUtils.get(context, "menstrual_recent_day", "");
                                if (recentDay == null || recentDay.isEmpty()) {
                                    FemaleGuideActivity.start(context);
                                } else {
                                    FemaleInfoActivity.start(context);
                                }
                                break;
                            }
                            case 20 :
                                showSportFragmentAndStart();
                            break;
                            //权限跳转
                            case 21:
                                PermissionManageActivity.start(context);
                                break;
                            //跳转发现页
                            case 22:
                                showSportFragment();
                                break;
                            case 23:
                                DialMarketActivity.start(context);
                                break;
                        }
                    }
                });
        dialog.setListener(new CustomDialog.OnCloseListener() {
                @Override
                public void cancel() {
                    dialog.dismiss();
                }
        });
        dialog.show();
        // showNotifyAt compares this value by equality with stored record timestamps, so both
        // places must build it with the same expression.
        long timestamp = DateUtils.parseToSeconds(DateUtils.format(new Date())) * 1000L;
        AppNotifyRecord appNotifyRecord = new AppNotifyRecord();
        appNotifyRecord.setMid(UserOperationManager.get().getUid());
        appNotifyRecord.setReleaseTime(notify.getReleaseTime());
        appNotifyRecord.setTimestamp(timestamp);
        presenter.saveNotifyRecord((appNotifyRecord));
    }

    /**
     * Decides whether the notice at index is shown or skipped, and stores index in NotifyData in
     * both cases so showNextNotify can continue from it.
     */
    private void showNotifyAt(List notifyDatas, int index) {
        AppNotify notify = (AppNotify) notifyDatas.get(index);
        List<AppNotifyRecord> records = presenter.queryNotifyRecords(notify.getReleaseTime());
        // Mechanism 1 allows one display per day. Any other value allows a display only if no
        // record exists for that release time.
        int mechanism = notify.getMechanism();
        //每天一次弹窗
        if (mechanism == 1) {
            if (records != null && records.size() > 0) {
                long timestamp = DateUtils.parseToSeconds(DateUtils.format(new Date())) * 1000L;
                boolean flag = false;
                for (AppNotifyRecord record : records) {
                    // All records are scanned; any single record with today's value suppresses the
                    // notice.
                    if (record.getTimestamp() == timestamp) {
                        flag = true;
                    }
                }
                if (!flag) {
                    String style = notify.getStyle();
                    if (style != null && !style.isEmpty()) {
                        showStyledNotify(notify);
                    } else {
                        //App升级
                        if (notify.getType() == 1 || notify.getType() == 2) {
                            showUpgradeNotify(notify);
                        } else {
                            showDialogNotify(notify);
                        }
                    }
                    NotifyData notifyData = UserOperationManager.get().getNotifyData();
                    notifyData.setIndex(index);
                    UserOperationManager.get().setNotifyData(notifyData);
                } else {
                    NotifyData notifyData = UserOperationManager.get().getNotifyData();
                    notifyData.setIndex(index);
                    UserOperationManager.get().setNotifyData(notifyData);
                    showNextNotify();
                }
            } else {
                String style = notify.getStyle();
                if (style != null && !style.isEmpty()) {
                    showStyledNotify(notify);
                } else {
                    //App升级
                    if (notify.getType() == 1 || notify.getType() == 2) {
                        showUpgradeNotify(notify);
                    } else {
                        showDialogNotify(notify);
                    }
                }
                NotifyData notifyData = UserOperationManager.get().getNotifyData();
                notifyData.setIndex(index);
                UserOperationManager.get().setNotifyData(notifyData);
            }
        } else {
            new StringBuilder().append("records:").append(records);
            // For mechanisms other than 1, any earlier record means the notice has been seen, so
            // the queue moves on.
            if (records != null && records.size() > 0) {
                NotifyData notifyData = UserOperationManager.get().getNotifyData();
                notifyData.setIndex(index);
                UserOperationManager.get().setNotifyData(notifyData);
                showNextNotify();
            } else {
                String style = notify.getStyle();
                if (style != null && !style.isEmpty()) {
                    showStyledNotify(notify);
                } else {
                    //App升级
                    if (notify.getType() == 1 || notify.getType() == 2) {
                        showUpgradeNotify(notify);
                    } else {
                        showDialogNotify(notify);
                    }
                }
                NotifyData notifyData = UserOperationManager.get().getNotifyData();
                notifyData.setIndex(index);
                UserOperationManager.get().setNotifyData(notifyData);
            }
        }
    }

    /**
     * Plain notice dialog. Its type switch handles fewer destinations than showStyledNotify; types
     * 19 to 22 only close it.
     */
    private void showDialogNotify(AppNotify notify) {
        NewThemeDialog dialog = new NewThemeDialog(this);
        dialog.setTitle(notify.getTitle());
        dialog.setDescription(notify.getDesc(), notify.getDescColor());
        dialog.loadImage(notify.getImg());
        dialog.setOption(notify.getMainButton(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String format = DateUtils.format(new Date());
                int type = notify.getType();
                switch (type) {
                    case 4:
                        WebActivity.start(context, 10, notify.getMainButtonValue());
                        break;
                    case 5:
                        //外部浏览器打开
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notify.getMainButtonValue()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        MedalListActivity.start(context);
                        break;
                    //跳转VIP
                    case 7:
                        VipActivity.launch(context);
                        break;
                    case 8:
                        if (NetworkUtils.isConnected(context)) {
                            AppNavigator.getInstance().openWithId(context,Integer.parseInt(notify.getMainButtonValue()),"","",0,null);
                        } else {
                            showMessage(getString(StringResourceIds.string_connect_net));
                        }
                        break;
                    case 11:
                        AppNavigator.getInstance().openPage(context, 6, 0, null);
                        break;
                    case 12:
                        AppNavigator.getInstance().openPage(context, 1, 0, null);
                        break;
                    case 13:
                        AppNavigator.getInstance().openPage(context, 2, 0, null);
                        break;
                    case 14:
                        AppNavigator.getInstance().openPage(context, 3, 0, null);
                        break;
                    case 15:
                        if (UserOperationManager.get().getWatchInfo() != null) {
                            DialCustomHomeActivity.start(context , 0);
                        } else {
                            showMessage("Server configuration error , Error code is 20001"); //服务器配置错误 错误码20001
                        }
                        break;
                    case 16:
                        WeightActivity.start(context);
                        break;
                    case 17:
                        SleepDetailActivity.start(context, format);
                        break;
                    case 18:
                        HeartDetailActivity.start(context,format);
                        break;
                    case 23 :
                        DialMarketActivity.start(context);
                        break;
                }
            }
        });
        dialog.setListener(new NewThemeDialog.NewThemeDialogListener() {
            @Override
            public void onOptionClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Records the display in the same way as showStyledNotify, which enables the once-per-day
        // and once-ever checks.
        long timestamp = DateUtils.parseToSeconds(DateUtils.format(new Date())) * 1000L;
        AppNotifyRecord appNotifyRecord = new AppNotifyRecord();
        appNotifyRecord.setMid(UserOperationManager.get().getUid());
        appNotifyRecord.setReleaseTime(notify.getReleaseTime());
        appNotifyRecord.setTimestamp(timestamp);
        presenter.saveNotifyRecord((appNotifyRecord));
    }

    /**
     * Shows an app-upgrade notice whose title is used as the version text; types 1 and 2 come here
     * from showNotifyAt.
     */
    private void showUpgradeNotify(AppNotify notify) {
        UpgradeDialog dialog = new UpgradeDialog(this);
        dialog.setContent(getString(StringResourceIds.app_version, notify.getTitle()), notify.getDesc(), notify.getDescColor());
        dialog.setButtonTexts(notify.getMainButton(), notify.getSecondaryButton());
        // Type 1 gets no ignore button and is saved as JSON under "force_upgrade", so onResume can
        // show it again while that version is newer.
        if (notify.getType() == 1) {
            dialog.hideIgnoreButton();
            SPUtils.put(context,"force_upgrade",(new Gson()).toJson(notify));
        }
        dialog.loadBackdrop(notify.getImg());
        dialog.setListener(new UpgradeDialog.UpgradeDialogListener() {
            @Override
            public void onUpgrade() {
                dialog.dismiss();
                try {
                    // Opens the store page for this package; if no activity can handle the market
                    // URI, the exception shows the no-store message.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    showMessage(getString(StringResourceIds.app_no_store));
                    e.printStackTrace();
                }
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Type 1 is not recorded, so showNotifyAt's record check can't suppress it.
        if (notify.getType() != 1) {
            long timestamp = DateUtils.parseToSeconds(DateUtils.format(new Date())) * 1000L;
            AppNotifyRecord appNotifyRecord = new AppNotifyRecord();
            appNotifyRecord.setMid(UserOperationManager.get().getUid());
            appNotifyRecord.setReleaseTime(notify.getReleaseTime());
            appNotifyRecord.setTimestamp(timestamp);
            presenter.saveNotifyRecord((appNotifyRecord));
        }
    }

    /**
     * When the selection listener is attached, selecting the tab runs onTabIndexSelected, which
     * switches the page; the direct switchFragment call then returns early. It still switches when
     * tabs are not built yet or the tab is already selected.
     */
    public void selectTab(int currentTab){
        if(tabLayout2!=null&&tabs!=null&&currentTab<tabs.size()) {
            tabLayout2.selectTab((TabLayout.Tab) tabs.get(currentTab));
        }
        switchFragment(currentTab);
    }

    /**
     * Static so it can serve as the method reference passed to PermissionHelper.
     */
    private static void disconnectDevice(){
        BleManager.getInstance().disconnect();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        //解析intent
        Uri tData = getIntent().getData();
        if(tData!=null){
            String code = tData.getQueryParameter("code");
        }
    }

    /**
     * Starts the device refresh, then initializes the RtkCore and RtkDfu SDKs with logging off,
     * and the Bugly crash reporter, before setting the flag that WeakActivityHandler checks.
     */
    @Override
    protected void initEvent() {
        //刷新设备
        this.presenter.refreshDevice();
        RtkCore.initialize(this, new RtkConfigure.Builder()
                .debugEnabled(false)
                .printLog(false)
                .logTag("OTA")
                .build());

        RtkDfu.initialize(this, false);
        CrashReport.initCrashReport(this.getApplicationContext(), SettingsManager.buglyAppId, false);
        // Static, so the flag stays set for later instances in the same process.
        rtkInitialized = true;
    }

    @SuppressLint("MissingPermission")
    private void checkGpsPermission() {
        // When location services are off, a dialog sends the user to settings and onActivityResult
        // 1010 continues. When they are on, the permission request runs unless it has been
        // recorded before.
        boolean locationEnabled = NumberUtils.isLocationEnabled(this);//GPS定位是否开启了

        if (locationEnabled) {
            // A true stored value skips the request, so no location fetch starts from this path.
            boolean isLocationPermission = (boolean) SPUtils.get(this, "location_Permission", false);
            if(!isLocationPermission) {
                requestLocationPermission();
            }
        } else {
            //需要用户自己去打开GPS定位
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringResourceIds.string_tip);
            builder.setMessage(StringResourceIds.please_open_Gps);
            // Opens system location settings with request code 1010. The dialog can't be cancelled
            // otherwise, and its dismiss listener clears the field.
            builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> openLocationSettings(dialog, which));
            gpsDialog = builder.create();
            gpsDialog.setOnDismissListener((DialogInterface dialog) -> {
                gpsDialog = null;
            });
            gpsDialog.setCancelable(false);
            gpsDialog.setCanceledOnTouchOutside(false);
            gpsDialog.show();
        }
    }

    /**
     * Static and rewritten by updateViews; it decides whether the third page is the discover page.
     */
    protected static boolean appFound=false;
    private static boolean rtkInitialized = false;

    /**
     * Used only when window insets are unavailable: no permanent menu key and no hardware back key
     * are taken to mean an on-screen bar.
     */
    private boolean hasSoftNavigationBar(){
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !(hasMenuKey || hasBackKey);
    }

    private void updateNavigationBarHeight(View decorView){
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets != null) {
            // API 30 and up reports navigation bar visibility directly. Older versions treat a
            // bottom system inset above 0 as a visible bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                navigationBarVisible = insets.isVisible(WindowInsets.Type.navigationBars());
            } else {
                navigationBarVisible = insets.getSystemWindowInsetBottom() > 0;
            }
        } else {
            navigationBarVisible = hasSoftNavigationBar();
        }
        int navigationBarHeight =0;
        if(navigationBarVisible){
            navigationBarHeight=AppUtils.getNavigationBarHeight(context);
        }
        if(tabs!=null&&!tabs.isEmpty()) {
            TabLayout.Tab tab = (TabLayout.Tab) tabs.get(0);
            View empty=tab.getCustomView().findViewById(ViewIds.v_empty);
            // Every tab shares one spacer height, so checking the first tab is enough to tell
            // whether any tab needs resizing.
            if(empty.getLayoutParams().height!=navigationBarHeight) {
                for (TabLayout.Tab tl : (List<TabLayout.Tab>) tabs) {
                    View v=tl.getCustomView().findViewById(ViewIds.v_empty);
                    ViewGroup.LayoutParams layoutSwitchParams = v.getLayoutParams();
                    layoutSwitchParams.height=navigationBarHeight;
                    v.setLayoutParams(layoutSwitchParams);
                }
            }
        }
        // Rebuilds the tabs afterwards, and initTabs sizes the new spacers from
        // navigationBarVisible again.
        updateViews();
    }

    private void checkNavigationBar() {
        View decorView = getWindow().getDecorView();
        // Posted to the decor view so it runs after attachment; before that getRootWindowInsets
        // returns null.
        decorView.post(() -> {
            updateNavigationBarHeight(decorView);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The check runs before super.onCreate, so it happens ahead of the base class setup, and
        // only when the app_resource string equals "0".
        if("0".equals(getString(StringResourceIds.app_resource))) {
            ResourceGuard.verify(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start because the navigation bar can change while the screen is in the
        // background.
        checkNavigationBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 returns from location settings and 1012 from overlay settings.
        if (requestCode == 1010) {
            boolean locationEnabled = NumberUtils.isLocationEnabled(this);//GPS定位是否开启了
            if (locationEnabled) {
                refreshWeather();
            }
        } else if (requestCode == 1012) {
            // Refreshes only a dialog that is still showing; the stored skip flag is left
            // unchanged.
            if (overlayPermissionDialog != null && overlayPermissionDialog.getDialog().isShowing()) {
                overlayPermissionDialog.setPermissionGranted(OverlayUtils.hasPermission(this));
            }
        }
    }

    private void openOverlaySettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1012);
    }

    /**
     * Reloads adapter data, sets appFound and the device store flag, and then rebuilds fragments,
     * titles, icons and tab views in that order.
     */
    private void updateViews() {
        LogUtils.i(getClass().getSimpleName(), "checkView");
        DeviceAdapterData daf = UserOperationManager.get().getDeviceAdapterData();
        // Falls back to the presenter's stored copy when nothing is in memory.
        if (daf == null && presenter != null) {
            daf = presenter.loadDeviceAdapterData();
        }
        if (daf != null && daf.isAppFound()) {
            appFound = true;
        } else {
            appFound = false;
        }
        //App应用网页地址
        if(daf!=null){
            String store=daf.getStore();
            if(store!=null&&!store.isEmpty()){
                LogUtils.i(TAG,"store2="+store);
                deviceStoreSupported=true;
                UserOperationManager.get().setSupportStore(true);
                UserOperationManager.get().setStoreUrl(store);
            }else{
                deviceStoreSupported=false;
                // A device without a store clears the shared store flag only when the server
                // config also has no store.
                if(!this.serverStoreSupported) {
                    UserOperationManager.get().setSupportStore(false);
                }
            }
        }else{
            LogUtils.i(TAG,"store2 is null");
            deviceStoreSupported=false;
            if(!this.serverStoreSupported) {
                UserOperationManager.get().setSupportStore(false);
            }
        }
        // initTabs reads titles and icons by the same index, so all three lists must be rebuilt
        // before it runs.
        initFragments();
        initTabTitles();
        initTabIcons();
        initTabs();
    }

    /**
     * Requests location only for a stored user with a bound device MAC. Once permission is
     * granted, requestLocation starts a fix.
     */
    private void requestLocationPermission() {
        String langData = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (!TextUtils.isEmpty(langData)) {
            ServerUserInfo data = new Gson().fromJson(langData, ServerUserInfo.class);
            if (data != null) {
                ServerUserInfo.ServerUserDevice device = data.getDevice();
                if (device != null && !TextUtils.isEmpty(device.getMac())) {
                    String[] permissions = new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                    };
                    PermissionHelper.getInstance().requestPermissions(this, this::requestLocation, permissions);
                }
            }
        }
    }

    private void requestLocation(){
        Boolean useGmap=MapProviderUtils.useAMap(  context);
        // useAMap returning false selects the fused provider and true selects AMap. Exceptions
        // from AMap setup are printed, and no fused fallback is tried.
        if(!useGmap) {
            //使用Android原生定位
            startFusedLocation();
        }else{
            try {
                //使用高德定位
                startAmapLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private AlertDialog gpsDialog;

    private void openLocationSettings(DialogInterface dialog, int which) {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1010);
    }


    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * The client and option are created once and reused by later calls; onDestroy stops and
     * releases the client.
     */
    private void startAmapLocation() throws Exception {
        if (null == locationClient) {
            locationClient = new AMapLocationClient(this);
        }

        if (null == locationOption) {
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationCacheEnable(false);
            // A single, freshest fix with the cache off, so each call reports a new position.
            locationOption.setOnceLocation(true);
            locationOption.setOnceLocationLatest(true);
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }


        // Stop before start restarts any request in progress with the current listener and option.
        if (null != locationClient) {
            //设置定位监听
            locationClient.setLocationListener(this::onAmapLocation);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.stopLocation();
            locationClient.startLocation();
        }
    }

    @SuppressLint("MissingPermission")
    private void startFusedLocation() {
        // Needs either fine or coarse permission; with neither, nothing is requested.
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // 检查位置权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // 创建位置请求
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setNumUpdates(1) // 设置获取单次位置
                    .setInterval(3000); // 更新间隔
            // 请求位置更新
            fusedLocationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Only the first location of the result is used.
                    List<Location> locs = locationResult.getLocations();
                    if(locs.size()>0){
                        double latitude=locs.get(0).getLatitude();
                        double longitude=locs.get(0).getLongitude();
                        // 获取地理位置编码
                        Geocoder geocoder = new Geocoder(context);
                        try {
                            List<Address> adds = geocoder.getFromLocation(latitude, longitude, 10);
                            if(adds!=null&&adds.size()>0){
                                Address addressObj = adds.get(0);
                                LogUtils.e(TAG,"address = " + addressObj.toString());
                                //该地址对象所在的国家/地区简写(如 China -> CN)
                                String countryCode =addressObj.getCountryCode();
                                //获取设备所在国家
                                String addLine =addressObj.getCountryName();
                                // The country code sets 1 or 0, and the country name can then only
                                // raise the value to 1. For example, a null code with the name
                                // "China" ends at 1.
                                if(countryCode!=null&&countryCode.equals("CN")){
                                    SettingsManager.lastSelectedIndex=1;
                                }else{
                                    SettingsManager.lastSelectedIndex=0;
                                }
                                if(addLine!=null&&addLine.equals("China")){
                                    SettingsManager.lastSelectedIndex=1;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Weather is still loaded when geocoding threw IOException, with the
                        // region index left as it was.
                        if (presenter != null) {
                            presenter.loadWeather(latitude, longitude);
                        }
                        // Removes this callback after the first result, together with the single
                        // update set in the request.
                        fusedLocationClient.removeLocationUpdates(this);
                        refreshUserData();

                    }
                }
            }, Looper.getMainLooper());
        }
    }

    /**
     * Four or five icons, matching the titles built by initTabTitles under the same conditions.
     */
    protected void initTabIcons(){
        tabIcons.clear();
        tabIcons.add(DrawableRes.st_tab_health);
        tabIcons.add(DrawableRes.st_tab_sport);
        // Discover wins over store; the store icon appears only when no app page is found and
        // either store source is on.
        if(appFound){
            tabIcons.add(DrawableRes.st_tab_discover);
        }else {
            if (this.serverStoreSupported||this.deviceStoreSupported) {
                //应用商店
                tabIcons.add(DrawableRes.st_tab_store);
            }
        }
        tabIcons.add(DrawableRes.st_tab_device);
        tabIcons.add(DrawableRes.st_tab_mine);
    }

    protected void initTabTitles(){
        tabTitles.clear();
        tabTitles.add(getString(StringResourceIds.string_health));
        tabTitles.add(getString(StringResourceIds.string_sport));//运动
        if(appFound){
            tabTitles.add(getString(StringResourceIds.app_discover));//发现
        }else {
            if (this.serverStoreSupported||this.deviceStoreSupported) {
                //应用商店
                tabTitles.add(getString(StringResourceIds.app_store));
            }
        }
        tabTitles.add(getString(StringResourceIds.string_device));
        tabTitles.add(getString(StringResourceIds.string_mine));
    }

    /**
     * Keeps the order health, sport, optional page, device, mine. Existing fragment instances are
     * reused, and the create methods can be overridden by subclasses.
     */
    protected void initFragments(){
        if(!fragments.contains(healthFragment)) {
            if(healthFragment==null){
                healthFragment=createHealthFragment();
            }
            fragments.add(healthFragment);
        }
        if(!fragments.contains(sportFragment)) {
            if(sportFragment==null){
                sportFragment=createSportFragment();
            }
            fragments.add(sportFragment);
        }
        // Same condition as the third title and icon, so the three lists keep one length.
        if(appFound||this.serverStoreSupported||this.deviceStoreSupported) {
            if (!fragments.contains(discoverFragment)) {
                if(discoverFragment==null) {
                    discoverFragment = createDiscoverFragment();
                }
                // Size 4 means the other four pages are present, so discover is inserted at 2. On
                // the first build the size is 2 here, so appending also puts it at index 2.
                if(fragments.size()==4){
                    fragments.add(2,discoverFragment);
                }else {
                    fragments.add(discoverFragment);
                }
            }
        }else {
            // Size 5 means the optional page is at index 2. The field keeps its instance, so a
            // later re-add reuses the same fragment.
            if(fragments.size()==5) {
                fragments.remove(2);
            }
        }

        if(!fragments.contains(deviceFragment)) {
            if(deviceFragment==null){
                deviceFragment=createDeviceFragment();
            }
            fragments.add(deviceFragment);
        }
        if(!fragments.contains(mineFragment)) {
            if(mineFragment==null){
                mineFragment=createMineFragment();
            }
            fragments.add(mineFragment);
        }
    }

    protected BaseFragment createHealthFragment(){
        return new HealthFragment();
    }

    public BaseFragment createSportFragment() {
        return new SportFragment();
    }

    public BaseFragment createDiscoverFragment(){
        return new DiscoverFragment();
    }

    public BaseFragment createDeviceFragment() {
        return new DeviceFragment();
    }

    public BaseFragment createMineFragment() {
        return new MineFragment();
    }

    /**
     * Recreates every tab view from titles and icons, then selects the saved index and shows its
     * page.
     */
    protected void initTabs(){

        tabLayout2 = (TabLayout) findViewById(ViewIds.tabLayout2);
        // Clamps a stale index, for example 4 with 4 fragments becomes 3.
        if(selectedTabIndex>fragments.size()-1){
            selectedTabIndex=fragments.size()-1;
        }
        tabLayout2.removeAllTabs();
        // The listener is removed during the rebuild so that addTab and selectTab don't run
        // onTabIndexSelected and its loads; it is added back at the end.
        tabLayout2.removeOnTabSelectedListener(tabSelectedListener);
        tabs.clear();
        // Follows the page on screen when the list changed. For example, with device at 2 of 4,
        // inserting discover moves device to 3, so the index becomes 3.
        if(currentFragment!=null&&fragments.contains(currentFragment)) {
            selectedTabIndex=fragments.indexOf(currentFragment);
        }
        int navigationBarHeight = 0;
        if(navigationBarVisible){
            navigationBarHeight=AppUtils.getNavigationBarHeight(context);
        }
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout2.newTab();
            View tabView = LayoutInflater.from(context).inflate(LayoutRes.layout_main_tab, null);
            ImageView iv_logo = tabView.findViewById(ViewIds.iv_logo);
            TextView title = tabView.findViewById(ViewIds.tv_sport_type);
            View v=tabView.findViewById(ViewIds.v_empty);
            ViewGroup.LayoutParams layoutSwitchParams = v.getLayoutParams();
            layoutSwitchParams.height=navigationBarHeight;
            v.setLayoutParams(layoutSwitchParams);
            ImageLoader.getInstance()
                    .load((Integer) this.tabIcons.get(i),
                            iv_logo);
            title.setText((CharSequence) tabTitles.get(i));
            tab.setCustomView(tabView);
            tabs.add(tab);
            if (i == selectedTabIndex) {
                selectedTab=tab;
            }
            // The red dot is restored only on the last tab, the mine page.
            if (i==tabTitles.size()-1&&showRedDot) {
                tabView.findViewById(ViewIds.tv_dot).setVisibility(View.VISIBLE);
            }
            tabLayout2.addTab(tab);
        }
        if(selectedTab!=null) {
            tabLayout2.selectTab(selectedTab);
        }
        // Returns early when the current fragment is already at that index.
        switchFragment(selectedTabIndex);
        tabLayout2.addOnTabSelectedListener(tabSelectedListener);
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int tabPosition = tab.getPosition();
            // getPosition returns -1 for a tab that is not in the layout, and those tabs are
            // ignored.
            if (tabPosition != -1) {
                selectedTabIndex = tabPosition;
                onTabIndexSelected(selectedTabIndex);
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onTabIndexSelected(int tabPosition) {
        selectedTabIndex = tabPosition;
        switchFragment(tabPosition);
        this.presenter.loadUnreadCount();
        long timestamp = (long) SPUtils.get(context, "notify_time", 0L);
        // 1000*60*60*4 is 14,400,000 ms. With no stored time the default 0 makes the first
        // selection load the list.
        if (System.currentTimeMillis() - timestamp >= 1000 * 60 * 60 * 4L) {
            DeviceAdapterData daf = UserOperationManager.get().getDeviceAdapterData();
            if (daf != null) {
                this.presenter.loadNotifyList(daf.getNumber(), daf.getDevicePlan());
            } else {
                this.presenter.loadNotifyList(null, null);
            }
        }
    }

    @Override
    public void onMessageEvent(final EventMessage message) {
        super.onMessageEvent(message);
        switch (message.getName()) {
            case "change_device_adapter_info": {
                // Debounced to 500 ms on the shared handler. This also cancels a pending
                // refreshAfterConfig, and the newest request wins.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(() -> {
                    //是否支持app，是否支持商店
                    LogUtils.i(getClass().getSimpleName(), "CHANGE_DEVICE_ADPATER_INFO");
                    if (MainBaseActivity.this.presenter == null) {
                        return;
                    }
                    DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                    if (adapterData == null) {
                        adapterData = MainBaseActivity.this.presenter.loadDeviceAdapterData();
                    }

                    // Tabs are rebuilt only when app support or device store support changed, when
                    // the third tab does not match the store flags, or when no adapter data can be
                    // found.
                    boolean refresh = false;
                    if (adapterData != null) {
                        boolean adapterAppFound = adapterData.isAppFound();
                        if (adapterAppFound != appFound) {
                            refresh = true;
                        }
                        String store=adapterData.getStore();
                        boolean adapterStoreSupported = false;
                        if(store!=null&&!store.isEmpty()){
                            adapterStoreSupported = true;
                        }

                       if(adapterStoreSupported!=deviceStoreSupported){
                           refresh=true;
                       }
                       // Size 5 means the optional page is present. For example, 5 pages with no
                       // app and no store, or 4 pages with a server store, trigger a rebuild.
                       if((fragments.size()==5)!=(adapterAppFound||adapterStoreSupported||serverStoreSupported)){
                           refresh=true;
                       }

                    } else {
                        refresh = true;
                    }
                    if (refresh) {
                        updateViews();
                    }
                }, 1000/2);
            }
            break;
            case "go_mainactivity_sport": {
                showSportFragmentAndStart();
            }
            break;
            case "go_mainactivity_course":{
                showSportFragment();
            }
            break;
            case "query_vip": {
                ((MainPresenter)presenter).loadVipTotal();
            }
            break;
            // Standard start events only reset the state; these families send real values
            // afterwards.
            case "receive_ecg_start":
            case "receive_mtk_new_ecg_start":
            case "receive_frk_new_ecg_start": {
                resetEcgState();
            }
            break;
            case "receive_tjd_new_ecg_start": {
                resetEcgState();
                // Fallback: from 1000 ms on, generateEcgData adds one template pass each second
                // until the tjd data or end event.
                messageHandler.postDelayed(ecgTimeoutTask,1000) ;
            }
            break;
            case "receive_ecg_data":
            case "receive_mtk_new_ecg_data":
            case "receive_frk_new_ecg_data": {
                //单个数据
                int d=(int) message.getData();
                // The event data must be an Integer. Each value feeds only the average, while the
                // details get one template pass per value.
                ecgSum+=d;
                ecgCount++;
                int randomValue;
                int valueToAdd;
                int currentValue;
                Random random = new Random();
                // Appends one 36-value template pass for every data event received.
                for(int index = 0; index < ecgWaveTemplate.length; index++) {
                    randomValue = Math.abs(ecgWaveTemplate[index]) + 10;
                    valueToAdd = Math.abs(ecgWaveTemplate[index]) - 10;

                    if (ecgWaveTemplate[index] > 0) {
                        currentValue = random.nextInt(randomValue) % (randomValue - valueToAdd + 1) + valueToAdd;
                    } else {
                        currentValue = -(random.nextInt(randomValue) % (randomValue - valueToAdd + 1) + valueToAdd);
                    }

                    if (TextUtils.isEmpty(ecgDetails)) {
                        ecgDetails = ecgDetails + currentValue;
                    } else {
                        ecgDetails = ecgDetails + "," + currentValue;
                    }
                    if (index == ecgWaveTemplate.length - 1) {
                        ecgDetails = ecgDetails + "," + 0;
                    }
                }
            }
            break;
            case "receive_ecg_end":
            case "receive_mtk_new_ecg_end":
            case "receive_frk_new_ecg_end": {
                //保存心电数据
                saveEcgReport();
            }
            break;
            case "receive_tjd_new_ecg_data": {
                // Runs the fallback generator now, if it has not run, because tjd data arrived. This
                // single value replaces the running average.
                if (TextUtils.isEmpty(ecgDetails)) {
                    // Generates a pass if nothing has been written yet, so the saved report always
                    // has details.
                    generateEcgData();
                }
                messageHandler.removeCallbacks(ecgTimeoutTask);
                int d=(int) message.getData();
                // A tjd session reports a single value, so the average equals that value.
                ecgSum=d;
                ecgCount=1;
                //保存心电数据
                saveEcgReport();
            }
            break;
            case "receive_tjd_new_ecg_end": {
                messageHandler.removeCallbacks(ecgTimeoutTask);
                // Ends the tjd session: the report is saved unless its data event saved it.
                saveEcgReport();
            }
            break;
            case "receive_mtk_ecg_data": {
                //分割数据
                String d=(String) message.getData();
                if(!TextUtils.isEmpty(d)) {
                    // The data is split on "|". For example, "72|10|-5" adds 72 to the sum, raises
                    // the count by one and appends "10,-5" to the details.
                    String[] array = d.split("\\|");
                    for (int index = 0; index < array.length; index++) {
                        String key = array[index];
                         if(index==0){
                             ecgSum+=Integer.parseInt(key);
                             ecgCount++;
                         }else{
                             if (TextUtils.isEmpty(ecgDetails)) {
                                 ecgDetails = ecgDetails + key;
                             } else {
                                 ecgDetails = ecgDetails + "," + key;
                             }
                         }
                    }
                }
            }
            break;
            case "receive_mtk_ecg_start_or_end": {
                String d=(String) message.getData();
                // "0" saves and "1" starts over; any other value is ignored.
                if("0".equals(d)){
                    saveEcgReport();
                }else if("1".equals(d)){
                    //开始，重新计算
                    resetEcgState();
                }
            }
            break;
        }

    }

    /**
     * Builds and saves at most one report per session from the collected average and details.
     */
    private void saveEcgReport(){
        if (ecgReportPending) {
            return;
        }
        // The flag is set even when details are empty, so an empty session also blocks later saves
        // until resetEcgState.
        ecgReportPending = true;
        if(!TextUtils.isEmpty(ecgDetails)) {
            long timestamp = System.currentTimeMillis() / 1000L;
            ecgReportData = new EcgReportData();
            // Integer division, for example 215 over 3 gives 71; a count of 0 gives 0 instead of
            // throwing.
            ecgReportData.setAvgHeart(ecgCount == 0 ? 0 : ecgSum/ecgCount);
            ecgReportData.setMid(UserOperationManager.get().getUid());
            ecgReportData.setMacAddress(UserOperationManager.get().getMac());
            ecgReportData.setTimestamp(timestamp);
            // Seconds are multiplied back to milliseconds for formatting, so fractions of a second
            // are dropped.
            ecgReportData.setDateTimes(DateUtils.formatMillis(timestamp*1000, "yyyy-MM-dd HH:mm:ss"));
            ecgReportData.setHeight(UserOperationManager.get().getHeight());
            ecgReportData.setWeight((int) UserOperationManager.get().getWeight());
            ecgReportData.setUpload(false);
            ecgReportData.setDetails(ecgDetails);
            presenter.saveEcgReport(ecgReportData);
        }
    }

    /**
     * Does nothing while the presenter is null, so the location callbacks can call it at any time.
     */
    public void refreshUserData() {
        if (presenter != null) {
            presenter.loadUserInfo();
        }
    }

    @Override
    public void onLoginFailed() {
        super.onLoginFailed();
        // With a user already in memory the app continues offline with that user; without one it
        // returns to the login page.
        if (UserOperationManager.get().getServerUserInfo() != null) {
            initAfterLogin();
        } else {
            LoginActivity.openLoginPage(context);
            finish();
        }
    }

    @Override
    public void onLoginSucceeded() {
        super.onLoginSucceeded();
        showMessage(context.getString(StringResourceIds.string_login_success));
        // Users with unfinished base settings also get the unit settings page, and initAfterLogin
        // still runs after it opens.
        if (!UserOperationManager.get().getServerUserInfo().isFinishBaseSetting()) {
            UnitSettingActivity2.start(context);
        }
        initAfterLogin();
    }

    @Override
    public void onConnectSucceeded() {
        super.onConnectSucceeded();
        // Weather refresh needs a connected watch, so it is retried here once a connection
        // succeeds.
        refreshWeather();
    }

    @Override
    public void showEcgError() {
        LogUtils.i(TAG,"onSaveEcgReportDataFail");
    }

    @Override
    public void showEcgReport(EcgReportData ecgReport) {
        LogUtils.i(TAG,"onSaveEcgReportDataSuccess");
    }

    @Override
    public void onAdapterNotFound() {
        super.onAdapterNotFound();
        showMessage(getString(StringResourceIds.string_bind_fail)+", 17");
        // Unbinds locally: adapter data, account and binding preferences are reset. Then
        // "response_bind" is posted with the connected device and the BLE manager is
        // reinitialized.
        UserOperationManager.get().resetDeviceAdapterData();
        AccountManager.getInstance().clear();
        SPUtils.getEditor(context)
                .putBoolean("bind_device",false)
                .putString("deviceName","")
                .putString("mac","")
                .putInt("battery",0)
                .apply();
        EventBus.getDefault().post(new EventMessage("response_bind", WatchBleManager.getInstance().getConnectedDevice()));
        WatchBleManager.getInstance().initialize();
    }

    private void enableNotificationReceiver(){
        if(NumberUtils.isNotificationEnabled(context)){
            PackageManager pm = getPackageManager();
            // The component is turned off and then on before it is started. DONT_KILL_APP keeps
            // the app process running across both changes.
            pm.setComponentEnabledSetting(new ComponentName(this,NotificationReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this,NotificationReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
            // API 26 and up needs startForegroundService for a service started from here.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(new Intent(this, NotificationReceiver.class));
            } else {
                startService(new Intent(this, NotificationReceiver.class));
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void refreshWeather(){
        if(!WatchBleManager.getInstance().isConnected()){
            LogUtils.w(TAG,"not connected");
            return;
        }
        DeviceAdapterData d = UserOperationManager.get().getDeviceAdapterData();
        if(d!=null&&d.getWeatherForecast()){
            checkGpsPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(getClass().getSimpleName(),"onResume");
        // Refreshes unread counts on every resume, then handles notices, alarms, weather, tab,
        // rating and the notice queue.
        presenter.loadUnreadCount();
        long timestamp = (long) SPUtils.get(context, "notify_time", 0L);
        // After 4 hours the stored forced upgrade is cleared and the notice list reloaded. Before
        // that, a stored forced upgrade is shown again while its version is newer.
        if (System.currentTimeMillis() - timestamp >= 1000 * 60 * 60 * 4L) {
            SPUtils.put(context, "force_upgrade", "");
            DeviceAdapterData daf = UserOperationManager.get().getDeviceAdapterData();
            if (daf != null) {
                this.presenter.loadNotifyList(daf.getNumber(), daf.getDevicePlan());
            } else {
                this.presenter.loadNotifyList(null, null);
            }
        } else {
            String storedNotify = (String) SPUtils.get(context, "force_upgrade", "");
            if (storedNotify != null && !storedNotify.isEmpty()) {
                AppNotify notify = (new Gson()).fromJson(storedNotify, AppNotify.class);
                if (notify != null) {
                    String tle = notify.getTitle();
                    if (tle != null && !tle.isEmpty()) {
                        // The versions are compared part by part as integers, e.g. "2.1.5" against
                        // "2.1.4", so the dialog is shown. A version not higher clears the stored
                        // notice.
                        if (compareVersions(tle, SettingsManager.versionName) > 0) {
                            showUpgradeNotify(notify);
                        } else {
                            SPUtils.put(context, "force_upgrade", "");
                        }
                    }
                }
            }
        }
        ActivityStack st = ActivityStack.getInstance();
        //不在查找手机页面, 别的和通知页面需要有停止
        if (st.findActivity(FindPhoneActivity.class) == null || AlarmPlayer.getInstance().isPlaying()) {
            // Stops the alarm when FindPhoneActivity is not in the stack, and also whenever the
            // alarm is playing.
            AlarmPlayer.getInstance().stopAlarm();
        }

        if(NumberUtils.isLocationEnabled(this)) {
            long currentTimeMillis = System.currentTimeMillis();
            // With no stored time the default is one hour ago, so the difference is exactly
            // 3,600,000 and the refresh runs.
            long weatherTimestamp = (long) SPUtils.get(context, "weather_timestamp", currentTimeMillis - 60 * 60 * 1000L);//一小时
            if (currentTimeMillis - weatherTimestamp >= 3600000L) {
                refreshWeather();
            }
        }
        // Reapplies the static index, which showSportFragment or showSportFragmentAndStart may
        // have changed from elsewhere.
        selectTab(selectedTabIndex);
        int versionCodeOld=SPUtils.getInt(context,"star_version_number",0);
        boolean starFlag = (boolean) SPUtils.get(context, "star_flag", false);
        int versionCode=0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the rating dialog once per version code when star_flag and
        // SettingsManager.isOffline are set. For example, stored 0 and version 12 show it and
        // store 12, so it stays hidden until the version rises.
        if(versionCode>versionCodeOld&&starFlag&&SettingsManager.isOffline){
            showRateDialog();
            SPUtils.put(context, "star_version_number", versionCode);
        }
        // Moves the notice queue forward by one on every resume; showNotifyList starts a new queue
        // at 0.
        showNextNotify();
    }

    /**
     * Compares dotted versions part by part. For example, "2.10" against "2.9" compares 10 with 9
     * and is positive, while "2.1" against "2.1.0" is 0 because missing parts count as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Integer.compare(versionPart(pa, i), versionPart(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            // A missing part or one that is not an integer counts as 0, so "2.1b" compares like
            // "2.0".
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Moves to the notice after the stored index, if the list has one; otherwise the queue ends
     * quietly.
     */
    private void showNextNotify(){
        NotifyData notifyData = UserOperationManager.get().getNotifyData();
        if (notifyData != null) {
            int index = notifyData.getIndex();
            index++;
            List<AppNotify> notifyDatas = notifyData.getDatas();
            if (notifyDatas != null) {
                if (index < notifyDatas.size()) {
                    showNotifyAt(notifyDatas, index);
                }
            }
        }
    }

    /**
     * Built once and reused. Its buttons open the store page, open feedback, or just close.
     */
    public void showRateDialog(){
        if(rateDialog==null) {
            rateDialog = new RateDialog(this).build();
            rateDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if(id==ViewIds.tv_pos){
                        //评价
                        rateDialog.dismiss();
                        try {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            showMessage(getString(StringResourceIds.app_no_store));
                            e.printStackTrace();
                        }
                    }else  if(id==ViewIds.tv_pos2){
                        //反馈
                        rateDialog.dismiss();
                        FeedbackListActivity.start(context);
                    }else if(id==ViewIds.tv_pos3){
                        //取消
                        rateDialog.dismiss();

                    }
                }
            });
        }
        rateDialog.show();
    }

    @Override
    protected MainPresenter createPresenter() {
        return new HomeDataPresenter(this);
    }

    private long lastBackPressTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // The first back press, or any press more than 2000 ms after the last, shows a toast
            // and is consumed. A second press within 2000 ms finishes all activities and then
            // passes on to super.
            if ((currentTime - lastBackPressTime) > 2000) {
                Toast.makeText(this, StringResourceIds.quit_app, Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
                return true;
            }else{

                ActivityStack stack = ActivityStack.getInstance();
                stack.finishAll();

            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed overlay prompt and the repeating ECG task, so neither runs after
        // destruction.
        messageHandler.removeCallbacksAndMessages(null);
        if(generalDialog!=null){
            generalDialog.dismiss();
            generalDialog=null;
        }
        if(firmwareDialog!=null){
            firmwareDialog.dismiss();
            firmwareDialog=null;
        }
        if (gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
        // Releases the AMap client; a later startAmapLocation would create a new one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the login check again when an existing instance is brought forward, as
        // sendUserCommand does with CLEAR_TOP and SINGLE_TOP.
        checkLoginState();
    }

    /**
     * Decides from the stored user whether to show login, base settings or the main flow. Some
     * login types trust the stored profile, while others log in again through the presenter.
     */
    private void checkLoginState() {
        // Stays true unless a login-type branch finds its required id; a missing profile or an
        // unknown type leads to the login page.
        boolean loginActivity = true;
        // 已发起登录请求时，登录完成后再初始化
        boolean loginPending = false;
        // True means base settings are unfinished, which sends the user to the unit settings page
        // instead of initAfterLogin.
        boolean initAfterLogin = false;
        String userInfo = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (!TextUtils.isEmpty(userInfo)) {
            ServerUserInfo data = new Gson().fromJson(userInfo, ServerUserInfo.class);
            if(data!=null){
                LogUtils.i(TAG,data.toString());
                ServerUserInfo.ServerUserDevice device = data.getDevice();
                if (device != null && !TextUtils.isEmpty(device.getMac())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // On API 31 and up, a bound device without BLUETOOTH_CONNECT triggers a
                        // request for location and Bluetooth permissions, with disconnectDevice as
                        // the callback.
                        if(ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_CONNECT)!=PackageManager.PERMISSION_GRANTED) {
                            String[] permissions = new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                            };
                            PermissionHelper.getInstance().requestPermissions(this, MainBaseActivity::disconnectDevice, permissions);
                        }
                    }
                }
                switch (data.getLoginType()){
                    // Types 0, 3, 4 and 6 use the in-memory user if present. Otherwise they log in
                    // again and set loginPending, so initAfterLogin runs from onLoginSucceeded or
                    // onLoginFailed.
                    case 0: {
                        if (!TextUtils.isEmpty(data.getEmail())) {
                            loginActivity = false;
                            ServerUserInfo phoneCodeInfo = UserOperationManager.get().getServerUserInfo();
                            if (phoneCodeInfo != null) {
                                initAfterLogin = !UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                            } else {
                                if (!TextUtils.isEmpty(data.getPassword())) {
                                    presenter.loginByEmail(data.getEmail(), data.getPassword());
                                    loginPending = true;
                                }
                            }
                        }
                    }
                    break;
                    // Types 1, 2, 7, 8 to 10 and 11 copy the stored profile into memory without a
                    // server login.
                    case 1:{
                        if (!TextUtils.isEmpty(data.getWxOpenid())) {
                            loginActivity = false;
                            UserOperationManager.get().setServerUserInfo(data);
                            initAfterLogin = !data.isFinishBaseSetting();
                        }
                    }
                    break;
                    case 2: {
                        if (!TextUtils.isEmpty(data.getQqOpenid())) {
                            loginActivity = false;
                            UserOperationManager.get().setServerUserInfo(data);
                            initAfterLogin = !data.isFinishBaseSetting();
                        }
                    }
                    break;
                    case 3:{
                        if (!TextUtils.isEmpty(data.getFacebookId())) {
                            loginActivity = false;
                            ServerUserInfo facebookIdInfo = UserOperationManager.get().getServerUserInfo();
                            if (facebookIdInfo != null) {
                                initAfterLogin = !UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                            } else {
                                presenter.loginByFacebook(data.getFacebookId());
                                loginPending = true;
                            }
                        }
                    }
                    break;
                    case 4:{
                        if (!TextUtils.isEmpty(data.getTwitterId())) {
                            loginActivity = false;
                            ServerUserInfo twitterIdInfo = UserOperationManager.get().getServerUserInfo();
                            if (twitterIdInfo != null) {
                                initAfterLogin = !UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                            } else {
                                presenter.loginByTwitter(data.getTwitterId());
                                loginPending = true;
                            }
                        }
                    }
                    break;
                    case 6:{
                        if (!TextUtils.isEmpty(data.getDeviceUniqueId())) {
                            loginActivity = false;
                            ServerUserInfo deviceUniqueIdInfo = UserOperationManager.get().getServerUserInfo();
                            if (deviceUniqueIdInfo != null) {
                                initAfterLogin = !UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                            } else {
                                presenter.loginByDeviceKey(data.getDeviceUniqueId());
                                loginPending = true;
                            }
                        }
                    }
                    break;
                    case 7:{
                        if (!TextUtils.isEmpty(data.getGoogleId())) {
                            loginActivity = false;
                            UserOperationManager.get().setServerUserInfo(data);
                            initAfterLogin = !data.isFinishBaseSetting();
                        }
                    }
                    break;
                    case 8:case 9:case 10:{
                        if (!TextUtils.isEmpty(data.getPhone())) {
                            loginActivity = false;
                            UserOperationManager.get().setServerUserInfo(data);
                            initAfterLogin = !data.isFinishBaseSetting();
                        }
                    }
                    break;
                    case 11:{
                        if (!TextUtils.isEmpty(data.getEmail())) {
                            loginActivity = false;
                            UserOperationManager.get().setServerUserInfo(data);
                            initAfterLogin = !data.isFinishBaseSetting();
                        }
                    }
                    break;
                }
            }
        }
        // Without a usable login the login page opens and this activity finishes.
        if (loginActivity) {
            LoginActivity.openLoginPage(context);
            finish();
        } else {
            ((MainPresenter)presenter).loadVipTotal();
            // Unfinished settings open the unit settings page, and initAfterLogin is not run from
            // here.
            if (initAfterLogin) {
                UnitSettingActivity2.start(context);
            } else {
                // A pending login runs initAfterLogin from onLoginSucceeded or onLoginFailed, so
                // it is skipped here to avoid running twice.
                if (!loginPending) {
                    initAfterLogin();
                }
                // Resumes a temporarily saved sport session with defaults of type 2, goal type
                // 1000 and an empty mode id.
                boolean sportSaveTemporarily = (boolean) SPUtils.get(context, "sport_save_temporarily", false);
                if(sportSaveTemporarily){
                    int sportType = (int) SPUtils.get(context, "sport_save_type", 2);
                    int goalType = (int) SPUtils.get(context, "sport_save_goal_type", 1000);
                    String modeId = (String)SPUtils.get(context, "sport_save_goal_value", "");
                    SportActivity.startSportWithPermission(context, sportType, goalType, modeId);
                }
            }
        }
    }

    @Override
    public void onTokenLoginFailed() {
        super.onTokenLoginFailed();
        // The token failure clears all local user data before the login page opens.
        clearLocalData();
        LoginActivity.openLoginPage(context);
        finish();
    }

    @Override
    public void showNotifyList(List notifyDatas) {
        LogUtils.i(TAG,"onResponseAppNotifyData");
        long timestamp = System.currentTimeMillis();
        // Stored even for an empty list, which restarts the 4-hour window used by onResume and
        // onTabIndexSelected.
        SPUtils.put(context, "notify_time", timestamp);
        if (notifyDatas != null && notifyDatas.size() > 0) {
            NotifyData notifyData = new NotifyData();
            notifyData.setDatas(notifyDatas);
            // Starts a new queue at index 0 and shows the first notice; showNextNotify continues
            // from there.
            notifyData.setIndex(0);
            UserOperationManager.get().setNotifyData(notifyData);
            showNotifyAt(notifyDatas, 0);
        }
    }

    @Override
    public void showNotifyError() {
        LogUtils.i(TAG,"onResponseAppNotifyFail");
    }

    @Override
    public void onConnectFailed() {
        super.onConnectFailed();
    }

    @Override
    public void showConfig(AppConfigData acd) {
        LogUtils.i(TAG,"onResponseDiscoverSuccess");
        if(acd!=null) {
            // Keeps the whole config as JSON under "help_config" for other screens.
            SPUtils.put(context, "help_config", new Gson().toJson(acd));
            // For one build flavor matched by name, the ad switch is copied into
            // SettingsManager.isRegistered and stored.
            if("WearPro_huawei".equalsIgnoreCase(SettingsManager.flavor)){
              SettingsManager.isRegistered="Y".equals(acd.getHuaweiAdSwitch());
              SPUtils.put(context, "huawei_ad_switch", SettingsManager.isRegistered);
            }
            // The member switch offers VIP (the Mine tab's row, the market's VIP page and tickets);
            // medals are earned once the config is in.
            SettingsManager.isSyncing = "Y".equals(acd.getMember());
            SettingsManager.isLoaded = true;

            // The floating help view starts only when the switch is "Y" and the fast_help
            // preference, true by default, is set.
            String quickHelpSwitch= acd.getQuickHelpSwitch();
            if(quickHelpSwitch!=null&&"Y".equals(quickHelpSwitch)) {
                boolean fastHelp = (boolean) SPUtils.get(context, "fast_help", true);
                if(fastHelp) {
                    initFloatingView();
                }
            }
            //App应用网页地址
            String store=acd.getStore();
            if(store!=null&&!store.isEmpty()){
                LogUtils.i(TAG,"store1 = "+store);
                // The server store flag is combined with the device flag; clearing the shared
                // store support needs both to be off.
                serverStoreSupported=true;
                UserOperationManager.get().setSupportStore(true);
                UserOperationManager.get().setStoreUrl(store);
            }else{
                LogUtils.i(TAG,"store is null1");
                serverStoreSupported=false;
                if(!this.deviceStoreSupported) {
                    UserOperationManager.get().setSupportStore(false);
                }
            }

            // Debounced on the same handler as adapter changes, so this cancels a pending adapter
            // check and always rebuilds afterwards.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(() -> refreshAfterConfig(), 1000 / 2);
        }
    }

    /**
     * Rebuilds the tabs unconditionally, unlike the adapter-change path, which first checks
     * whether anything differs.
     */
    private void refreshAfterConfig(){
        LogUtils.i(getClass().getSimpleName(),"onResponseAppConfigSuccess");
        updateViews();
    }

}
