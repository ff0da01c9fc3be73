/*
 * Runs the watch device screen. It shows a bound or an unbound panel based on the "bind_device"
 * preference, and sends every tap through onClick; most actions there first need connection state
 * 2 and no sync in progress. Settings toggles keep a boolean field, a preference and a switch icon
 * in step, then send a command through a helper chosen by WatchBleManager's watch type. Binding
 * starts from a menu, the no-bind text or a QR result and goes through checkBluetoothAndScan,
 * which either opens a scan screen or runs a timed scan for one address on handler15. Presenter
 * and event callbacks repaint the sync progress, connection text, firmware badge and which feature
 * rows are visible.
 */
package com.weldevo.zd.mvp.fragment;

import app.res.ColorRes;
import app.res.LayoutRes;
import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.mediatek.wearable.MapController;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.NetworkSharingManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.MtkCommandManager;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.DeviceAdapterPresenter;
import com.cylalia.lib_core.mvp.view.activity.AlarmClockReminderActivity;
import com.cylalia.lib_core.mvp.view.activity.AmazonBindMailActivity;
import com.cylalia.lib_core.mvp.view.activity.AppMarketActivity;
import com.cylalia.lib_core.mvp.view.activity.AppStoreActivity;
import com.cylalia.lib_core.mvp.view.activity.BluetoothCallActivity;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.mvp.view.activity.ConnectProgressActivity;
import com.cylalia.lib_core.mvp.view.activity.ContactSyncActivity;
import com.cylalia.lib_core.mvp.view.activity.DialStoreMainActivity;
import com.cylalia.lib_core.mvp.view.activity.DialUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.DialXkyUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.EcgReportHistoryActivity;
import com.cylalia.lib_core.mvp.view.activity.FirmwareUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.FirmwareXkyUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.GameHomeActivity;
import com.cylalia.lib_core.mvp.view.activity.GestureActivity;
import com.cylalia.lib_core.mvp.view.activity.MenstrualAssistantActivity;
import com.cylalia.lib_core.mvp.view.activity.MyQRCaptureActivity;
import com.cylalia.lib_core.mvp.view.activity.NFCSelectActivity;
import com.cylalia.lib_core.mvp.view.activity.NotificationListActivity;
import com.cylalia.lib_core.mvp.view.activity.QRCodeSelectActivity;
import com.cylalia.lib_core.mvp.view.activity.ReminderSetting2Activity;
import com.cylalia.lib_core.mvp.view.activity.ScanDeviceActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.BasePopupWindow;
import com.cylalia.lib_core.widgets.TipDialog2;

import app.bluetooth.WatchBleManager;

import pickerbuilder.WheelPickerBuilder;

import scan.ScanCallback;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pickerview.WheelPickerView;

import contract.IDevicePresenter;
import contract.IDeviceView;

import app.res.ViewIds;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.MipmapRes;
import app.res.ArrayRes;
import settings.WristLightConfig;
import settings.FeatureSet;

import repository.DataRepository;
import repository.WatchDataSource;

import model.WristbandConfig;

import storage.PathProvider;

import events.EventDispatcher;

import bluetooth.ScanDevice;

import apputil.AppInfoUtils;

import notify.CallNotifyManager;

/**
 * Serves as the presenter's view, the scan callback target and the click listener for every view
 * registered in initViews. State is split between the fields below and preferences read by key, so
 * a field can differ from its preference until a refresh method such as refreshSwitchStates or
 * onRaiseHandChanged reloads it.
 */
public class DeviceFragment extends BaseBluetoothDataFragment<IDevicePresenter> implements IDeviceView, ScanCallback {

    public static final String TAG = "DeviceFragment";

    /**
     * Opens the system notification-listener settings. It is started with request code 104 from
     * the notification prompt, and onActivityResult checks access again when that screen returns.
     */
    private static final Intent notificationListenerIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

    private ImageView moreButton;

    private RelativeLayout noBindLayout;
    private NestedScrollView bindLayout;

    private TextView bindNameText;//设备名称
    private TextView connectStateText;//已连接，未连接
    private TextView batteryText;//电量
    private TextView synDataText;//同步数据
    private TextView firmwareVersionText;//固件版本

    private ImageView raiseHandSwitch;//抬手亮屏开关
    private ImageView callReminderSwitch;
    private ImageView smsReminderSwitch;
    private ImageView cameraSwitch;
    private ImageView syncDataImage;
    private ImageView newFirmwareImage;
    /**
     * Shared by both more-button menus. Whether it is showing decides if a new popup is built, so
     * one field holds whichever variant was built last.
     */
    BasePopupWindow popupWindow;

    private RelativeLayout qrCodeLayout;

    private TextView cameraTitleText;
    private TextView heartDetectionTitleText;

    private TextView timeSystemText;
    private RelativeLayout timeSystemLayout;
    private RelativeLayout raiseHandLayout;
    private RelativeLayout heartDetectionLayout;
    private RelativeLayout ecgDetectionLayout;
    private ConstraintLayout dialPushLayout;
    private ConstraintLayout gameLayout;
    private RelativeLayout firmwareVersionLayout;
    private RelativeLayout notificationLayout;
    private RelativeLayout callReminderLayout;
    private RelativeLayout smsReminderLayout;
    private RelativeLayout cameraSwitchLayout;
    private RelativeLayout bluetoothCallLayout;
    private RelativeLayout findDeviceLayout;
    private RelativeLayout cameraLayout;
    private RelativeLayout menstrualLayout;
    private RelativeLayout syncContactLayout;
    private RelativeLayout nfcLayout;
    private RelativeLayout appStoreLayout;
    private RelativeLayout gestureLayout;
    private RelativeLayout disturbModeLayout;
    private RelativeLayout sedentaryLayout;
    private RelativeLayout waterReminderLayout;
    private RelativeLayout alarmLayout;
    private RelativeLayout reminderModeLayout;

    private ObjectAnimator syncAnimator;//同步数据旋转
    private ObjectAnimator findDeviceAnimator;//查找设备旋转

    /**
     * Loaded from the "bind_device" preference in initData, set true by onConnectSuccess and false
     * by onBindResponse. It picks the more-button menu and the text shown by updateConnectState.
     */
    private boolean isBound;//是否已绑定设备
    private boolean raiseBrightEnabled;//抬手亮屏开关
    private boolean callNotifyEnabled;
    private boolean smsNotifyEnabled;

    /**
     * Address taken from the last QR result by onQrCodeResult. The targeted scan compares each
     * found device's address against it, and checkBluetoothAndScan refuses QR mode while it is
     * empty.
     */
    private String macAddress;

    //扫描超时时间,默认30秒
    private int scanTimeoutMs = 30 * 1000;

    /**
     * True while a targeted scan runs. It is cleared by onDeviceNotFound, onConnectSuccess and
     * onConnectFail, and it blocks the scan-QR text from opening the scanner again mid-scan.
     */
    boolean scanning = false;

    /**
     * Chooses the binding mode. True opens ScanDeviceActivity to pick from a list; false scans for
     * macAddress with a timeout. The add menu and the no-bind text set it true, and onQrCodeResult
     * sets it false.
     */
    boolean scanWithoutQr = true;

    /**
     * Created with the looper of the thread that constructs the fragment. It carries the scan
     * timeout, the find-device reset and the delayed sync-success step, and onDestroyView removes
     * all of them.
     */
    private Handler handler15 = new Handler();

    private AlertDialog firmwareTipDialog;

    private AlertDialog amazonBindDialog;

    private TipDialog2 firmwareCheckDialog;

    /**
     * Dial push mode copied from adapter data. It stays -1 until a positive value arrives, and
     * onClick uses it to pick which dial screen to open.
     */
    private int newDialCenterValue = -1;

    /**
     * Firmware update mode copied from adapter data. It stays -1 until a positive value arrives,
     * and the firmware methods use it to pick which upgrade screen to open.
     */
    private int newFwUpdateValue = -1;

    /**
     * Set only by handleFirmwareGoto. While true, tapping the game entry opens the firmware check
     * dialog instead of the game screen; onFirmwareUpdateInfo does not change it.
     */
    private boolean hasNewFirmware = false;

    // 扫描超时Runnable
    private Runnable scanTimeoutRunnable = () -> onScanTimeout();

    /**
     * Blocks repeated find requests for the watch types that set it. findDeviceResetRunnable
     * clears it, either from the 10-second fallback or 1000 ms after the watch answers.
     */
    private boolean findingDevice;
    // 查找设备重置 Runnable
    private Runnable findDeviceResetRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on handler15, so the flag is cleared on the same thread that checks it in
            // onClick.
            findingDevice = false;
            if (null != findDeviceAnimator) {
                findDeviceAnimator.cancel();
                findDeviceAnimator.end();
            }
        }
    };

    /**
     * Shows the delete menu used when a device is bound.
     */
    private void showBoundMenu(View view) {
        // A new popup is built only when none is showing, so repeated taps on the more button do
        // not stack menus.
        if (popupWindow == null || !popupWindow.isShowing()){
            popupWindow = new BasePopupWindow.Builder(context)
                    .setAlpha(1)
                    .setLayoutRes(LayoutRes.view_device_pop2)
                    .setAnimationStyle(StyleRes.Pop_Anim_Down)
                    .setViewListener(this::setupDeleteItem)
                    .setOutsideTouchable(true)
                    .build();
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Wires the delete entry of the bound menu. The popup is dismissed before handleUnbind runs,
     * so the confirm dialog does not open over the menu.
     */
    private void setupDeleteItem(View contentView, int layoutRes) {
        RelativeLayout rl_delete = (RelativeLayout) contentView.findViewById(ViewIds.rl_delete);
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                handleUnbind();
            }
        });
    }

    /**
     * Shows the add and scan menu used when no device is bound, with the same only-if-not-showing
     * rule as showBoundMenu.
     */
    private void showUnboundMenu(View view) {
        if (popupWindow == null || !popupWindow.isShowing()){
            popupWindow = new BasePopupWindow.Builder(context)
                    .setAlpha(1)
                    .setLayoutRes(LayoutRes.view_device_pop)
                    .setAnimationStyle(StyleRes.Pop_Anim_Down)
                    .setViewListener(this::setupAddScanItems)
                    .setOutsideTouchable(true)
                    .build();
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Add uses list mode and goes straight to checkBluetoothAndScan. Scan opens the QR scanner;
     * its result later switches the flow to address mode through onQrCodeResult.
     */
    private void setupAddScanItems(View contentView, int layoutRes) {
        RelativeLayout rl_add = (RelativeLayout) contentView.findViewById(ViewIds.rl_add);
        RelativeLayout rl_scan = (RelativeLayout) contentView.findViewById(ViewIds.rl_scan);
        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The flag is reset here because an earlier QR result may have left it false.
                scanWithoutQr = true;
                checkBluetoothAndScan();
            }
        });
        rl_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openQrScanner();
            }
        });
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sets the flag, the "RAISE_BRIGHT" preference and the icon together. The raise-hand toggle
     * uses it to undo its change when the type 4 command cannot be sent or fails.
     */
    private void setRaiseBrightState(boolean enabled) {
        raiseBrightEnabled = enabled;
        SPUtils.put(context, "RAISE_BRIGHT", raiseBrightEnabled);
        raiseHandSwitch.setImageResource(raiseBrightEnabled ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
    }

    /**
     * Compares the first three dot-separated parts as numbers and returns -1, 0 or 1 by the first
     * part that differs. For example, {"1","10"} against {"1","9","5"}: 1 equals 1, then 10 is
     * greater than 9, so the result is 1 without reading the third part. {"2","0"} and
     * {"2","0","0"} compare equal. Parts after the third are ignored, and a non-numeric part
     * throws NumberFormatException to the caller.
     */
    private static int compareVersionParts(String[] a, String[] b) {
        for (int i = 0; i < 3; i++) {
            // A missing part counts as 0, so a two-part version compares against a three-part one
            // without an index error.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_device;
    }

    /**
     * Binds every view once and sends all clicks to onClick. initData and every later callback
     * read these fields, so each view must be found here first.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        moreButton = rootView.findViewById(ViewIds.ib_more);
        //未绑定设备
        noBindLayout = rootView.findViewById(ViewIds.device_no_bind_layout);
        //已绑定设备
        bindLayout = rootView.findViewById(ViewIds.device_bind_layout);
        bindNameText = rootView.findViewById(ViewIds.device_bind_name);
        connectStateText = rootView.findViewById(ViewIds.device_connect_state_tv);
        batteryText = rootView.findViewById(ViewIds.tv_battery_value);
        syncDataImage = rootView.findViewById(ViewIds.iv_sync_data);
        firmwareVersionText = rootView.findViewById(ViewIds.device_firmware_version);

        raiseHandSwitch = rootView.findViewById(ViewIds.device_raise_hand_switchButton);
        callReminderSwitch = rootView.findViewById(ViewIds.device_call_reminder_switchButton);
        smsReminderSwitch = rootView.findViewById(ViewIds.device_sms_reminder_switchButton);
        cameraSwitch = rootView.findViewById(ViewIds.device_camera_switch_switchButton);
        synDataText = rootView.findViewById(ViewIds.device_syn_data);
        newFirmwareImage = rootView.findViewById(ViewIds.device_firmware_version_new);

        qrCodeLayout = rootView.findViewById(ViewIds.device_qrcode_layout);

        cameraTitleText = rootView.findViewById(ViewIds.device_camera_title);
        heartDetectionTitleText = rootView.findViewById(ViewIds.device_heart_detection_title);

        timeSystemLayout = rootView.findViewById(ViewIds.device_time_system_layout);
        timeSystemText = rootView.findViewById(ViewIds.device_time_system);
        raiseHandLayout = rootView.findViewById(ViewIds.device_raise_hand_layout);
        heartDetectionLayout = rootView.findViewById(ViewIds.device_heart_detection_layout);
        ecgDetectionLayout = rootView.findViewById(ViewIds.device_ecg_detection_layout);
        dialPushLayout = rootView.findViewById(ViewIds.device_dial_push_layout);
        gameLayout = rootView.findViewById(ViewIds.device_game_layout);
        firmwareVersionLayout = rootView.findViewById(ViewIds.device_firmware_version_layout);
        notificationLayout = rootView.findViewById(ViewIds.device_notification_layout);
        callReminderLayout = rootView.findViewById(ViewIds.device_call_reminder_layout);
        smsReminderLayout = rootView.findViewById(ViewIds.device_sms_reminder_layout);
        bluetoothCallLayout = rootView.findViewById(ViewIds.device_bluetooth_call_layout);
        findDeviceLayout = rootView.findViewById(ViewIds.device_find_device_layout);
        cameraLayout = rootView.findViewById(ViewIds.device_camera_layout);
        cameraSwitchLayout = rootView.findViewById(ViewIds.device_camera_switch_layout);
        menstrualLayout = rootView.findViewById(ViewIds.device_menstrual_assistant_layout);
        syncContactLayout = rootView.findViewById(ViewIds.device_sync_contact_layout);

        // logoImage and scanQrText are declared near the bottom of the class but are bound here
        // like the others.
        logoImage = rootView.findViewById(ViewIds.device_logo_iv);
        scanQrText = rootView.findViewById(ViewIds.device_scan_qr_tv);

        nfcLayout = rootView.findViewById(ViewIds.device_nfc_layout);

        appStoreLayout = rootView.findViewById(ViewIds.device_app_store_layout);
        gestureLayout = rootView.findViewById(ViewIds.device_gesture_layout);

        disturbModeLayout = rootView.findViewById(ViewIds.device_disturb_mode_layout);
        sedentaryLayout = rootView.findViewById(ViewIds.device_sedentary_reminder_layout);
        waterReminderLayout = rootView.findViewById(ViewIds.device_water_reminder_layout);
        alarmLayout = rootView.findViewById(ViewIds.device_alarm_setting_layout);
        reminderModeLayout = rootView.findViewById(ViewIds.device_reminder_mode_layout);

        // Clicks are registered on rows and, for the call, SMS, raise-hand and camera toggles, on
        // the switch images themselves. Tapping elsewhere on those four rows does nothing.
        rootView.findViewById(ViewIds.ib_more).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_no_bind_tv).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_syn_data_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_find_device_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_raise_hand_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_camera_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_heart_detection_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_ecg_detection_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_dial_push_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.iv_smgame_bg).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_disturb_mode_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_sedentary_reminder_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_water_reminder_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_alarm_setting_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_reminder_mode_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_firmware_version_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_notification_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_menstrual_assistant_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_sync_contact_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_time_system_layout).setOnClickListener(this);

        qrCodeLayout.setOnClickListener(this);
        raiseHandSwitch.setOnClickListener(this);
        callReminderSwitch.setOnClickListener(this);
        smsReminderSwitch.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);
        bluetoothCallLayout.setOnClickListener(this);
        scanQrText.setOnClickListener(this);
        nfcLayout.setOnClickListener(this);
        appStoreLayout.setOnClickListener(this);
        gestureLayout.setOnClickListener(this);
    }

    /**
     * Sets up the first view state: the bound or unbound panel, the sync animator, the connection
     * text, the switches and the feature rows.
     */
    @Override
    protected void initData() {
        // isBound must be loaded before updateConnectState, which branches on it.
        isBound = (boolean) SPUtils.get(context, "bind_device", false);
        bindLayout.setVisibility(isBound ? View.VISIBLE : View.GONE);
        noBindLayout.setVisibility(isBound ? View.GONE : View.VISIBLE);

        // The sync icon turns a full 360 degrees every 1000 ms and repeats until a sync event
        // cancels it.
        syncAnimator = ObjectAnimator.ofFloat(syncDataImage, "rotation", 0f, 360f);
        syncAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        syncAnimator.setDuration(1000);

        // Connection text first, then switches from preferences, then row visibility, which may
        // also load the device logo.
        updateConnectState();
        refreshSwitchStates();

        updateLayoutVisibility();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected IDevicePresenter createPresenter() {
        return new DeviceAdapterPresenter(this);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Single click handler for every registered view, chosen by id. Most branches check connection
     * state 2 (the state updateConnectState labels connected), then that no sync is running, and
     * show a toast for whichever check fails before doing anything.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A bound device gets the delete menu; otherwise the add and scan menu.
        if (v.getId() == ViewIds.ib_more) {
            if (isBound) {//已绑定
                showBoundMenu(moreButton);
            } else {
                showUnboundMenu(moreButton);
            }
        } else if (v.getId() == ViewIds.device_qrcode_layout) {//二维码
            // The QR code screen needs a connection, no running sync and the camera permission.
            // The detached check returns early so no permission request is made without an
            // activity.
            if (WatchBleManager.getInstance().getConnectionState() == 2) {
                if (!AccountManager.getInstance().isSyncing()) {

                    if (getActivity() == null) {
                        return;
                    }

                    PermissionHelper.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            QRCodeSelectActivity.start(context);
                        }
                    }, Manifest.permission.CAMERA);
                } else {
                    Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ViewIds.device_no_bind_tv) {//绑定设备
            // The no-bind text uses list mode, which opens the scan screen instead of scanning for
            // one address.
            scanWithoutQr = true;
            checkBluetoothAndScan();
        } else if (v.getId() == ViewIds.device_scan_qr_tv) {//扫二维码
            // Ignored while a targeted scan is running, so a second scan cannot start on top of
            // the first.
            if (!scanning) {
                openQrScanner();
            }
        } else if (v.getId() == ViewIds.device_syn_data_layout) {//同步数据
            // Every branch first posts the start event, which this fragment handles by starting
            // the spin, then a sync event for its type family. Types 1, 3 and 7 share one event,
            // 2, 6 and 4 each have their own, and 9 and 10 share one. Any other type posts
            // nothing.
            if (WatchBleManager.getInstance().getConnectionState() == 2) {

                if (WatchBleManager.getInstance().getWatchType() == 1 || WatchBleManager.getInstance().getWatchType() == 3 || WatchBleManager.getInstance().getWatchType() == 7) {

                    EventDispatcher.get().post(new EventMessage("receive_step_data_start"));
                    EventDispatcher.get().post(new EventMessage("auto_syn_ble_data"));

                } else if (WatchBleManager.getInstance().getWatchType() == 2) {

                    EventDispatcher.get().post(new EventMessage("receive_step_data_start"));
                    EventDispatcher.get().post(new EventMessage("auto_syn_mtk_data"));
                } else if (WatchBleManager.getInstance().getWatchType() == 6) {

                    EventDispatcher.get().post(new EventMessage("receive_step_data_start"));
                    EventDispatcher.get().post(new EventMessage("auto_syn_tjd_data"));
                } else if (WatchBleManager.getInstance().getWatchType() == 4) {

                    EventDispatcher.get().post(new EventMessage("receive_step_data_start"));
                    EventDispatcher.get().post(new EventMessage("auto_syn_he_tang_data"));
                } else if (9 == WatchBleManager.getInstance().getWatchType() || 10 == WatchBleManager.getInstance().getWatchType()) {
                    // Types 9 and 10 share the same start event and sync event.
                    EventDispatcher.get().post(new EventMessage("receive_step_data_start"));
                    EventDispatcher.get().post(new EventMessage("auto_syn_frk_data"));
                }

            } else {
                showToast(getString(StringResourceIds.please_connect_device_first));
            }
        } else if (v.getId() == ViewIds.device_find_device_layout) {//找手表
            // Find-device needs a connection and no running sync, and then a dialog tells the user
            // to look at the watch.
            if (WatchBleManager.getInstance().getConnectionState() == 2) {
                if (!AccountManager.getInstance().isSyncing()) {

                    // Only types 9 and 10 and the final default branch set findingDevice and post
                    // the 10-second reset. Types 2, 6 and 4 never set it, so their find command
                    // can be sent again at once.
                    if (findingDevice) {
                        showToast(getString(StringResourceIds.string_find_device_not_fast));
                    } else {
                        showFindDeviceDialog();

                        // The command path depends on the watch type; the dialog is shown first,
                        // whatever the command's result.
                        if (WatchBleManager.getInstance().getWatchType() == 2) {
                            MtkCommandManager.getInstance().findDevice();
                        } else if (WatchBleManager.getInstance().getWatchType() == 6) {
                            NetworkSharingManager.getInstance().findDevice();
                        } else if (WatchBleManager.getInstance().getWatchType() == 4) {
                            // The type 4 command runs through an RxJava Completable whose
                            // completion and errors are both ignored.
                            DataRepository.getInstance().findDevice().subscribe(new CompletableObserver() {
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
                        } else if (9 == WatchBleManager.getInstance().getWatchType() || 10 == WatchBleManager.getInstance().getWatchType()) {
                            // The reset is posted before the command, so the guard clears after
                            // 10000 ms even if the watch never answers; a response event shortens
                            // this to 1000 ms.
                            handler15.postDelayed(findDeviceResetRunnable, 10000);
                            WatchBleManager.getInstance().getStateHelper().findDevice();
                            findingDevice = true;
                        } else {
                            handler15.postDelayed(findDeviceResetRunnable, 10000);
                            WatchBleManager.getInstance().getRtkHelper().findDevice();
                            findingDevice = true;
                        }

                    }
                } else {
                    Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                }
            } else {
                showToast(getString(StringResourceIds.please_connect_device_first));
            }
        } else if (v.getId() == ViewIds.device_camera_layout) {
            // Up to Android 12L (S_V2), write storage is requested together with the camera; later
            // versions request only the camera. After the grant, openDeviceCamera does the
            // connection and sync checks.
            if (getActivity() != null) {
                PermissionHelper.getInstance().requestPermissions(getActivity(), () -> openDeviceCamera(), Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 ?
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA} : new String[]{Manifest.permission.CAMERA});
            }

        } else if (v.getId() == ViewIds.device_heart_detection_layout) {//心率检测
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                // Type 4 opens the reminder settings with argument 6 and other types with 2. The
                // disturb, sedentary, water and reminder-mode rows pass 4, 0, 1 and 3.
                if (4 == WatchBleManager.getInstance().getWatchType()) {
                    ReminderSetting2Activity.start(context, 6);
                } else {
                    ReminderSetting2Activity.start(context, 2);
                }
            }
        } else if (v.getId() == ViewIds.device_ecg_detection_layout) {//心电检测
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {

                EcgReportHistoryActivity.start(context);
            }
        } else if (v.getId() == ViewIds.device_notification_layout) {//消息提醒
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                // The notification list opens only when notification-listener access is already
                // enabled. Otherwise a prompt that cannot be cancelled sends the user to the
                // listener settings with request code 104.
                if (NumberUtils.isNotificationListenerEnabled(context)) {

                    NotificationListActivity.start(context);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(StringResourceIds.notificationListener_prompt_title);
                    builder.setMessage(getString(StringResourceIds.notificationListener_prompt_hint, getString(StringResourceIds.app_name)));
                    // The prompt's only button leads to settings; onActivityResult reopens the
                    // list if access was granted there.
                    builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> onNotificationSettingsConfirm(dialog, which));
                    builder.setCancelable(false);
                    builder.create().show();
                }
            }
        } else if (v.getId() == ViewIds.device_dial_push_layout) {//表盘推送
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // Watches with dial classification go to the dial store, which needs network. The
            // others open an upgrade screen chosen by newDialCenterValue.
            if (UserOperationManager.get().getDeviceAdapterData().getDialClassify()) {
                if (NetworkUtils.isConnected(context)) {
                    DialStoreMainActivity.start(context);
                } else {
                    showToast(getString(StringResourceIds.string_connect_net));
                }
                return;
            }
            // Value 1 opens the DialUpgradeActivity upgrade flow.
            if (this.newDialCenterValue == 1) {
                DialUpgradeActivity.startUpgrade(context);
                return;
            }
            // Values 2 to 7, 9 and 10 open the DialXkyUpgradeActivity screen. Any other value,
            // such as 8 or the initial -1, does nothing.
            if (this.newDialCenterValue == 2 || this.newDialCenterValue == 3 || this.newDialCenterValue == 4
                    || this.newDialCenterValue == 5 || this.newDialCenterValue == 7 || this.newDialCenterValue == 9 || this.newDialCenterValue == 6 || this.newDialCenterValue == 10) {
                DialXkyUpgradeActivity.launchDfuMode(context);
            }
        } else if (v.getId() == ViewIds.iv_smgame_bg) {//游戏
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                // Games also need network access before anything else is checked.
                if (!NetworkUtils.isConnected(context)) {
                    showToast(getString(StringResourceIds.string_connect_net));
                    return;
                }
                // While handleFirmwareGoto has found newer firmware, the check dialog appears
                // instead of the games; its option reruns handleFirmwareGoto.
                if (hasNewFirmware) {
                    showFirmwareCheckDialog();
                } else {
                    startActivity(new Intent(context, GameHomeActivity.class));
                }
            }
        } else if (v.getId() == ViewIds.device_disturb_mode_layout) {//勿扰模式
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                // Disturb-mode row: argument 4. The sedentary, water and reminder-mode rows below
                // pass 0, 1 and 3.
                ReminderSetting2Activity.start(context, 4);
            }
        } else if (v.getId() == ViewIds.device_sedentary_reminder_layout) {//久坐提醒
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                ReminderSetting2Activity.start(context, 0);
            }
        } else if (v.getId() == ViewIds.device_water_reminder_layout) {//喝水提醒
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                ReminderSetting2Activity.start(context, 1);
            }
        } else if (v.getId() == ViewIds.device_reminder_mode_layout) {//提醒模式
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                ReminderSetting2Activity.start(context, 3);
            }
        } else if (v.getId() == ViewIds.device_alarm_setting_layout) {//闹钟设置
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                AlarmClockReminderActivity.start(context);
            }
        } else if (v.getId() == ViewIds.device_call_reminder_switchButton) {//来电提醒
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                // Turning the switch on asks for the call permissions and changes the flag only on
                // success, so a denial leaves the switch off. Turning it off needs no permission
                // and only updates the flag, preference and icon.
                if (!callNotifyEnabled) {
                    if (getActivity() != null) {
                        String[] permissions;
                        // On Android 8.0 and later, ANSWER_PHONE_CALLS goes in the fourth slot.
                        // The array is sized first and the three shared entries are filled after
                        // the branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            permissions = new String[4];
                            permissions[3] = Manifest.permission.ANSWER_PHONE_CALLS;
                        } else {
                            permissions = new String[3];
                        }
                        permissions[0] = Manifest.permission.READ_CALL_LOG;
                        permissions[1] = Manifest.permission.READ_PHONE_STATE;
                        permissions[2] = Manifest.permission.READ_CONTACTS;
                        PermissionHelper.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                callNotifyEnabled = true;
                                SPUtils.put(context, "tb_call_notify", callNotifyEnabled);
                                callReminderSwitch.setImageResource(callNotifyEnabled ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
                                // Types 2 and 6 also enable CallNotifyManager with the argument
                                // 32.
                                if (WatchBleManager.getInstance().getWatchType() == 2 || 6 == WatchBleManager.getInstance().getWatchType()) {
                                    CallNotifyManager.getInstance().enable(MyApp.getInstance(), 32);
                                }
                            }
                        }, permissions);
                    } else {
                        // Without an activity, permissions cannot be requested, so the switch is
                        // forced off instead.
                        callNotifyEnabled = false;
                        SPUtils.put(context, "tb_call_notify", callNotifyEnabled);
                        callReminderSwitch.setImageResource(MipmapRes.ic_switch_off);
                    }
                } else {
                    callNotifyEnabled = false;
                    SPUtils.put(context, "tb_call_notify", callNotifyEnabled);
                    callReminderSwitch.setImageResource(MipmapRes.ic_switch_off);
                }

            }
        } else if (v.getId() == ViewIds.device_sms_reminder_switchButton) {//短信提醒
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                // Same flow as the call switch, with the SMS and contacts permissions and the
                // "tb_sms_notify" key.
                if (!smsNotifyEnabled) {
                    if (getActivity() != null) {
                        PermissionHelper.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                smsNotifyEnabled = true;
                                SPUtils.put(context, "tb_sms_notify", smsNotifyEnabled);
                                smsReminderSwitch.setImageResource(smsNotifyEnabled ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
                                // After enabling, this app's package is added to the MapController
                                // package list if it is missing. Any exception there is only
                                // logged, and the switch stays on.
                                try {
                                    MapController mapController = MapController.getInstance();
                                    if (smsNotifyEnabled && !mapController.getPackageList().contains(AppInfoUtils.getPackageName(context))) {
                                        mapController.addPackage(AppInfoUtils.getPackageName(context));
                                    }
                                } catch (Exception e) {
                                    LogUtils.log("init mapController error");
                                }
                            }
                        }, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
                    } else {
                        smsNotifyEnabled = false;
                        SPUtils.put(context, "tb_sms_notify", smsNotifyEnabled);
                        smsReminderSwitch.setImageResource(MipmapRes.ic_switch_off);
                    }
                } else {
                    smsNotifyEnabled = false;
                    SPUtils.put(context, "tb_sms_notify", smsNotifyEnabled);
                    smsReminderSwitch.setImageResource(MipmapRes.ic_switch_off);
                }
            }
        } else if (v.getId() == ViewIds.device_raise_hand_switchButton) {//抬手亮屏
            if (WatchBleManager.getInstance().getConnectionState() == 2) {
                if (!AccountManager.getInstance().isSyncing()) {
                    // The flag is flipped, saved and shown before the command is sent. If the type
                    // 4 path returns early for a missing config, the flag, preference and icon are
                    // restored, since nothing reaches the watch.
                    raiseBrightEnabled = !raiseBrightEnabled;
                    SPUtils.put(context, "RAISE_BRIGHT", raiseBrightEnabled);
                    raiseHandSwitch.setImageResource(raiseBrightEnabled ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
                    // Type 4 sends a whole-day wrist-light setting built from the stored wristband
                    // config. Types 9 and 10 use the state helper and other types getRtkHelper();
                    // those paths have no rollback.
                    if (WatchBleManager.getInstance().getWatchType() == 4) {
                        final WatchDataSource watchDataRepository = DataRepository.getInstance();
                        WristbandConfig wristbandConfig = watchDataRepository.getWristbandConfig();
                        // No stored config means nothing can be sent, and setRaiseBrightState
                        // flips the flag back to its value before this tap.
                        if (wristbandConfig == null) {
                            setRaiseBrightState(!raiseBrightEnabled);
                            return;
                        }
                        WristLightConfig wristLightConfig = wristbandConfig.getWristLightConfig();
                        wristLightConfig.setEnabled(raiseBrightEnabled);
                        wristLightConfig.setStartTime(0);
                        // 全天：0 到 1439 分钟
                        wristLightConfig.setEndTime(1439);
                        // Keeps this tap's value so that the error rollback restores the opposite
                        // of what was sent, even if the field changes before the error arrives.
                        final boolean requested = raiseBrightEnabled;
                        watchDataRepository.setWristLight(wristLightConfig).subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The rollback is posted to the switch view so that it runs on the
                                // UI thread, because the observer may be called on another thread.
                                raiseHandSwitch.post(() -> setRaiseBrightState(!requested));
                            }
                        });
                    } else if (9 == WatchBleManager.getInstance().getWatchType() || 10 == WatchBleManager.getInstance().getWatchType()) {
                        // Types 9 and 10 use the state helper instead of getRtkHelper().
                        WatchBleManager.getInstance().getStateHelper().setRaiseBright(raiseBrightEnabled);
                    } else {
                        WatchBleManager.getInstance().getRtkHelper().setRaiseBright(raiseBrightEnabled);
                    }
                } else {
                    Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ViewIds.device_camera_switch_switchButton) {//拍照开关
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                // The camera switch has no field. It reads "tb_camera_notify", stores the opposite
                // value and sets the icon from that new value.
                boolean b = (boolean) SPUtils.get(context, "tb_camera_notify", false);
                SPUtils.put(context, "tb_camera_notify", !b);
                cameraSwitch.setImageResource(!b ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
            }
        } else if (v.getId() == ViewIds.device_firmware_version_layout) {//固件升级,提示固件更新
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                // The firmware row runs the same check as the new-firmware dialog's button.
                LogUtils.debug(DeviceFragment.class.getSimpleName(), "handleFirmwareGoto:" + false);
                handleFirmwareGoto();
            }
        } else if (v.getId() == ViewIds.device_menstrual_assistant_layout) {//经期助手
            // The menstrual assistant opens without the connection and sync checks the other rows
            // use.
            MenstrualAssistantActivity.start(context);
        } else if (v.getId() == ViewIds.device_sync_contact_layout) {//同步联系人
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                if (getActivity() != null) {
                    PermissionHelper.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            ContactSyncActivity.start(context);
                        }
                    }, Manifest.permission.READ_CONTACTS);
                }
            }
        } else if (v.getId() == ViewIds.device_bluetooth_call_layout) {
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {

                BluetoothCallActivity.start(context);
            }
        } else if (v.getId() == ViewIds.device_time_system_layout) {
            // The connection check for the time system is done inside showTimeSystemPicker.
            showTimeSystemPicker();
        } else if (v.getId() == ViewIds.device_nfc_layout) {//一卡通
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {

                NFCSelectActivity.start(context);
            }
        } else if (v.getId() == ViewIds.device_app_store_layout) {
            if (WatchBleManager.getInstance().getConnectionState() == 2) {
                if (!AccountManager.getInstance().isSyncing()) {
                    // A configured app store object is passed to its own store screen; without one
                    // the generic market screen opens.
                    if (UserOperationManager.get().getAppStore() != null) {
                        //启动APP应用页面
                        AppStoreActivity.start(context, UserOperationManager.get().getAppStore());
                    } else {
                        AppMarketActivity.start(context);
                    }
                } else {
                    Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                }
            } else {
                showToast(getString(StringResourceIds.please_connect_device_first));
            }
        } else if (v.getId() == ViewIds.device_gesture_layout) {//姿势切换
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                GestureActivity.start(context);
            }
        }
    }

    //提示查找设备
    private void showFindDeviceDialog() {
        // Shown on every accepted find tap. It cannot be cancelled, and its button only dismisses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringResourceIds.string_tip);
        builder.setMessage(StringResourceIds.find_device);
        builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> dismissDialog(dialog, which));
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Shown from the game entry while hasNewFirmware is true. It is created on first use with
     * getActivity() and reused. Its option dismisses it and reruns handleFirmwareGoto, which may
     * open an upgrade screen.
     */
    private void showFirmwareCheckDialog() {
        if (firmwareCheckDialog == null) {
            firmwareCheckDialog = new TipDialog2(getActivity());
            firmwareCheckDialog.setListener(new TipDialog2.OnOptionListener() {
                @Override
                public void onOption() {
                    firmwareCheckDialog.dismiss();
                    handleFirmwareGoto();
                }
            });
        }
        firmwareCheckDialog.show();
    }

    //提示固件更新
    private void showNewFirmwareDialog() {
        // Built once and reused, so its text and button stay fixed. onDestroyView dismisses it and
        // drops the reference, so a new view builds a fresh one.
        if (firmwareTipDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringResourceIds.string_tip);
            builder.setMessage(StringResourceIds.string_new_firmware_tips);
            builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> onNewFirmwareConfirm(dialog, which));
            builder.setCancelable(false);
            firmwareTipDialog = builder.create();
        }
        firmwareTipDialog.show();
    }

    /**
     * Reads the device version, the cached server update JSON and a code from the "FIRMWARE_INFO"
     * file and decides whether the server version is newer. It stores the answer in hasNewFirmware
     * and opens an upgrade screen chosen by newFwUpdateValue. Every failure path, including
     * exceptions from the JSON or from parsing version parts, sets hasNewFirmware to false and
     * shows a toast.
     */
    private void handleFirmwareGoto() {
        String firmwareVersion = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        String firmwareInfoJson = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
        String defaultCode = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "");
        // A missing device version or code is reported as a version error rather than as up to
        // date. The code is only checked for presence and not used further.
        if (firmwareVersion == null || TextUtils.isEmpty(firmwareVersion) || TextUtils.isEmpty(defaultCode)) {
            hasNewFirmware = false;
            showToast(getString(StringResourceIds.string_firmware_version_error));
            return;
        }
        // With no cached server info nothing newer is known, so the user is told the firmware is
        // current.
        if (firmwareInfoJson == null || TextUtils.isEmpty(firmwareInfoJson)) {
            hasNewFirmware = false;
            showToast(getString(StringResourceIds.string_firmware_is_last_version));
            LogUtils.error(TAG, "handleFirmwareGoto error");
            return;
        }

        try {
            FirmwareUpdateBean bean = new Gson().fromJson(firmwareInfoJson, FirmwareUpdateBean.class);

            int hvalue = 0;
            // A one-part device version such as "5" takes the else branch and fails at oldfw[1].
            // The catch at the end turns that into the up-to-date toast.
            String[] oldfw = firmwareVersion.split("\\.");
            if (oldfw.length >= 3) {
                // Three-part versions are packed as major*100000 + minor*10000 + patch, so "1.2.3"
                // gives 100000 + 20000 + 3 = 120003. Packing only checks that the parts parse; the
                // versions are compared part by part below.
                hvalue = Integer.parseInt(oldfw[0]) * 100000 + Integer.parseInt(oldfw[1]) * 10000 + Integer.parseInt(oldfw[2]);
            } else {
                hvalue = Integer.parseInt(oldfw[0]) * 100000 + Integer.parseInt(oldfw[1]) * 10000;
            }

            // A null bean, for example from JSON with no content, or an empty server version
            // counts as up to date.
            if (null == bean || TextUtils.isEmpty(bean.getVersion())) {
                hasNewFirmware = false;
                showToast(getString(StringResourceIds.string_firmware_is_last_version));
            } else {
                String version = bean.getVersion();
                // Only one letter case is removed, and every occurrence of it: "V1.2.3" becomes
                // "1.2.3" and "v1.2" becomes "1.2".
                if (version.contains("V")) {
                    version = version.replace("V", "");
                } else if (version.contains("v")) {
                    version = version.replace("v", "");
                }
                String[] newfw = version.split("\\.");
                // A server version with fewer than two parts, such as "3", is treated as not
                // newer.
                if (newfw.length >= 2) {
                    int kvalue = 0;
                    if (newfw.length >= 3) {
                        kvalue = Integer.parseInt(newfw[0]) * 100000 + Integer.parseInt(newfw[1]) * 10000 + Integer.parseInt(newfw[2]);
                    } else {
                        kvalue = Integer.parseInt(newfw[0]) * 100000 + Integer.parseInt(newfw[1]) * 10000;
                    }

                    // The comparison is strict. An equal version counts as up to date, and
                    // only a greater one sets hasNewFirmware and opens an upgrade screen.
                    if (compareVersionParts(newfw, oldfw) > 0) {
                        hasNewFirmware = true;
                        // Values 2, 6, 7, 9 and 10 open FirmwareXkyUpgradeActivity, and 1, 3 and 5
                        // open FirmwareUpgradeActivity. Any other value, including the initial -1,
                        // still sets hasNewFirmware but opens no screen.
                        if (newFwUpdateValue == 2 || newFwUpdateValue == 7 || newFwUpdateValue == 9
                                || newFwUpdateValue == 6 || newFwUpdateValue == 10) {
                            FirmwareXkyUpgradeActivity.start(context, false);
                        } else if (newFwUpdateValue == 1 || newFwUpdateValue == 3 || newFwUpdateValue == 5) {
                            FirmwareUpgradeActivity.start(context, false);
                        }
                    } else {
                        hasNewFirmware = false;
                        showToast(getString(StringResourceIds.string_firmware_is_last_version));
                    }
                } else {
                    hasNewFirmware = false;
                    showToast(getString(StringResourceIds.string_firmware_is_last_version));
                }
            }
        } catch (Exception e) {
            // A JSON syntax error, a non-numeric part or a missing second part all end here.
            hasNewFirmware = false;
            showToast(getString(StringResourceIds.string_firmware_is_last_version));
            LogUtils.error(TAG, "handleFirmwareGoto error");
        }
    }

    /**
     * Only opens while the connection is in state 2; otherwise the user is asked to connect first.
     */
    private void showTimeSystemPicker() {
        if (WatchBleManager.getInstance().getConnectionState() == 2) {
            // Built on first use and reused afterward. The starting selection is read from
            // "time_system" (default true, which is index 0) only during that first build.
            if (null == timeSystemPicker) {
                boolean hour = (boolean) SPUtils.get(context, "time_system", true);
                List list = new ArrayList(2);
                list.add(getString(StringResourceIds.an_hour_system));
                list.add(getString(StringResourceIds.half_of_an_hour_system));

                // The submit callback sends the picked index to onTimeSystemPicked; the other two
                // wheel indexes are unused with a single list.
                timeSystemPicker = new WheelPickerBuilder(context, (options1, option2, options3, v) -> onTimeSystemPicked(options1, option2, options3, v))
                        .setCancelText(
                                getString(StringResourceIds.cancel)
                        )
                        .setSubmitText(getString(StringResourceIds.sure)).setTitleText(getString(StringResourceIds.time_system)).setTitleSize(20).setContentTextSize(18).setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                        .setSelectOptions(hour ? 0 : 1).setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                        .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                        .setTextColorOut(getResources().getColor(ColorRes.color_888888))
                        .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                        .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                        .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                        .setDialog(true).setCyclic(false).setLineSpacing(0).build();
                timeSystemPicker.setPicker(list);
            }
            timeSystemPicker.show();
        } else {
            showToast(getString(StringResourceIds.please_connect_device_first));
        }
    }

    private WheelPickerView timeSystemPicker;

    /**
     * Index 0 stores true in "time_system" and index 1 stores false, matching the order of the two
     * entries added in showTimeSystemPicker. The label and preference change for every watch type.
     */
    private void onTimeSystemPicked(int options1, int option2, int options3, View v) {
        timeSystemText.setText(options1 == 0 ? getString(StringResourceIds.an_hour_system) :
                getString(StringResourceIds.half_of_an_hour_system));
        SPUtils.put(context, "time_system", options1 == 0);

        // Only type 4 watches receive the choice, as feature slot 2 set to true for index 1.
        // Errors are ignored, so the label and preference keep the new value either way.
        if (WatchBleManager.getInstance().getWatchType() == 4) {
            FeatureSet featureSet = new FeatureSet();
            featureSet.set(2, options1 != 0);
            DataRepository.getInstance().setFeatures(featureSet).subscribe(new CompletableObserver() {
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

    /**
     * The dial-album and dial folders sit in the external pictures directory under the user id.
     * createDir runs before the File is returned, and onUnbindSuccess deletes both.
     */
    private File getDialAlbumDir() {
        File file = new File(FileUtils.getExternalDir(context,
                Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dailAlbum");
        FileUtils.createDir(file);
        return file;
    }

    private File getDialDir() {
        File file = new File(FileUtils.getExternalDir(context,
                Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(file);
        return file;
    }

    /**
     * Reloads the firmware text and the raise-hand, call, SMS and camera switches from
     * preferences. The call and SMS flags are checked against current runtime grants: if any
     * permission the toggle requested has since been revoked, the stored flag is reset to false so
     * the switch does not show on.
     */
    private void refreshSwitchStates() {
        //固件版本
        firmwareVersionText.setText((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));

        //抬腕亮屏
        raiseBrightEnabled = (boolean) SPUtils.get(context, "RAISE_BRIGHT", false);
        raiseHandSwitch.setImageResource(raiseBrightEnabled ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);

        //电话和短信开关的SharePrefercence状态正确性检查
        callNotifyEnabled = (boolean) SPUtils.get(context, "tb_call_notify", false);
        // Only an enabled flag is checked; a stored false needs no grants.
        if (callNotifyEnabled) {
            boolean isReadPhoneStateEnabled = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean isReadContactsGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            boolean isReadCallLogEnabled = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
            // ANSWER_PHONE_CALLS is required only on Android 8.0 and later, matching the
            // four-permission request made when the call switch is turned on.
            boolean isAnswerPhoneEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED;
            if (!(isReadPhoneStateEnabled && isReadContactsGranted && isReadCallLogEnabled && isAnswerPhoneEnabled)) {
                SPUtils.put(context, "tb_call_notify", false);
                //标记未打开
                callNotifyEnabled = false;
            }
        }
        callReminderSwitch.setImageResource(callNotifyEnabled ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);

        smsNotifyEnabled = (boolean) SPUtils.get(context, "tb_sms_notify", false);
        if (smsNotifyEnabled) {
            boolean isSmsRecieveEnabled = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean isReadSmsEnabled = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean isReadContactsEnabled = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (!(isSmsRecieveEnabled && isReadSmsEnabled && isReadContactsEnabled)) {
                SPUtils.put(context, "tb_sms_notify", false);
                //标记未打开
                smsNotifyEnabled = false;
            }
        }
        smsReminderSwitch.setImageResource(smsNotifyEnabled ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
        // The camera switch is read straight from its preference with no permission check.
        cameraSwitch.setImageResource((boolean) SPUtils.get(context, "tb_camera_notify", false) ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
    }

    /**
     * Decides which feature rows appear. With adapter data, each row follows its flag; without it,
     * a fixed table keyed by watch type is used. It also records newFwUpdateValue and
     * newDialCenterValue for onClick and the firmware methods, and sets the camera and heart
     * titles by watch type.
     */
    private void updateLayoutVisibility() {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // The adapter data cached in UserOperationManager comes first; the presenter's copy is
        // used only when the cached one is null.
        if (deviceAdapterData == null) {
            deviceAdapterData = ((IDevicePresenter) presenter).getDeviceAdapterData();
        }

        if (deviceAdapterData != null) {
            raiseHandLayout.setVisibility(deviceAdapterData.getWristScreen() ? View.VISIBLE : View.GONE);
            heartDetectionLayout.setVisibility(deviceAdapterData.getHeartCheck() ? View.VISIBLE : View.GONE);
            disturbModeLayout.setVisibility(deviceAdapterData.getNotDisturbMode() ? View.VISIBLE : View.GONE);
            sedentaryLayout.setVisibility(deviceAdapterData.getSedentaryReminder() ? View.VISIBLE : View.GONE);
            waterReminderLayout.setVisibility(deviceAdapterData.getDrinkingWaterReminder() ? View.VISIBLE : View.GONE);
            alarmLayout.setVisibility(deviceAdapterData.getAlarm() ? View.VISIBLE : View.GONE);

            //提醒模式
            reminderModeLayout.setVisibility(deviceAdapterData.getReminderMode() ? View.VISIBLE : View.GONE);

            //有设置新的固件，提示更新
            Integer newFwUpdate = deviceAdapterData.getNewFwUpdate();
            // A null value hides the firmware row. A positive value is stored and shows the row.
            // Zero or a negative value changes neither the row nor the stored value.
            if (newFwUpdate == null) {
                firmwareVersionLayout.setVisibility(View.GONE);
            } else if (newFwUpdate > 0) {
                this.newFwUpdateValue = newFwUpdate;
                firmwareVersionLayout.setVisibility(View.VISIBLE);
            }

            //表盘中心
            Integer newDialCenter = deviceAdapterData.getNewDialCenter();
            // A missing or non-positive dial value hides the row but leaves the previous
            // newDialCenterValue in place.
            if (newDialCenter != null && newDialCenter > 0) {
                this.newDialCenterValue = newDialCenter;
                dialPushLayout.setVisibility(View.VISIBLE);
            } else {
                dialPushLayout.setVisibility(View.GONE);
            }

            findDeviceLayout.setVisibility(deviceAdapterData.getFindBracelet() ? View.VISIBLE : View.GONE);
            // Types 2 and 6 use the camera switch row; every other type uses the camera row that
            // opens CameraActivity.
            if ((WatchBleManager.getInstance().getWatchType() == 2) || (6 == WatchBleManager.getInstance().getWatchType())) {
                cameraSwitchLayout.setVisibility(deviceAdapterData.getCameraSwitch() ? View.VISIBLE : View.GONE);
                cameraLayout.setVisibility(View.GONE);
            } else {
                cameraLayout.setVisibility(deviceAdapterData.getPhoto() ? View.VISIBLE : View.GONE);
                cameraSwitchLayout.setVisibility(View.GONE);
            }

            // Types 3, 9 and 10 show the contacts row for a positive maxContact. For any type not
            // matched by these branches, the row keeps its previous visibility.
            if (WatchBleManager.getInstance().getWatchType() == 3) {
                ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                if (null != userInfo) {
                    userInfo.getGender();
                }
                Integer maxContactCount = deviceAdapterData.getMaxContact();
                syncContactLayout.setVisibility(maxContactCount != null && maxContactCount > 0 ? View.VISIBLE : View.GONE);
            } else if ((WatchBleManager.getInstance().getWatchType() == 4) && DataRepository.getInstance().getWristbandConfig() != null && DataRepository.getInstance().getWristbandConfig().getFeatureConfig() != null && DataRepository.getInstance().getWristbandConfig().getFeatureConfig().isContactSupported()) {
                // Type 4 also needs the stored wristband config to report contact support before
                // maxContact is considered.
                Integer maxContactCount = deviceAdapterData.getMaxContact();
                syncContactLayout.setVisibility(maxContactCount != null && maxContactCount > 0 ? View.VISIBLE : View.GONE);
            } else if (9 == WatchBleManager.getInstance().getWatchType() || 10 == WatchBleManager.getInstance().getWatchType()) {
                ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                if (null != userInfo) {
                    userInfo.getGender();
                }
                Integer maxContactCount = deviceAdapterData.getMaxContact();
                syncContactLayout.setVisibility(maxContactCount != null && maxContactCount > 0 ? View.VISIBLE : View.GONE);
            }
            QRCodeSetting QRCodeSetting = UserOperationManager.get().getQRCodeSetting();
            if (QRCodeSetting == null) {
                LogUtils.info(TAG, "is null");
            } else {
                LogUtils.info(TAG, "not null" + QRCodeSetting.toString());
            }
            // The QR row depends on whether a QR code setting exists, not on an adapter flag.
            qrCodeLayout.setVisibility(QRCodeSetting == null ? View.GONE : View.VISIBLE);
            // One message flag controls the notification, call and SMS rows together.
            int notificationVisibility = deviceAdapterData.getMessagerNotification() ? View.VISIBLE : View.GONE;
            notificationLayout.setVisibility(notificationVisibility);
            callReminderLayout.setVisibility(notificationVisibility);
            smsReminderLayout.setVisibility(notificationVisibility);
            bluetoothCallLayout.setVisibility(deviceAdapterData.getBluetoothCall() ? View.VISIBLE : View.GONE);
            nfcLayout.setVisibility(deviceAdapterData.getNfc() ? View.VISIBLE : View.GONE);
            gestureLayout.setVisibility(deviceAdapterData.isGestureControl() ? View.VISIBLE : View.GONE);
            // The app store row shows if either a store object is configured or the adapter allows
            // applications.
            appStoreLayout.setVisibility(UserOperationManager.get().getAppStore() != null || deviceAdapterData.isApplication() ? View.VISIBLE : View.GONE);
            boolean bind = (boolean) SPUtils.get(context, "bind_device", false);
            // The game row also needs the stored bind flag, so it stays hidden for an unbound
            // device even when the adapter allows games.
            gameLayout.setVisibility(deviceAdapterData.isGame() && bind ? View.VISIBLE : View.GONE);
            String uri = deviceAdapterData.getIcon();
            if (!TextUtils.isEmpty(uri)) {
                ImageLoader.with(context).load(uri, logoImage);
            }
        } else {
            // Without adapter data the game row is hidden and the per-type table below fills in
            // the rest: type 2 keeps only the camera switch, type 6 hides every listed row, and
            // other types show the basic settings rows.
            gameLayout.setVisibility(View.GONE);
            //设备适配数据为空，使用默认配置表进行功能显示
            if (WatchBleManager.getInstance().getWatchType() == 2) {
                // Type 2 defaults: only the camera switch row is shown.
                raiseHandLayout.setVisibility(View.GONE);
                heartDetectionLayout.setVisibility(View.GONE);
                disturbModeLayout.setVisibility(View.GONE);
                sedentaryLayout.setVisibility(View.GONE);
                waterReminderLayout.setVisibility(View.GONE);
                alarmLayout.setVisibility(View.GONE);
                reminderModeLayout.setVisibility(View.GONE);
                firmwareVersionLayout.setVisibility(View.GONE);
                cameraSwitchLayout.setVisibility(View.VISIBLE);
                cameraLayout.setVisibility(View.GONE);
            } else if (6 == WatchBleManager.getInstance().getWatchType()) {
                raiseHandLayout.setVisibility(View.GONE);
                heartDetectionLayout.setVisibility(View.GONE);
                disturbModeLayout.setVisibility(View.GONE);
                sedentaryLayout.setVisibility(View.GONE);
                waterReminderLayout.setVisibility(View.GONE);
                alarmLayout.setVisibility(View.GONE);
                reminderModeLayout.setVisibility(View.GONE);
                firmwareVersionLayout.setVisibility(View.GONE);
                cameraSwitchLayout.setVisibility(View.GONE);
                cameraLayout.setVisibility(View.GONE);
            } else {
                raiseHandLayout.setVisibility(View.VISIBLE);
                heartDetectionLayout.setVisibility(View.VISIBLE);
                disturbModeLayout.setVisibility(View.VISIBLE);
                sedentaryLayout.setVisibility(View.VISIBLE);
                waterReminderLayout.setVisibility(View.VISIBLE);
                alarmLayout.setVisibility(View.VISIBLE);
                reminderModeLayout.setVisibility(View.VISIBLE);
                firmwareVersionLayout.setVisibility(View.VISIBLE);
                cameraSwitchLayout.setVisibility(View.GONE);
                cameraLayout.setVisibility(View.VISIBLE);
            }

            // These rows are set after the per-type table for every watch type, so they end with
            // these values whichever branch ran above.
            findDeviceLayout.setVisibility(View.VISIBLE);

            cameraLayout.setVisibility(View.VISIBLE);
            firmwareVersionLayout.setVisibility(View.GONE);
            dialPushLayout.setVisibility(View.GONE);
            menstrualLayout.setVisibility(View.GONE);

            // Even without adapter data, a type 4 watch whose config reports contact support shows
            // the contacts row.
            if ((WatchBleManager.getInstance().getWatchType() == 4) && DataRepository.getInstance().getWristbandConfig() != null && DataRepository.getInstance().getWristbandConfig().getFeatureConfig() != null && DataRepository.getInstance().getWristbandConfig().getFeatureConfig().isContactSupported()) {
                syncContactLayout.setVisibility(View.VISIBLE);
            } else {
                syncContactLayout.setVisibility(View.GONE);
            }
            notificationLayout.setVisibility(View.GONE);
            callReminderLayout.setVisibility(View.GONE);
            smsReminderLayout.setVisibility(View.GONE);
            bluetoothCallLayout.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.GONE);
            nfcLayout.setVisibility(View.GONE);
            appStoreLayout.setVisibility(View.GONE);
            gestureLayout.setVisibility(View.GONE);
        }

        // Runs with or without adapter data: type 4 gets its own camera and health titles.
        if (WatchBleManager.getInstance().getWatchType() == 4) {
            cameraTitleText.setText(getString(StringResourceIds.shake_camera));
            heartDetectionTitleText.setText(getString(StringResourceIds.health_detection));
        } else {
            cameraTitleText.setText(getString(StringResourceIds.camera));
            heartDetectionTitleText.setText(getString(StringResourceIds.heart_detection));
        }

        // Hidden on every call, whatever the adapter data holds; onTimeSystemChanged still keeps
        // its label current.
        timeSystemLayout.setVisibility(View.GONE);

        List<String> reminderModes = Arrays.asList(getResources().getStringArray(ArrayRes.reminder_mode_array));
        int currentMode = (int) SPUtils.get(context, "ALARM_MODE", 3);
    }

    /**
     * Ends a targeted scan that found nothing: hides the loading view and clears scanning so the
     * scan-QR text works again.
     */
    private void onDeviceNotFound() {
        hideLoading();
        scanning = false;
        showToast(getString(StringResourceIds.string_device_not_found));
    }

    /**
     * Runs on handler15 once scanTimeoutMs passes without a match. The scan is stopped first. The
     * UI reset happens only while an activity is attached; otherwise loading and scanning are left
     * as they were.
     */
    private void onScanTimeout() {
        WatchBleManager.getInstance().stopScan();
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::onDeviceNotFound);
        }
    }

    /**
     * Repaints the device name, connection text, sync text and battery. The sync text is enabled
     * only when bound, in state 2 and not syncing. State 1 shows connecting and other states show
     * disconnected, both with sync disabled. It runs after a sync ends, on timeouts and on
     * connection callbacks, so the text recovers from progress labels.
     */
    private void updateConnectState() {
        bindNameText.setText((String) SPUtils.get(context, "deviceName", ""));
        if (isBound) {
            //检查连接状态是否正确,同步数据状态
            if (WatchBleManager.getInstance().getConnectionState() == 2) {
                // A sync already running when the screen opens is shown with its current step
                // instead of the idle label.
                connectStateText.setText(getString(StringResourceIds.string_connected));

                if (AccountManager.getInstance().isSyncing()) {
                    synDataText.setEnabled(false);
                    // Maps the sync step to a label: 0 shows the plain syncing text, 1 to 4 show
                    // 20% to 80% in steps of 20, and any other step shows 100%.
                    if (AccountManager.getInstance().getSyncStep() == 0) {
                        synDataText.setText(getString(StringResourceIds.is_syn_data));
                    } else if (AccountManager.getInstance().getSyncStep() == 1) {
                        synDataText.setText(getString(StringResourceIds.is_syn_ing_data, "20%"));
                    } else if (AccountManager.getInstance().getSyncStep() == 2) {
                        synDataText.setText(getString(StringResourceIds.is_syn_ing_data, "40%"));
                    } else if (AccountManager.getInstance().getSyncStep() == 3) {
                        synDataText.setText(getString(StringResourceIds.is_syn_ing_data, "60%"));
                    } else if (AccountManager.getInstance().getSyncStep() == 4) {
                        synDataText.setText(getString(StringResourceIds.is_syn_ing_data, "80%"));
                    } else {
                        synDataText.setText(getString(StringResourceIds.is_syn_ing_data, "100%"));
                    }
                } else {
                    synDataText.setEnabled(true);
                    synDataText.setText(getString(StringResourceIds.syn_data));
                }
                // The battery is read from the "battery" preference, default 0, and repainted only
                // in state 2, so other states keep the last text.
                int battery = (int) SPUtils.get(context, "battery", 0);
                batteryText.setText(battery + "%");
            } else if (WatchBleManager.getInstance().getConnectionState() == 1) {
                connectStateText.setText(getString(StringResourceIds.string_connecting));
                synDataText.setEnabled(false);
                synDataText.setText(getString(StringResourceIds.syn_data));
            } else {
                connectStateText.setText(getString(StringResourceIds.string_disconnected));
                synDataText.setEnabled(false);
                synDataText.setText(getString(StringResourceIds.syn_data));
            }
        } else {
            connectStateText.setText(getString(StringResourceIds.string_not_connect));
            synDataText.setEnabled(false);
            synDataText.setText(getString(StringResourceIds.syn_data));
        }

    }

    /**
     * Handles sync, find-device and unbind events after the base class. While a sync runs, these
     * events set the progress labels; updateConnectState replaces them when it ends or times out.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        if (event != null) {
            switch (event.getAction()) {
                // The watch answered, so the pending 10-second reset is replaced by one that
                // clears findingDevice after 1000 ms.
                case "receive_find_device_response": {
                    handler15.removeCallbacks(findDeviceResetRunnable);
                    handler15.postDelayed(findDeviceResetRunnable, 1000);

                }
                break;
                // The sync text stays disabled while the success text shows. After 1000 ms,
                // onSyncSuccess shows a toast and calls updateConnectState to restore the normal
                // label.
                case "receive_data_success": {
                    synDataText.setEnabled(false);
                    if (syncAnimator != null) {
                        syncAnimator.cancel();
                    }
                    synDataText.setText(getString(StringResourceIds.syn_data_success));
                    handler15.postDelayed(() -> onSyncSuccess(), 1000);
                }
                break;
                // On timeout the spin stops, and updateConnectState picks the label from the
                // current sync state.
                case "receive_data_time_out": {
                    if (syncAnimator != null) {
                        syncAnimator.cancel();
                    }
                    updateConnectState();
                }
                break;
                // The start event begins the infinite rotation. The data-success, timeout and
                // five-data cases cancel it; the other stage events leave it spinning.
                case "receive_step_data_start":
                    synDataText.setEnabled(false);
                    if (syncAnimator != null) {
                        syncAnimator.start();
                    }
                    synDataText.setText(getString(StringResourceIds.is_syn_data));
                    break;
                // The stage events set fixed percentages: step 20, sleep 40, heart 60, four 80 and
                // five 100. Only the five case also stops the spin.
                case "receive_five_data_success":
                    synDataText.setEnabled(false);
                    if (syncAnimator != null) {
                        syncAnimator.cancel();
                    }
                    synDataText.setText(getString(StringResourceIds.is_syn_ing_data, "100%"));
                    break;
                case "receive_four_data_success":
                    synDataText.setEnabled(false);
                    synDataText.setText(getString(StringResourceIds.is_syn_ing_data, "80%"));
                    break;
                case "receive_heart_data_success":
                    synDataText.setEnabled(false);
                    synDataText.setText(getString(StringResourceIds.is_syn_ing_data, "60%"));
                    break;
                case "receive_step_data_success":
                    synDataText.setEnabled(false);
                    synDataText.setText(getString(StringResourceIds.is_syn_ing_data, "20%"));
                    break;
                case "receive_sleep_data_success":
                    synDataText.setEnabled(false);
                    synDataText.setText(getString(StringResourceIds.is_syn_ing_data, "40%"));
                    break;

                case "receive_atk_unbind_device":
                    //连接网络，解绑
                    if (NetworkUtils.isConnected(context)) {
                        // With network, the server unbind runs through the presenter. Offline, the
                        // local cleanup in onUnbindSuccess runs directly.
                        if (presenter != null) ((IDevicePresenter) presenter).unbindDevice();
                    } else {
                        onUnbindSuccess();
                    }
                    break;

                // This event carries an Integer percentage as its data; a null value leaves the
                // text unchanged.
                case "receive_progress_data_success":
                    Integer progress = (Integer) event.getData();
                    if (progress != null) {
                        synDataText.setEnabled(false);
                        synDataText.setText(getString(StringResourceIds.is_syn_ing_data, progress + "%"));
                    }
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Final step of a successful sync, posted 1000 ms after the success event so the success text
     * stays visible first.
     */
    private void onSyncSuccess() {
        Toast.makeText(context, getString(StringResourceIds.syn_data_success), Toast.LENGTH_SHORT).show();
        updateConnectState();
    }

    /**
     * Scan callback for the targeted scan. A device whose address equals macAddress ends the
     * search and hands over to ConnectProgressActivity. Other devices, and results with no
     * BluetoothDevice, are ignored.
     */
    @Override
    public void onDeviceFound(ScanDevice device) {

        if (device.getDevice() != null) {
            String address = device.getDevice().getAddress();
            // macAddress is set by onQrCodeResult before this scan starts.
            if (macAddress.equals(address)) {

                SPUtils.put(context, "mac", "");
                SPUtils.put(context, "deviceName", device.getName());
                // The current link is dropped, discovery and the scan are stopped and the timeout
                // is removed before connecting, so onScanTimeout cannot report not-found after a
                // match.
                WatchBleManager.getInstance().disconnect();
                BleManager.getInstance().cancelDiscovery();
                handler15.removeCallbacks(scanTimeoutRunnable);
                SPUtils.put(MyApp.getInstance(), "audio_ble_connect", false);
                SPUtils.put(MyApp.getInstance(), "message_reply", false);
                WatchBleManager.getInstance().stopScan();


                // The found device's type and protocol are stored in WatchBleManager before the
                // connect screen starts.
                WatchBleManager.getInstance().setType(device.getType());
                WatchBleManager.getInstance().setProtocol(device.getProtocol());


                // Started with request code 101; this fragment's onActivityResult handles only 100
                // and 104.
                ConnectProgressActivity.start(getActivity(), device.getName(), device, 101);
            }
        }


    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        updateConnectState();
    }

    /**
     * Clears the scanning state. Only if the state really is 2 does it switch to the bound panel,
     * set isBound and reload the connection text and switches.
     */
    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        hideLoading();
        scanning = false;

        if (WatchBleManager.getInstance().getConnectionState() == 2) {
            bindLayout.setVisibility(View.VISIBLE);
            noBindLayout.setVisibility(View.GONE);

            isBound = true;
            updateConnectState();
            refreshSwitchStates();
        }
    }

    /**
     * Hides the loading view and clears scanning so another bind attempt can start, then repaints
     * the connection text.
     */
    @Override
    public void onConnectFail() {
        super.onConnectFail();
        LogUtils.error(getClass().getSimpleName(), "onResponseConnectFail");
        hideLoading();
        scanning = false;
        updateConnectState();
    }

    @Override
    public void onQrCodeNotSupported() {
        showToast(getString(StringResourceIds.string_device_qr_not_supported));
    }


    /**
     * Switches to the unbound panel and hides the feature rows listed here. Because isBound
     * becomes false, updateConnectState shows the not-connected text until a connect succeeds.
     */
    @Override
    public void onBindResponse() {
        super.onBindResponse();
        isBound = false;
        noBindLayout.setVisibility(View.VISIBLE);
        bindLayout.setVisibility(View.GONE);
        raiseHandLayout.setVisibility(View.GONE);
        heartDetectionLayout.setVisibility(View.GONE);
        firmwareVersionLayout.setVisibility(View.GONE);
        dialPushLayout.setVisibility(View.GONE);
        gameLayout.setVisibility(View.GONE);
        menstrualLayout.setVisibility(View.GONE);

        syncContactLayout.setVisibility(View.GONE);
        notificationLayout.setVisibility(View.GONE);
        callReminderLayout.setVisibility(View.GONE);
        smsReminderLayout.setVisibility(View.GONE);
        bluetoothCallLayout.setVisibility(View.GONE);
        qrCodeLayout.setVisibility(View.GONE);
        timeSystemLayout.setVisibility(View.GONE);
        nfcLayout.setVisibility(View.GONE);
        appStoreLayout.setVisibility(View.GONE);

    }

    /**
     * The logo shows the adapter icon when one exists and is reset to the no-device image after
     * unbinding. scanQrText opens the QR scanner when no targeted scan is running.
     */
    private ImageView logoImage;
    private TextView scanQrText;

    /**
     * User info changes rerun updateLayoutVisibility because the QR, app store and contact rows
     * read user-level data.
     */
    @Override
    public void onUserInfoChanged() {
        super.onUserInfoChanged();
        updateLayoutVisibility();
    }

    @Override
    public void onDeviceAdapterChanged() {
        super.onDeviceAdapterChanged();
        updateLayoutVisibility();
    }

    /**
     * Shows the label for the stored "time_system" value; true, the default, means the first
     * option.
     */
    @Override
    public void onTimeSystemChanged() {
        super.onTimeSystemChanged();
        timeSystemText.setText(((boolean) SPUtils.
                get(context, "time_system", true) ? getString(StringResourceIds.an_hour_system) :
                getString(StringResourceIds.half_of_an_hour_system)));
    }

    @Override
    public void onBindFail() {
        super.onBindFail();
        showToast(getString(StringResourceIds.string_bind_fail));
    }

    @Override
    public void onUnbindFail() {
        super.onUnbindFail();
        showToast(getString(StringResourceIds.string_unbind_fail));
    }

    /**
     * Local cleanup after an unbind, reached from the presenter or, offline, from the unbind
     * event. It resets adapter and sync state, clears the bind keys and the firmware file, deletes
     * dial data and folders on AppUtils.executor, resets the logo, posts "response_bind" with the
     * device address and disconnects.
     */
    @Override
    public void onUnbindSuccess() {
        super.onUnbindSuccess();
        // Adapter and sync state are reset before the preferences, so later layout or sync checks
        // do not see the old device.
        UserOperationManager.get().resetDeviceAdapterData();
        AccountManager.getInstance().resetSync();

        //清除绑定设备信息
        SPUtils.edit(context)
                .putBoolean("bind_device", false)
                .putString("deviceName", "")
                .putString("mac", "")
                .putInt("battery", 0)
                .putString("bind_device_server_sessionkey", "")
                .putString("ra_firmware_cu", "")
                .putString("ra_dial", "")
                .apply();
        // After this, handleFirmwareGoto and onFirmwareUpdateInfo find no device version until one
        // is stored again.
        SPUtils.clear(context, "FIRMWARE_INFO");
        SPUtils.put(context, "dfu_mode", false);
        SPUtils.put(context, "dfu_mode_dial", false);

        // File deletion runs on AppUtils.executor, off the UI thread; the UI steps below do not
        // wait for it.
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                ((IDevicePresenter) presenter).clearDialData();
                FileUtils.deleteDir(getDialDir());
                FileUtils.deleteDir(getDialAlbumDir());
                FileUtils.deletePath(PathProvider.getDialCacheDir(getActivity()));
                //清除sp中模板
                SPUtils.clear(context, "dail");
            }
        });
        // Restores the no-device image at a fixed size of 176 by 314.
        ImageLoader.with(context).loadResource(MipmapRes.ic_device_no_bind_bg, logoImage, 176, 314);
        // The address is read before disconnect is called and is sent as the event data.
        EventDispatcher.get().post(new EventMessage("response_bind", WatchBleManager.getInstance().getDeviceMac()));
        WatchBleManager.getInstance().disconnect();

        showToast(getString(StringResourceIds.string_unbind_success));
    }

    @Override
    public void onDeviceUpdated(ScanDevice device) {

    }

    @Override
    public void onScanFinished() {

    }

    @Override
    public void onDeviceGroupList(List deviceGroupList) {

    }

    /**
     * Receives the presenter's QR answer. Any pending scan timeout is removed first. A code for a
     * device that is already connected only shows a toast; otherwise its address becomes
     * macAddress and a targeted scan starts.
     */
    @Override
    public void onQrCodeResult(QRCodeResp qrCodeResp) {

        handler15.removeCallbacks(scanTimeoutRunnable);

        // The presenter decides this flag; the fragment does not check the live connection here.
        if (qrCodeResp.isConnect()) {
            showToast(getString(StringResourceIds.string_device_already_connected));
        } else {
            macAddress = qrCodeResp.getMacAddress();
            scanWithoutQr = false;
            checkBluetoothAndScan();
        }
    }

    @Override
    public void onQrCodeRequestFail() {

    }

    /**
     * Presenter callback with server firmware info. It shows the new-firmware badge only when the
     * server version is newer than the one in "FIRMWARE_INFO". When bean.isForceUpdate() is true
     * it opens an upgrade screen at once; otherwise it shows the confirm dialog. hasNewFirmware is
     * left unchanged.
     */
    @Override
    public void onFirmwareUpdateInfo(FirmwareUpdateBean bean) {
        super.onFirmwareUpdateInfo(bean);
        String fwString = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        // Without a stored device version nothing can be compared, so the badge stays hidden.
        if (fwString == null || TextUtils.isEmpty(fwString)) {
            newFirmwareImage.setVisibility(View.GONE);
            return;
        }
        int hvalue = 0;
        String[] oldfw = fwString.split("\\.");
        // A malformed device version hides the badge and returns. A one-part version such as "5"
        // also ends here, failing at oldfw[1].
        try {
            if (oldfw.length >= 3) {
                hvalue = Integer.parseInt(oldfw[0]) * 100000 + Integer.parseInt(oldfw[1]) * 10000 + Integer.parseInt(oldfw[2]);
            } else {
                hvalue = Integer.parseInt(oldfw[0]) * 100000 + Integer.parseInt(oldfw[1]) * 10000;
            }
        } catch (Exception e) {
            newFirmwareImage.setVisibility(View.GONE);
            LogUtils.error(TAG, "onFirmwareUpdateInfo error");
            return;
        }

        // A null bean or an empty server version hides the badge.
        if (bean == null || TextUtils.isEmpty(bean.getVersion())) {
            newFirmwareImage.setVisibility(View.GONE);
        } else {
            String version = bean.getVersion();
            boolean forceUpdate = bean.isForceUpdate();
            // Removes every "V", or else every "v", so "V2.1" is compared as "2.1".
            if (version.contains("V")) {
                version = version.replace("V", "");
            } else if (version.contains("v")) {
                version = version.replace("v", "");
            }
            String[] newfw = version.split("\\.");
            // A server version with fewer than two parts hides the badge.
            if (newfw.length >= 2) {
                int kvalue = 0;
                try {
                    if (newfw.length >= 3) {
                        kvalue = Integer.parseInt(newfw[0]) * 100000 + Integer.parseInt(newfw[1]) * 10000 + Integer.parseInt(newfw[2]);
                    } else {
                        kvalue = Integer.parseInt(newfw[0]) * 100000 + Integer.parseInt(newfw[1]) * 10000;
                    }
                } catch (Exception e) {
                    newFirmwareImage.setVisibility(View.GONE);
                    LogUtils.error(TAG, "onFirmwareUpdateInfo error");
                    return;
                }

                // The badge shows only when the server version is strictly higher than the
                // device version.
                if (compareVersionParts(newfw, oldfw) > 0) {
                    newFirmwareImage.setVisibility(View.VISIBLE);
                    // A forced update sends values 2 and 7 to FirmwareXkyUpgradeActivity and 1, 3
                    // and 5 to FirmwareUpgradeActivity; other values show only the badge. A
                    // non-forced update goes through showNewFirmwareDialog, whose button runs
                    // handleFirmwareGoto.
                    if (forceUpdate) {
                        if (newFwUpdateValue == 2 || newFwUpdateValue == 7) {
                            FirmwareXkyUpgradeActivity.start(context, false);
                        } else if (newFwUpdateValue == 1 || newFwUpdateValue == 3 || newFwUpdateValue == 5) {
                            FirmwareUpgradeActivity.start(context, false);
                        }
                    } else {
                        showNewFirmwareDialog();
                    }
                } else {
                    newFirmwareImage.setVisibility(View.GONE);
                }
            } else {
                newFirmwareImage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows "--" when no version is stored yet.
     */
    @Override
    public void onDeviceVersionReceived() {
        super.onDeviceVersionReceived();
        firmwareVersionText.setText((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "--"));
    }

    /**
     * Reloads the raise-hand flag from its preference so the switch follows a change made
     * elsewhere.
     */
    @Override
    public void onRaiseHandChanged() {
        super.onRaiseHandChanged();
        raiseBrightEnabled = (boolean) SPUtils.get(context, "RAISE_BRIGHT", false);
        raiseHandSwitch.setImageResource(raiseBrightEnabled ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
    }

    /**
     * A failed update lookup hides the badge.
     */
    @Override
    public void onFirmwareUpdateFail() {
        super.onFirmwareUpdateFail();
        newFirmwareImage.setVisibility(View.GONE);
    }

    /**
     * Shows the mailbox bind prompt at most once per calendar day, and only if every guard passes
     * in order: device ready, type 3, a non-empty email, shop and merchant ids both not -1, the
     * prompt not clicked before, and the bind flag set.
     */
    @Override
    public void onAmazonMacReceived() {
        if (!WatchBleManager.getInstance().isDeviceReady()) return;
        if (3 != WatchBleManager.getInstance().getWatchType()) return;
        String email = UserOperationManager.get().getEmail();
        LogUtils.debug(TAG, "email = " + email);
        if (NumberUtils.isEmpty(email)) return;
        long shopId = UserOperationManager.get().getAmazonShopId();
        long merId = UserOperationManager.get().getAmazonMerchantId();
        if (shopId == -1 || merId == -1) return;
        if (UserOperationManager.get().getAmazonBindEmailClicked()) return;
        boolean amzBind = UserOperationManager.get().getAmazonBindEmail();
        if (!amzBind) return;

        // The day key is "MMdd" with no year. A key equal to today's date means the prompt was
        // already answered today.
        String day = (String) SPUtils.get(context, "amz_email_day", "");
        String nowDay = DateUtils.format("MMdd");
        if (null == day || "".equals(day) || !day.equals(nowDay)) {
            // Built once and reused; its button handlers keep the day string from the first build.
            if (null == amazonBindDialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(StringResourceIds.string_amz_mailbox_bind_tip);
                builder.setMessage(StringResourceIds.string_amz_mailbox_bind_message);
                builder.setPositiveButton(StringResourceIds.string_amz_next, (dialog, which) -> onAmazonBindConfirm(nowDay, dialog, which));
                builder.setNegativeButton(StringResourceIds.cancel, (dialog, which) -> onAmazonBindLater(nowDay, dialog, which));
                builder.setCancelable(false);
                amazonBindDialog = builder.create();
            }
            amazonBindDialog.show();
        }
    }

    /**
     * Stores today's day first so the prompt does not return today, then opens the bind-mail
     * screen with request code 1010.
     */
    private void onAmazonBindConfirm(String nowDay, DialogInterface dialog, int which) {
        SPUtils.put(context, "amz_email_day", nowDay);
        AmazonBindMailActivity.startForResult(getActivity(), 1010);
        dialog.dismiss();

    }

    /**
     * Cancel also stores today's day, so declining suppresses the prompt for the day just as
     * accepting does.
     */
    private void onAmazonBindLater(String nowDay, DialogInterface dialog, int which) {
        SPUtils.put(context, "amz_email_day", nowDay);
        dialog.dismiss();
    }

    // 未绑定时直接请求解绑，已绑定时先弹窗确认
    final void handleUnbind() {
        // Without the bind flag there is nothing to confirm, so the server unbind is requested
        // directly when online, or a network toast is shown.
        if (!(boolean) SPUtils.get(context, "bind_device", false)) {
            if (NetworkUtils.isConnected(context)) {
                if (presenter != null) ((IDevicePresenter) presenter).unbindDevice();
            } else {
                showToast(getString(StringResourceIds.string_connect_net));
            }
        } else {
            // A bound device needs confirmation; types 9 and 10 get a different message.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringResourceIds.string_tip);
            if (WatchBleManager.getInstance().getWatchType() != 9 && WatchBleManager.getInstance().getWatchType() != 10) {
                builder.setMessage(StringResourceIds.string_is_sure_unbind_device);
            } else {
                builder.setMessage(StringResourceIds.string_is_sure_unbind_device_atk);
            }
            builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> onUnbindConfirm(dialog, which));
            builder.setNegativeButton(StringResourceIds.cancel, (dialog, which) -> onUnbindCancel(dialog, which));
            builder.create().show();
        }
    }

    /**
     * Sends the watch-side unbind for types 9 and 10 through the state helper and for type 3
     * through getRtkHelper(); other types get no watch command. The server unbind follows 1000 ms
     * later, only when online; offline, a toast is all that happens and no cleanup runs.
     */
    private void onUnbindConfirm(DialogInterface dialog, int which) {
        if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
            WatchBleManager.getInstance().getStateHelper().unbind();
        } else if (WatchBleManager.getInstance().getWatchType() == 3) {
            WatchBleManager.getInstance().getRtkHelper().unbind();
        }
        // The delay is posted on moreButton, so it runs on the UI thread.
        if (NetworkUtils.isConnected(context)) {
            moreButton.postDelayed(this::reconnectAfterUnbind, 1000);
        } else {
            showToast(getString(StringResourceIds.string_connect_net));
        }
    }

    /**
     * Asks the presenter for the server unbind when a presenter exists.
     */
    private void reconnectAfterUnbind() {
        if (presenter != null) ((IDevicePresenter) presenter).unbindDevice();
    }

    private static void onUnbindCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Entry point for binding. With Bluetooth on and either list mode or a known address, it
     * checks scan permissions for the Android version, then opens ScanDeviceActivity or starts a
     * timed scan for macAddress. If permissions are missing, an explanation dialog asks for them
     * and continues through startScanAfterBlePermission or startScanAfterLocationPermission.
     */
    final void checkBluetoothAndScan() {

        if (BleManager.getInstance().getAdapter().isEnabled()) {

            // QR mode needs an address from a scanned code; without one, the user is told to scan
            // first.
            if (scanWithoutQr || !TextUtils.isEmpty(macAddress)) {

                // API 31 and above need BLUETOOTH_SCAN plus coarse location; older versions need
                // only coarse location. The request that follows also asks for fine location, and
                // on 31 and above for BLUETOOTH_CONNECT.
                if (Build.VERSION.SDK_INT >= 31) {
                    boolean bleScanGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
                    boolean locationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (bleScanGranted && locationGranted) {
                        // List mode hands the whole search to ScanDeviceActivity, so no loading
                        // view or timeout is set here.
                        if (scanWithoutQr) {
                            ScanDeviceActivity.start(context);
                        } else {
                            showLoading();
                            scanning = true;
                            // A failure from startScanByName is only printed, and the timeout is
                            // still posted. When it fires, onScanTimeout hides the loading view
                            // and clears scanning.
                            try {
                                WatchBleManager.getInstance().startScanByName(this, macAddress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //超时结束扫描
                            handler15.postDelayed(scanTimeoutRunnable, scanTimeoutMs);
                        }
                    } else {
                        // The dialog's button asks for all four permissions; dismissing it starts
                        // nothing.
                        new MaterialAlertDialogBuilder(context)
                                .setTitle(getString(StringResourceIds.string_permission_location))
                                .setMessage(getString(StringResourceIds.string_permission_ble_des))
                                .setPositiveButton(StringResourceIds.sure, (dialog, which) -> requestBlePermissions(dialog, which))
                                .create().show();
                    }
                } else {
                    //定位权限申请
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Same mode choice as the API 31 branch, after the location check.
                        if (scanWithoutQr) {
                            ScanDeviceActivity.start(context);
                        } else {
                            showLoading();
                            scanning = true;
                            try {
                                WatchBleManager.getInstance().startScanByName(this, macAddress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //超时结束扫描
                            handler15.postDelayed(scanTimeoutRunnable, scanTimeoutMs);
                        }
                    } else {
                        new MaterialAlertDialogBuilder(context)
                                .setTitle(getString(StringResourceIds.string_permission_location))
                                .setMessage(getString(StringResourceIds.string_permission_ble_des))
                                .setPositiveButton(StringResourceIds.sure, (dialog, which) -> requestLocationPermissions(dialog, which))
                                .create().show();
                    }
                }
            } else {
                showToast(getString(StringResourceIds.string_please_scan_qr_first));
            }
        } else {
            // With Bluetooth off, devices from one manufacturer, matched on Build.MANUFACTURER,
            // get only a toast. Others get a dialog that cannot be cancelled and whose button
            // opens the Bluetooth settings.
            if ("KONKA".equalsIgnoreCase(Build.MANUFACTURER)) {
                showToast(getString(StringResourceIds.please_open_bluetooth));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(StringResourceIds.string_tip);
                builder.setMessage(StringResourceIds.please_open_bluetooth);
                builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> openBluetoothSettings(dialog, which));
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Runs when the permission helper reports success. It repeats the mode choice from
     * checkBluetoothAndScan but does not check the Bluetooth state or the address again.
     */
    private void startScanAfterBlePermission() {
        if (scanWithoutQr) {
            ScanDeviceActivity.start(context);
        } else {

            showLoading();
            scanning = true;
            try {
                WatchBleManager.getInstance().startScanByName(this, macAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //超时结束扫描
            handler15.postDelayed(scanTimeoutRunnable, scanTimeoutMs);
        }
    }

    /**
     * Asks for both location permissions plus scan and connect; on success,
     * startScanAfterBlePermission continues the bind.
     */
    private void requestBlePermissions(DialogInterface dialog, int which) {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
        };
        PermissionHelper.getInstance().requestPermissions(getActivity(), () -> startScanAfterBlePermission(), permissions);
    }

    /**
     * Same as startScanAfterBlePermission, reached through the location-only request used below
     * API 31.
     */
    private void startScanAfterLocationPermission() {
        if (scanWithoutQr) {
            ScanDeviceActivity.start(context);
        } else {

            showLoading();
            scanning = true;
            try {
                WatchBleManager.getInstance().startScanByName(this, macAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //超时结束扫描
            handler15.postDelayed(scanTimeoutRunnable, scanTimeoutMs);
        }
    }

    /**
     * Location-only request for versions before API 31.
     */
    private void requestLocationPermissions(DialogInterface dialog, int which) {
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        PermissionHelper.getInstance().requestPermissions(getActivity(), () -> startScanAfterLocationPermission(), permissions);
    }

    /**
     * Opens the system Bluetooth settings; no result is awaited, so the user must start the bind
     * again.
     */
    private void openBluetoothSettings(DialogInterface dialog, int which) {
        startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
    }

    /**
     * Opens the QR capture screen when the camera is granted. Otherwise an explanation dialog asks
     * for the permission and, on success, calls this method again.
     */
    final void openQrScanner() {
        if (getActivity() == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(getActivity(), MyQRCaptureActivity.class);
            // The result comes back in onActivityResult under request code 100.
            startActivityForResult(intent, 100);
        } else {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringResourceIds.string_permission_camera))
                    .setMessage(getString(StringResourceIds.string_permission_camera_des))
                    .setPositiveButton(StringResourceIds.sure, (dialog, which) -> requestCameraPermission(dialog, which))
                    .create().show();
        }
    }

    /**
     * The success callback calls openQrScanner again, which now passes the camera check.
     */
    private void requestCameraPermission( DialogInterface dialog, int which) {
        PermissionHelper.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess() {
                openQrScanner();
            }
        }, Manifest.permission.CAMERA);
    }

    // 是否正在通话或来电中
    private boolean isPhoneInUse() {
        // A detached fragment reports the phone as not in use.
        if (getActivity() == null) {
            return false;
        }
        // Off-hook or ringing counts as in use; idle does not.
        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyManager.CALL_STATE_OFFHOOK == manager.getCallState()
                || TelephonyManager.CALL_STATE_RINGING == manager.getCallState();
    }

    /**
     * Runs after the camera permissions are granted. It checks connection and sync, refuses during
     * an active call when READ_PHONE_STATE is granted, then opens CameraActivity and sends the
     * open-camera command for the watch type.
     */
    private void openDeviceCamera() {
        if (WatchBleManager.getInstance().getConnectionState() != 2) {
            showToast(getString(StringResourceIds.bluetooth_is_not_connect));
        } else if (AccountManager.getInstance().isSyncing()) {
            Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
        } else {
            // Without READ_PHONE_STATE the call state is not checked, and the camera opens anyway.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                boolean b = isPhoneInUse();
                if (b) {
                    showToast(getString(StringResourceIds.string_phone_is_in_use));
                    return;
                }
            }
            // The phone's camera screen opens before the watch command is sent, and the type 4
            // result is ignored.
            CameraActivity.start(context);
            if (WatchBleManager.getInstance().getWatchType() == 2) {
                MtkCommandManager.getInstance().openCamera();
            } else if (9 == WatchBleManager.getInstance().getWatchType() || 10 == WatchBleManager.getInstance().getWatchType()) {
                WatchBleManager.getInstance().getStateHelper().openCamera();
            } else if (4 == WatchBleManager.getInstance().getWatchType()) {
                WatchDataSource watchDataRepository = DataRepository.getInstance();
                watchDataRepository.setCameraMode(true).subscribe(new CompletableObserver() {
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
            } else {
                WatchBleManager.getInstance().getRtkHelper().openCamera();
            }
        }
    }

    @Override
    public void onScanStopped() {

    }

    /**
     * Code 104 returns from the notification-listener settings and opens the list only if access
     * is now enabled. Code 100 returns from the QR screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.error(getClass().getSimpleName(), "onActivityResult = " + requestCode + " ; " + resultCode);
        // Returning from settings does not show the prompt again; if access is still off, nothing
        // happens.
        if (requestCode == 104) {

            if (NumberUtils.isNotificationListenerEnabled(context)) {

                NotificationListActivity.start(context);
            }
        } else if (requestCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // RESULT_TYPE 1 carries the scanned text, which goes to parseQrCode; 0 means the code
            // is not supported. Other values, and a missing bundle, are ignored.
            if (bundle.getInt("RESULT_TYPE") == 1) {

                //扫描结果
                String resultString = bundle.getString("RESULT_STRING");
                ((IDevicePresenter) presenter).parseQrCode(resultString);

            } else if (bundle.getInt("RESULT_TYPE") == 0) {

                showToast(getString(StringResourceIds.string_device_qr_not_supported));

            }
        }
    }

    /**
     * Dismisses the prompt before leaving, then opens the listener settings under request code
     * 104.
     */
    private void onNotificationSettingsConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        startActivityForResult(notificationListenerIntent, 104);
    }

    /**
     * Dismisses and drops the cached firmware dialog so a rebuilt view creates a fresh one bound
     * to the new window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != firmwareTipDialog) {
            firmwareTipDialog.dismiss();
            firmwareTipDialog = null;
        }
        // Removes every pending runnable on handler15: the scan timeout, the find reset and the
        // delayed sync success. A removed reset leaves findingDevice at its current value.
        handler15.removeCallbacksAndMessages(null);
    }

    /**
     * The new-firmware dialog's button runs the same check as tapping the firmware row.
     */
    private void onNewFirmwareConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        handleFirmwareGoto();
    }

}
