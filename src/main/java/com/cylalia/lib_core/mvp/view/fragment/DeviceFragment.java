/*
 * Drives the device tab. It switches between the unbound and bound layouts, shows connection,
 * sync, battery and firmware state, and keeps a grid of status tiles and a rotation of status
 * lines. Taps on feature rows become activity launches or device commands, chosen by
 * WatchBleManager's device type. Input arrives from three places: presenter callbacks, connection
 * and firmware callbacks from the base fragment, and EventBus messages in onMessageEvent. Most
 * state is reread on each refresh from SPUtils keys and from the WatchBleManager, AccountManager
 * and UserOperationManager singletons. The QR path runs openQrCapture, onActivityResult with code
 * 100, parseQrCode, showQRCode, startScan and a timed name scan, then ends in onDeviceFound, or in
 * onTargetFound followed by setHealthIndex.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import org.greenrobot.eventbus.EventBus;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.wandersnail.bluetooth.BTManager;

import com.glyphix.mas.Glyphix;
import com.glyphix.mas.callback.GlyphixResolver;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.mediatek.wearable.MapController;
import com.tenmeter.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.adapter.DeviceStatusAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.bean.shortcuts.DeviceStatus;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.AudioBleManager;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.MtkCommandManager;
import com.cylalia.lib_core.common.NetworkSharingManager;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.WifiDialogManager;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.DeviceAdapterPresenter;
import com.cylalia.lib_core.mvp.view.activity.AIActivity;
import com.cylalia.lib_core.mvp.view.activity.AlarmClockReminderActivity;
import com.cylalia.lib_core.mvp.view.activity.AlexaHomeActivity2;
import com.cylalia.lib_core.mvp.view.activity.AlexaLoginActivity2;
import com.cylalia.lib_core.mvp.view.activity.AmazonBindMailActivity;
import com.cylalia.lib_core.mvp.view.activity.AppMarketActivity;
import com.cylalia.lib_core.mvp.view.activity.AppStoreActivity;
import com.cylalia.lib_core.mvp.view.activity.BluetoothCallActivity;
import com.cylalia.lib_core.mvp.view.activity.Camera2Activity;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.mvp.view.activity.ConnectProgressActivity;
import com.cylalia.lib_core.mvp.view.activity.ContactSyncActivity;
import com.cylalia.lib_core.mvp.view.activity.DialUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.DialXkyUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.EBookTransActivity;
import com.cylalia.lib_core.mvp.view.activity.EcgReportHistoryActivity;
import com.cylalia.lib_core.mvp.view.activity.FirmwareUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.FirmwareXkyUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.GLB3DActivity;
import com.cylalia.lib_core.mvp.view.activity.GameHomeActivity;
import com.cylalia.lib_core.mvp.view.activity.GestureActivity;
import com.cylalia.lib_core.mvp.view.activity.ImageTransferActivity;
import com.cylalia.lib_core.mvp.view.activity.MapTransListActivity;
import com.cylalia.lib_core.mvp.view.activity.MusicActivity;
import com.cylalia.lib_core.mvp.view.activity.MusicTransActivity;
import com.cylalia.lib_core.mvp.view.activity.MyQRCaptureActivity;
import com.cylalia.lib_core.mvp.view.activity.NFCSelectActivity;
import com.cylalia.lib_core.mvp.view.activity.NotificationListActivity;
import com.cylalia.lib_core.mvp.view.activity.QRCodeSelectActivity;
import com.cylalia.lib_core.mvp.view.activity.QRCodeSelectLocalActivity;
import com.cylalia.lib_core.mvp.view.activity.ReminderMoreSetActivity;
import com.cylalia.lib_core.mvp.view.activity.ReminderSetting2Activity;
import com.cylalia.lib_core.mvp.view.activity.ScanDeviceActivity;
import com.cylalia.lib_core.mvp.view.activity.SportCloudTracesActivity;
import com.cylalia.lib_core.mvp.view.activity.SportTracksManageActivity;
import com.cylalia.lib_core.mvp.view.activity.TransferListActivity;
import com.cylalia.lib_core.mvp.view.activity.WXSportSyncActivity;
import com.cylalia.lib_core.mvp.view.activity.WXVerifyActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.notification.NotificationReceiver;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.BaseDialog;
import com.cylalia.lib_core.widgets.BasePopupWindow;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.cylalia.lib_core.widgets.TipDialog2;
import com.cylalia.lib_core.widgets.scrollmsg.TextViewSwitcher;

import app.bluetooth.WatchBleManager;

import bluetooth.ScanDevice;

import contract.DevicePresenterContract;
import contract.DeviceAdapterView;
import mvp.contract.HealthDataView;
import settings.FeatureSet;
import settings.WristLightConfig;
import wristband.WristbandConfig;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mtk.MtkNotificationController;

import org.json.JSONObject;

import rolling.RollingMessage;
import rolling.RollingTextAdapter;

import callback.ScanCallback;

import sms.SmsUtils;

/**
 * As ScanCallback it receives the results of the name scans it starts through WatchBleManager. As
 * HealthDataView and DeviceAdapterView it takes the answers of the DeviceAdapterPresenter built in
 * createPresenter, which it calls through a DevicePresenterContract cast of the inherited
 * presenter field. Almost every tappable view has this fragment as its click listener, so onClick
 * tells the taps apart by view id.
 */
public class DeviceFragment extends BaseBluetoothDataFragment<DevicePresenterContract> implements HealthDataView, DeviceAdapterView, ScanCallback {
    /**
     * Log tag passed to the LogUtils calls in this class and in its anonymous listeners.
     */
    public static final String TAG;
    /**
     * One shared intent for the system notification-listener settings screen.
     * openNotificationListenerSettings starts it with request code 104, and onActivityResult
     * treats code 104 as the return from that screen.
     */
    private static final Intent notificationListenerIntent;

    static {
        TAG = "DeviceFragment";
        notificationListenerIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    }

    /**
     * Bluetooth address read from a parsed QR code in showQRCode. It stays null until then.
     * startScan refuses the QR route while it is empty, and onDeviceFound and setHealthIndex
     * compare scan results against it with equals.
     */
    private String macAddress;
    /**
     * Milliseconds between the start of a QR name scan and connectTimeoutTask. At 30000 ms, a
     * watch not seen within 30 seconds ends in the not-found message.
     */
    private int findTimeout;
    /**
     * True from the start of a QR name scan until the scan finds the watch, fails, times out or is
     * cancelled. While it is true, a tap on the scan button cancels the running scan instead of
     * opening the QR camera.
     */
    private boolean connectPending;
    /**
     * Chooses the scan route in startScan and in its permission callbacks. True opens
     * ScanDeviceActivity; false scans in place for macAddress. Only showQRCode sets it false, and
     * the add button and ConfirmClickListener set it back to true.
     */
    private boolean scanByOpenApp;
    /**
     * Number carried by the last QR response. onTargetFound asks the presenter for a device type
     * only when this is nonzero, so the default 0 blocks that lookup.
     */
    private int qrNumber;
    /**
     * Device passed to onTargetFound. It is kept until the presenter's type lookup returns through
     * setHealthIndex, which connects to it only if its address still equals macAddress.
     */
    private ScanDevice selectedDevice;

    /**
     * View fields filled in initViews. Those looked up inside try blocks stay null when the
     * inflated layout has no such view, which is why later code tests them for null. The ones
     * looked up outside try blocks are used without a test.
     */
    private ConstraintLayout noBindLayout;
    private RelativeLayout batteryLayout;
    private ImageView moreButton;
    private TextView deviceNameText;
    private TextView connectStateText;
    private TextView batteryValueText;
    private TextView firmwareVersionText;
    private TextView syncDataText;
    private TextView cameraTitleText;
    private TextView heartDetectionTitleText;
    private TextView timeSystemText;
    private ImageView connectStateIcon;
    private ImageView watchNameIcon;
    private ImageView syncDataIcon;
    private NestedScrollView bindLayout;
    private ConstraintLayout deviceLayout;
    private ImageView raiseHandSwitch;
    private ImageView callSwitch;
    private ImageView smsSwitch;
    private ImageView firmwareNewIcon;
    private ImageView cameraSwitch;
    private ImageView networkSharingSwitch;
    private LinearLayout deviceStatusLayout;
    private RecyclerView statusRecycler;
    private ConstraintLayout dialPushLayout;
    private ConstraintLayout dialPushLayout2;
    private TextView getTicketText;
    private ImageView watchFaceIcon;
    private View firmwareMessageLayout;
    private ConstraintLayout sportTracksLayout;
    private ConstraintLayout cloudTracesLayout2;
    private ConstraintLayout gameLayout;
    private MyRoundImageView smGameBg;
    private MyRoundImageView sportTracksBgView;
    private MyRoundImageView cloudTracesBgView;
    private RelativeLayout cameraLayout;
    private RelativeLayout callReminderLayout;
    private RelativeLayout wifiLayout;
    private RelativeLayout networkSharingLayout;
    private RelativeLayout walletLayout;
    private RelativeLayout contactFindLayout;
    private RelativeLayout smsReminderLayout;
    private RelativeLayout notificationLayout;
    private RelativeLayout heartDetectionLayout;
    private RelativeLayout musicLayout;
    private RelativeLayout gestureLayout;
    private RelativeLayout ecgLayout;
    private RelativeLayout qrCodeLayout;
    private RelativeLayout syncContactLayout;
    private RelativeLayout alarmSettingLayout;
    private RelativeLayout bluetoothCallLayout;
    private RelativeLayout findDeviceLayout;
    private RelativeLayout cameraSwitchLayout;
    private RelativeLayout raiseHandLayout;
    private RelativeLayout nfcLayout;
    private RelativeLayout appStoreLayout;
    private RelativeLayout timeSystemLayout;
    private RelativeLayout menstrualLayout;
    private RelativeLayout disturbModeLayout;
    private RelativeLayout sedentaryLayout;
    private RelativeLayout waterReminderLayout;
    private RelativeLayout reminderModeLayout;
    private RelativeLayout firmwareVersionLayout;
    private RelativeLayout alexaLayout;
    private TextView alexaStateText;
    private ImageView logoIcon;
    private ImageView editNameIcon;
    private ImageView contactFindIcon;
    private TextView contactFindTitleText;
    private View imageTransferLayout;
    private View videoTransferLayout;
    private View videoTransferLayout2;
    private View aiQaLayout;
    private View timelyPhotoLayout;
    private View mapsLayout;
    private View mapTransLayout;
    private View messageReplyLayout;
    /**
     * These six are protected, so a subclass can reach them. Like the private optional views, each
     * may be null when the layout lacks it.
     */
    protected View wxVerifyLayout;
    protected View cloudTracesLayout;
    protected View sportTracksLayout2;
    protected View musicTransLayout;
    protected View ebookTransLayout;
    protected View wxSportLayout;
    /**
     * Whether a watch is bound, first read from the "bind_device" key in initData.
     * onConnectSuccess sets it once the link state is 2, and onBindResponse clears it.
     * refreshConnectState and the choice of more-button popup both depend on it.
     */
    private boolean isBound;
    /**
     * smsNotify, callNotify and bright mirror the stored "tb_sms_notify", "tb_call_notify" and
     * "RAISE_BRIGHT" keys. The refresh methods reload them, and the switch taps flip them and
     * write them back.
     */
    private boolean smsNotify;
    private boolean callNotify;
    private boolean bright;
    /**
     * Set when a find command that relies on findDeviceTimeoutTask is sent. While it is true,
     * another find tap only shows a slow-down message. The timeout task clears it 10 seconds
     * later, or 1 second after the watch answers.
     */
    private boolean findingDevice;
    private ObjectAnimator findDeviceAnimator;
    /**
     * Created with the looper of the thread that builds the fragment. It runs the connect and find
     * timeouts and the delayed sync-success step, and onDestroyView removes everything posted to
     * it.
     */
    private Handler handler;
    /**
     * Dial-center kind taken from the adapter data. It is -1 until updateFeatureVisibility sees a
     * positive value. The dial branch of onClick opens DialUpgradeActivity for 1, the DFU screen
     * for 2 to 10, and nothing for any other value.
     */
    private int newDialCenterVersion;
    /**
     * Firmware-update kind taken from the adapter data, -1 until a positive value arrives.
     * handleFirmwareGoto uses it to open FirmwareUpgradeActivity for 1, 3 and 5,
     * FirmwareXkyUpgradeActivity for 2 and 6 to 11, and no screen for any other value.
     */
    private int newFwUpdateVersion;
    private AlertDialog pendingDialog;
    /**
     * Forced-update dialog, built once by showFirmwareTipDialog and then reused. onConnectFail
     * dismisses it. onDestroyView dismisses it and drops the reference, so the next view builds it
     * again.
     */
    private AlertDialog firmwareTipsDialog;
    /**
     * Time-format picker, built on first use. Its starting row comes from the stored flag at build
     * time only.
     */
    private OptionsPickerView pvTime;
    /**
     * Mail-binding prompt, built once on the first qualifying call and shown again on later ones.
     */
    private AlertDialog amazonMailDialog;
    /**
     * Last popup shown from the more button. The show methods return early while it is showing,
     * and the popup's row listeners dismiss it through this field.
     */
    private BasePopupWindow devicePopupWindow;
    /**
     * Endless one-second rotation of the sync icon, created in initData. The sync start event
     * starts it; the fifth-step, success and timeout events cancel it.
     */
    private ObjectAnimator syncRotateAnimator;
    /**
     * True while the stored firmware is older than the last server offer. It adds the firmware
     * line to the rolling messages and makes the game tap show smGameTip instead of opening the
     * game.
     */
    private boolean firmwareHasUpdate;
    /**
     * Game tip dialog, built once. Its option closes it and moves to the firmware update flow.
     */
    private TipDialog2 smGameTip;
    /**
     * Status tiles. Their ids are 0 for call, 1 for SMS, 2 for notification, 3 for audio call and
     * 5 for earphone. The same objects sit in statusItems, so changing one and calling setData
     * again redraws it.
     */
    private DeviceStatus callStatus;
    private DeviceStatus smsStatus;
    private DeviceStatus notifyStatus;
    private DeviceStatus audioCallStatus;
    private DeviceStatus earphoneStatus;
    /**
     * Tiles shown in the grid, in display order. initStatusItems clears and rebuilds it; other
     * methods only add or remove single tiles and push the list again through setData.
     */
    private List statusItems = new ArrayList<>();
    private DeviceStatusAdapter statusAdapter = new DeviceStatusAdapter();
    /**
     * Last firmware offer received. onStart reuses it, so the state can be checked again without
     * parsing the stored JSON.
     */
    private FirmwareUpdateBean firmwareUpdateInfo;
    private ImageView dialPreview1Icon;
    private ImageView dialPreview2Icon;
    private ImageView dialPreview3Icon;
    private ImageView dialEmptyIcon;
    private View dialPreviewLayout;
    private View stateMessageLayout;
    private TextViewSwitcher rollingTextSwitcher;
    /**
     * Connect timeout. It is posted findTimeout ms after each QR name scan starts, and removed
     * once the device is found or the scan is cancelled.
     */
    private Runnable connectTimeoutTask;
    /**
     * Find-device timeout. It clears findingDevice and stops findDeviceAnimator when one exists.
     */
    private Runnable findDeviceTimeoutTask;

    /**
     * Sets the defaults that the scan and firmware logic expect: a 30-second connect timeout, the
     * open-app scan route, -1 for both adapter kinds so no upgrade screen is chosen before adapter
     * data arrives, and no pending firmware update. Both timeout tasks are built here once, so
     * removeCallbacks can later match the same instances.
     */
    public DeviceFragment() {
        this.findTimeout = 30000;
        this.connectPending = false;
        this.scanByOpenApp = true;
        this.handler = new Handler();
        this.newDialCenterVersion = -1;
        this.newFwUpdateVersion = -1;
        this.firmwareHasUpdate = false;

        // Runs on the handler's thread. onConnectTimeout stops the scan and then moves the
        // not-found message onto the UI thread.
        connectTimeoutTask = () -> DeviceFragment.this.onConnectTimeout();

        this.findDeviceTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // Releases the lock set by the find tap, so the next tap sends a command again.
                DeviceFragment.this.findingDevice = false;
                if (DeviceFragment.this.findDeviceAnimator != null) {
                    DeviceFragment.this.findDeviceAnimator.cancel();
                    DeviceFragment.this.findDeviceAnimator.end();
                }
            }
        };
    }

    /**
     * Show listener of the bound-state popup. Its delete row gets CancelClickListener, which
     * closes the popup and starts bindOrUnbindDevice.
     */
    private void setupDeleteClick(View view, int index) {
        final RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(ViewIds.rl_delete);
        cancelLayout.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Show listener of the unbound-state popup. The add row gets ConfirmClickListener, which
     * resets to the open-app route and calls startScan. The scan row gets StartClickListener,
     * which opens the QR camera.
     */
    private void setupAddScanClicks(View view, int index) {
        final RelativeLayout addLayout = (RelativeLayout) view.findViewById(ViewIds.rl_add);
        final RelativeLayout scanLayout = (RelativeLayout) view.findViewById(ViewIds.rl_scan);
        addLayout.setOnClickListener(new ConfirmClickListener(this));
        scanLayout.setOnClickListener(new StartClickListener(this));
    }

    /**
     * Positive button of the find-device tip. It only closes the dialog, since the find command is
     * sent right after the tip appears.
     */
    private static void dismissFindDeviceTip(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }

    /**
     * Positive button of the forced-update dialog. It closes the dialog first. handleFirmwareGoto
     * then checks the versions again and opens an upgrade screen, shows a message, or does
     * nothing.
     */
    private void confirmFirmwareTip(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        this.handleFirmwareGoto();
    }

    /**
     * Positive button of the unbind confirmation. It goes through onUnbindConfirmed so that a
     * subclass can change what unbinding does.
     */
    private void confirmUnbind(final DialogInterface dialogInterface, final int n) {
        this.onUnbindConfirmed();
    }

    /**
     * Negative button of the unbind confirmation; the binding stays as it is.
     */
    private static void dismissUnbindDialog(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }

    /**
     * Permission callback that runs once the Android 12+ scan permissions are granted. It repeats
     * what startScan does after its checks pass. On the open-app route it opens
     * ScanDeviceActivity. Otherwise it shows loading, marks the scan pending, starts a name scan
     * for macAddress and posts the timeout.
     */
    private void scanOrConnectDevice() {
        if (this.scanByOpenApp) {
            ScanDeviceActivity.start(this.context);
        } else {
            // Loading is shown before the scan starts. onDeviceFound, setHealthIndex, the connect
            // callbacks, the timeout and the cancel path each hide it again.
            this.showLoading();
            this.connectPending = true;
            try {
                // A failing scan start is only printed. The timeout is still posted, so the user
                // still gets the not-found message after findTimeout ms.
                WatchBleManager.getInstance().startScanByName(this, this.macAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If nothing matches within findTimeout ms, connectTimeoutTask stops the scan and
            // reports the device as not found.
            this.handler.postDelayed(this.connectTimeoutTask, (long) this.findTimeout);
        }
    }

    /**
     * Positive button of the Android 12+ permission dialog. It asks for both location permissions
     * plus BLUETOOTH_SCAN and BLUETOOTH_CONNECT in one request. scanOrConnectDevice runs only when
     * PermissionHelper reports success.
     */
    private void requestScanPermissions(DialogInterface dialogInterface, int n) {
        String[] scanPermissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
        PermissionHelper.getInstance().requestPermissions(this.getActivity(), () ->
                        DeviceFragment.this.scanOrConnectDevice(),
                scanPermissions);
    }

    /**
     * Callback after the location-only request used below Android 12. It takes the same two routes
     * as scanOrConnectDevice: the scan screen, or an in-place name scan with a pending flag and a
     * 30-second timeout.
     */
    private void connectOrScanNow() {
        if (this.scanByOpenApp) {
            ScanDeviceActivity.start(this.context);
        } else {
            this.showLoading();
            this.connectPending = true;
            try {
                WatchBleManager.getInstance().startScanByName(this, this.macAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.handler.postDelayed(this.connectTimeoutTask, (long) this.findTimeout);
        }
    }

    /**
     * Positive button of the location dialog shown below Android 12, where coarse and fine
     * location are the only permissions asked before a scan.
     */
    private void requestLocationForConnect(DialogInterface dialogInterface, int n) {
        String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"};
        PermissionHelper.getInstance().requestPermissions(this.getActivity(), () ->
                        DeviceFragment.this.connectOrScanNow(), locationPermissions);
    }

    /**
     * Opens the system Bluetooth settings. startActivity throws when no activity handles the
     * action; that is caught and printed, so the tap then does nothing.
     */
    private void openBluetoothSettings(DialogInterface dialogInterface, int n) {
        try {
            this.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the camera. On success QrScanCallback calls openQrCapture again, which now finds
     * the permission granted and opens the capture screen.
     */
    private void requestCameraForQr(DialogInterface dialogInterface, int n) {
        PermissionHelper.getInstance().requestPermissions(this.getActivity(), new QrScanCallback(this), "android.permission.CAMERA");
    }

    /**
     * True when the phone is off-hook or ringing. False when idle, or when the fragment has no
     * activity. getCallState needs READ_PHONE_STATE on newer Android versions, so both camera
     * flows call this only after seeing that permission granted.
     */
    private boolean isPhoneInCall() {
        boolean isCalling = false;
        if (this.getActivity() != null) {
            TelephonyManager tm = (TelephonyManager) this.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (TelephonyManager.CALL_STATE_OFFHOOK == tm.getCallState() || TelephonyManager.CALL_STATE_RINGING == tm.getCallState()) {
                isCalling = true;
            }
        }
        return isCalling;
    }

    /**
     * Builds the rolling status lines from the firmware flag, the stored call and SMS switches and
     * the notification-listener state, then hands them to rollingTextSwitcher. Each problem adds
     * its own line, and the all-clear line appears only when none of the four problems is present.
     * Example: no update, calls on, SMS off and listener on give one line, the SMS one. The list
     * is new on every call and captured by the adapter, so each call replaces the whole rotation.
     */
    private void updateStatusMessages() {
        List messages = new ArrayList<>();
        boolean callOn = (Boolean) SPUtils.get(this.context, "tb_call_notify", false);
        boolean smsOn = (Boolean) SPUtils.get(this.context, "tb_sms_notify", false);
        boolean notifyOn = NumberUtils.isNotificationListenerEnabled(this.context);
        if (this.firmwareHasUpdate) {
            messages.add(new RollingMessage(this.getString(StringResourceIds.app_msg_state1), MipmapRes.third_party_icon, Color.parseColor("#333333")));
        }
        // Type 8 never gets the call line. This matches initStatusItems, which leaves the call
        // tile out for that type.
        if (!callOn && WatchBleManager.getInstance().getDeviceType() != 8) {
            messages.add(new RollingMessage(this.getString(StringResourceIds.app_msg_state2), MipmapRes.third_party_icon, Color.parseColor("#333333")));
        }
        if (!smsOn) {
            messages.add(new RollingMessage(this.getString(StringResourceIds.app_msg_state3), MipmapRes.third_party_icon, Color.parseColor("#333333")));
        }
        if (!notifyOn) {
            messages.add(new RollingMessage(this.getString(StringResourceIds.app_msg_state4), MipmapRes.third_party_icon, Color.parseColor("#333333")));
        }
        // Take type 8 with calls off, SMS on, listener on and no update. The call line is skipped
        // and this test also fails, so the list stays empty and getCount returns 0.
        if (!this.firmwareHasUpdate && callOn && smsOn && notifyOn) {
            messages.add(new RollingMessage(this.getString(StringResourceIds.app_msg_state5), MipmapRes.notifications_permissions_icon, Color.parseColor("#333333")));
        }
        // When the layout has no switcher, the lines are built and then dropped.
        if (this.rollingTextSwitcher != null) {
            this.rollingTextSwitcher.setAdapter(new RollingTextAdapter() {
                @Override
                public View getView(Context context, View view, int n) {
                    // Each position inflates a fresh row and fills its text and icon from the
                    // captured list at the same index.
                    View itemView = View.inflate(context, LayoutRes.view_rolling_text, null);
                    ((TextView) itemView.findViewById(ViewIds.tv_1)).setText(((RollingMessage) messages.get(n)).getText());
                    ((ImageView) itemView.findViewById(ViewIds.img_1)).setImageResource(((RollingMessage) messages.get(n)).getIconRes());
                    return itemView;
                }

                @Override
                public int getCount() {
                    return messages.size();
                }
            });
        }
    }

    /**
     * Shows or hides the battery row based on the adapter data, then draws the level stored under
     * "battery". That value defaults to 100 when never stored, and anything above 100 is cut to
     * 100. When isFullBatteryLevel is set, a ten-step icon set is used and the exact percent is
     * shown. Otherwise a six-icon set is used and the shown percent is rounded down to a multiple
     * of 20. The display shows the last stored value, not a value passed in.
     */
    private void updateBatteryDisplay() {
        DeviceAdapterData deviceAdapter = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapter != null) {
            boolean hasElectricity = deviceAdapter.isElectricity();
            this.batteryLayout.setVisibility(hasElectricity ? View.VISIBLE : View.GONE);
            if (hasElectricity) {
                if (deviceAdapter.isFullBatteryLevel()) {
                    int batteryLevel = (Integer) SPUtils.get(this.context, "battery", 100);
                    if (batteryLevel > 100) {
                        batteryLevel = 100;
                    }
                    int[] batteryIcons = {MipmapRes.equipment_battery_low, MipmapRes.equipment_battery_20, MipmapRes.equipment_battery_30,
                            MipmapRes.equipment_battery_40, MipmapRes.equipment_battery_50, MipmapRes.equipment_battery_60, MipmapRes.equipment_battery_70,
                            MipmapRes.equipment_battery_80, MipmapRes.equipment_battery_90, MipmapRes.equipment_battery_100};
                    // Ten-step index, clamped to 0..9. Example: 47 gives 4, the battery_50 icon
                    // and the text "47%". 100 gives 10, which is clamped to 9. 7 gives 0, the low
                    // icon and the low-battery text. Java division truncates toward zero, so -5
                    // also gives 0.
                    int iconIndex = batteryLevel / 10;
                    if (iconIndex < 0) {
                        iconIndex = 0;
                    }
                    if (iconIndex > 9) {
                        iconIndex = 9;
                    }
                    ((ImageView) this.rootView.findViewById(ViewIds.iv_battery)).setImageResource(batteryIcons[iconIndex]);
                    // Index 0 covers 0 to 9 percent and shows the low-battery string instead of a
                    // number.
                    if (iconIndex == 0) {
                        ((TextView) this.rootView.findViewById(ViewIds.tv_battery_value)).setText(this.getString(StringResourceIds.low_battery));
                    } else {
                        ((TextView) this.rootView.findViewById(ViewIds.tv_battery_value)).setText(batteryLevel + "%");
                    }
                } else {
                    int batteryLevel = (Integer) SPUtils.get(this.context, "battery", 100);
                    if (batteryLevel > 100) {
                        batteryLevel = 100;
                    }
                    int[] batteryIcons = {MipmapRes.equipment_battery_low,
                            MipmapRes.equipment_battery_20, MipmapRes.equipment_battery_40,
                            MipmapRes.equipment_battery_60, MipmapRes.equipment_battery_80,
                            MipmapRes.equipment_battery_100};
                    // Twenty-step index, clamped to 0..5. Example: 47 gives 2, the battery_40 icon
                    // and the text "40%", because the label is index * 20 rather than the stored
                    // value. 100 gives 5 and "100%". 19 gives 0 and the low-battery string.
                    int iconIndex = batteryLevel / 20;
                    if (iconIndex < 0) {
                        iconIndex = 0;
                    }
                    if (iconIndex > 5) {
                        iconIndex = 5;
                    }
                    ((ImageView) this.rootView.findViewById(ViewIds.iv_battery)).setImageResource(batteryIcons[iconIndex]);
                    if (iconIndex == 0) {
                        ((TextView) this.rootView.findViewById(ViewIds.tv_battery_value)).setText(this.getString(StringResourceIds.low_battery));
                    } else {
                        ((TextView) this.rootView.findViewById(ViewIds.tv_battery_value)).setText(iconIndex * 20 + "%");
                    }
                }
            }
        } else {
            // With no adapter data there is no way to know whether the watch reports a battery, so
            // the row is hidden.
            this.batteryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Popup for a bound watch, anchored under the more button. A popup that is still open blocks a
     * new one, so quick repeated taps do not stack windows.
     */
    private void showDevicePopupBound(View anchorView) {
        if (this.devicePopupWindow != null && this.devicePopupWindow.isShowing()) {
            return;
        }
        this.devicePopupWindow = (new BasePopupWindow.Builder(this.context))
                .setAlpha(1.0F).setLayoutRes(LayoutRes.view_device_pop2)
                .setAnimationStyle(StyleRes.Pop_Anim_Down)
                .setShowListener((view, index) ->
                                DeviceFragment.this.setupDeleteClick(view, index))
                .setOutsideTouchable(true).build();
        this.devicePopupWindow.showAsDropDown(anchorView);
    }

    /**
     * Popup for the unbound state, with add and scan rows. It has the same single-window guard as
     * the bound popup.
     */
    private void showDevicePopupUnbound(View anchorView) {
        if (this.devicePopupWindow != null && this.devicePopupWindow.isShowing()) {
            return;
        }
        this.devicePopupWindow = (new BasePopupWindow.Builder(this.context))
                .setAlpha(1.0F).setLayoutRes(LayoutRes.view_device_pop)
                .setAnimationStyle(StyleRes.Pop_Anim_Down)
                .setShowListener((view, index) ->
                                DeviceFragment.this.setupAddScanClicks(view, index))
                .setOutsideTouchable(true).build();
        this.devicePopupWindow.showAsDropDown(anchorView);
    }

    /**
     * Non-cancelable tip shown on every find tap, just before the command goes out. A new dialog
     * is built each time.
     */
    private void showFindDeviceTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(StringResourceIds.string_tip);
        builder.setMessage(StringResourceIds.find_device);
        builder.setPositiveButton(StringResourceIds.sure, DeviceFragment::dismissFindDeviceTip);
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Shows the forced-update dialog, creating it the first time it is needed. Because
     * setCancelable(false) is set, back and outside taps do not close it; only its button does,
     * and that button starts the firmware flow.
     */
    private void showFirmwareTipDialog() {
        if (this.firmwareTipsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(StringResourceIds.string_tip);
            builder.setMessage(StringResourceIds.string_new_firmware_tips);
            builder.setPositiveButton(StringResourceIds.sure, (dialogInterface, n) -> {
                DeviceFragment.this.confirmFirmwareTip(dialogInterface, n);
            });
            builder.setCancelable(false);
            this.firmwareTipsDialog = builder.create();
        }
        this.firmwareTipsDialog.show();
    }

    /**
     * Shows the game tip, creating it the first time it is needed. Its option closes the tip and
     * runs handleFirmwareGoto, so the pending firmware update is offered before the game.
     */
    private void showSmGameDialog() {
        if (this.smGameTip == null) {
            (this.smGameTip = new TipDialog2(this.getActivity())).setListener(new TipDialog2.OnOptionListener() {
                @Override
                public void onOption() {
                    DeviceFragment.this.smGameTip.dismiss();
                    DeviceFragment.this.handleFirmwareGoto();
                }
            });
        }
        this.smGameTip.show();
    }

    /**
     * Handles the popup's delete row. When "bind_device" is false, no confirmation is asked: the
     * presenter's unbind runs at once if a network is up, and a connect-to-network message shows
     * otherwise. When it is true, a confirmation appears, worded differently for types 9 and 10.
     * Its positive button reaches requestUnbind through onUnbindConfirmed.
     */
    private void bindOrUnbindDevice() {
        boolean isBound = (Boolean) SPUtils.get(this.context, "bind_device", false);
        if (!isBound) {
            if (NetworkUtils.isConnected(this.context)) {
                if (this.presenter != null) {
                    ((DevicePresenterContract) this.presenter).unbindDevice();
                }
            } else {
                this.showMessage(this.getString(StringResourceIds.string_connect_net));
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(StringResourceIds.string_tip);
            if (WatchBleManager.getInstance().getDeviceType() != 9 && WatchBleManager.getInstance().getDeviceType() != 10) {
                builder.setMessage(StringResourceIds.string_is_sure_unbind_device);
            } else {
                builder.setMessage(StringResourceIds.string_is_sure_unbind_device_atk);
            }
            builder.setPositiveButton(StringResourceIds.sure, (dialogInterface, n) -> {
                DeviceFragment.this.confirmUnbind(dialogInterface, n);
            });
            builder.setNegativeButton(StringResourceIds.cancel, DeviceFragment::dismissUnbindDialog);
            builder.create().show();
        }
    }

    /**
     * Starts a scan on either route after checking, in order, that Bluetooth is on, that the QR
     * route has an address, and that the needed permissions are held. Each failed check shows a
     * message or a dialog instead. Android 12 and later need BLUETOOTH_SCAN and coarse location;
     * older versions need coarse location only. Example: on Android 13 with BLUETOOTH_SCAN granted
     * but location denied, the dialog appears and its button asks for all four permissions.
     */
    private void startScan() {
        if (BleManager.getInstance().getBluetoothAdapter().isEnabled()) {
            // The QR route has nothing to scan for until showQRCode has stored an address. The
            // open-app route needs none, because ScanDeviceActivity does its own search.
            if (!this.scanByOpenApp && TextUtils.isEmpty(this.macAddress)) {
                this.showMessage(this.getString(StringResourceIds.string_please_scan_qr_first));
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // A result of 0 is PackageManager.PERMISSION_GRANTED, on both checks.
                boolean hasScanPermission = ContextCompat.checkSelfPermission(this.context, "android.permission." +
                        "BLUETOOTH_SCAN") == 0;
                boolean hasLocationPermission = ContextCompat.checkSelfPermission(this.context, "android.permission." +
                        "ACCESS_COARSE_LOCATION") == 0;
                if (hasScanPermission && hasLocationPermission) {
                    if (this.scanByOpenApp) {
                        ScanDeviceActivity.start(this.context);
                    } else {
                        this.showLoading();
                        this.connectPending = true;
                        // The old timeout is removed and any running scan is stopped before the
                        // new one starts. A repeated tap therefore leaves one scan and one
                        // 30-second timer.
                        this.handler.removeCallbacks(this.connectTimeoutTask);
                        try {
                            WatchBleManager.getInstance().stopScan();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            WatchBleManager.getInstance().startScanByName(this, this.macAddress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.handler.postDelayed(this.connectTimeoutTask, (long) this.findTimeout);
                    }
                } else {
                    MaterialAlertDialogBuilder scanDialog = new MaterialAlertDialogBuilder(this.context);
                    scanDialog.setTitle(this.getString(StringResourceIds.string_permission_location))
                            .setMessage(this.getString(StringResourceIds.string_permission_ble_des))
                            .setPositiveButton(StringResourceIds.sure, (dialogInterface, n) -> {
                                this.requestScanPermissions(dialogInterface, n);
                            }).create().show();
                }
            } else if (ContextCompat.checkSelfPermission(this.context, "android.permission." +
                    "ACCESS_COARSE_LOCATION") == 0) {
                // Below Android 12, coarse location alone lets the scan start. This branch removes
                // an old timeout before posting a new one.
                if (this.scanByOpenApp) {
                    ScanDeviceActivity.start(this.context);
                } else {
                    this.showLoading();
                    this.connectPending = true;
                    this.handler.removeCallbacks(this.connectTimeoutTask);
                    try {
                        WatchBleManager.getInstance().startScanByName(this, this.macAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.handler.postDelayed(this.connectTimeoutTask, (long) this.findTimeout);
                }
            } else {
                MaterialAlertDialogBuilder locationDialog = new MaterialAlertDialogBuilder(this.context);
                locationDialog.setTitle(this.getString(StringResourceIds.string_permission_location))
                        .setMessage(this.getString(StringResourceIds.string_permission_ble_des))
                        .setPositiveButton(StringResourceIds.sure, (dialogInterface, n) -> {
                            this.requestLocationForConnect(dialogInterface, n);
                        }).create().show();
            }
        } else if ("KONKA".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            // With Bluetooth off, one manufacturer string (compared without regard to case) gets a
            // plain message. Every other device gets a dialog whose button opens Bluetooth
            // settings.
            this.showMessage(this.getString(StringResourceIds.please_open_bluetooth));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(StringResourceIds.string_tip);
            builder.setMessage(StringResourceIds.please_open_bluetooth);
            builder.setPositiveButton(StringResourceIds.sure, (dialogInterface, n) -> {
                this.openBluetoothSettings(dialogInterface, n);
            });
            // Neither back nor an outside tap closes this dialog; the user must take the button.
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Opens the QR capture screen with request code 100 when the camera permission is held, and
     * onActivityResult passes its result on to the presenter. Without the permission, an
     * explanation dialog comes first, and its button leads back here through requestCameraForQr.
     * Nothing happens while the fragment has no activity.
     */
    private void openQrCapture() {
        if (this.getActivity() == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            this.startActivityForResult(new Intent(this.getActivity(), MyQRCaptureActivity.class), 100);
        } else {
            MaterialAlertDialogBuilder cameraDialog = new MaterialAlertDialogBuilder(this.context);
            cameraDialog.setTitle(this.getString(StringResourceIds.string_permission_camera))
                    .setMessage(this.getString(StringResourceIds.string_permission_camera_des))
                    .setPositiveButton(StringResourceIds.sure, (dialogInterface, n) -> {
                        this.requestCameraForQr(dialogInterface, n);
                    }).create().show();
        }
    }

    /**
     * Sets the alexa state text from two stored keys. Login flag false gives not connected. Flag
     * true with a non-empty token gives connected. Flag true with an empty token gives the
     * in-progress text. onResume and the "alexa_status" event call this, and the row's tap branch
     * uses the same three cases.
     */
    private void updateAlexaStatus() {
        boolean alexaLogin = (Boolean) SPUtils.get(this.context, "ALEXA_LOGIN", false);
        String alexaToken = (String) SPUtils.get(this.context, "ALEXA_TOKEN", "");
        if (alexaLogin) {
            if (alexaToken != null && !TextUtils.isEmpty(alexaToken)) {
                this.alexaStateText.setText(StringResourceIds.string_connected);
            } else {
                this.alexaStateText.setText(StringResourceIds.app_progress);
            }
        } else {
            this.alexaStateText.setText(StringResourceIds.string_not_connect);
        }
    }

    /**
     * Compares the locally stored firmware version with the server offer. It sets
     * firmwareHasUpdate, the "new" badge, the inline banner and, for forced updates, the tip
     * dialog. Every path ends by rebuilding the rolling status lines so the firmware line follows
     * the flag. A stored or server version that does not parse, such as "1.0.8-beta" or one with
     * a single part, counts as no update, as in handleFirmwareGoto.
     */
    private void updateFirmwareVersionState(FirmwareUpdateBean firmwareUpdateInfo) {
        // Only the two parse exceptions are caught. compareFirmwareVersions finishes all its
        // splitting and parsing before it touches any view, so when one of them is thrown nothing
        // is half changed, and this block sets the full no-update state.
        try {
            compareFirmwareVersions(firmwareUpdateInfo);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // The fallback clears the flag, the badge and the banner, then rebuilds the rolling
            // lines, just like the no-update branches in compareFirmwareVersions.
            this.firmwareHasUpdate = false;
            this.firmwareNewIcon.setVisibility(View.GONE);
            if (this.firmwareMessageLayout != null) {
                this.firmwareMessageLayout.setVisibility(View.GONE);
            }
            this.updateStatusMessages();
        }
    }

    /**
     * Does the comparison for updateFirmwareVersionState and handles no exceptions itself. Both
     * versions are cleaned the same way: type 8 keeps the third piece split on '-', every 'V' and
     * 'v' is removed, and the dot-separated parts become one number. Example: a stored "V1.2.3"
     * becomes 1020003, and an offer of "1.3" becomes 1030000, which is larger, so an update shows.
     * The number keeps version order only while the minor part stays below 100 and the patch below
     * 10000.
     */
    private void compareFirmwareVersions(FirmwareUpdateBean firmwareUpdateInfo) {
        String firmwareVersion = (String) SPUtils.getFromFile(this.context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        if (firmwareVersion == null || TextUtils.isEmpty(firmwareVersion)) {
            this.firmwareHasUpdate = false;
            this.firmwareNewIcon.setVisibility(View.GONE);
            if (this.firmwareMessageLayout != null) {
                this.firmwareMessageLayout.setVisibility(View.GONE);
            }
            this.updateStatusMessages();
            return;
        }
        if (WatchBleManager.getInstance().getDeviceType() == 8) {
            // For type 8, a version such as "a-b-1.2.3" keeps only "1.2.3". With fewer than three
            // pieces the index throws, and the caller treats that as no update.
            firmwareVersion = firmwareVersion.split("-")[2];
        }
        // replace removes every occurrence, so "V1.2" and "1.2v" both reduce to "1.2".
        if (firmwareVersion.contains("V")) {
            firmwareVersion = firmwareVersion.replace("V", "");
        }
        if (firmwareVersion.contains("v")) {
            firmwareVersion = firmwareVersion.replace("v", "");
        }
        // Version code: major * 1000000 + minor * 10000 + patch
        String[] versionParts = firmwareVersion.split("\\.");
        // The stored version must have at least two dot-separated numeric parts once every "V" and
        // "v" is removed. Integer.parseInt and the index into the split array both depend on that;
        // updateFirmwareVersionState catches what they throw.
        int currentVersionCode;
        if (versionParts.length >= 3) {
            currentVersionCode = Integer.parseInt(versionParts[0]) * 1000000 +
                    Integer.parseInt(versionParts[1]) * 10000 + Integer.parseInt(versionParts[2]);
        } else {
            currentVersionCode = Integer.parseInt(versionParts[0]) * 1000000 + Integer.parseInt(versionParts[1]) * 10000;
        }
        // No offer, or an offer with an empty version, means no update.
        if (firmwareUpdateInfo != null && !TextUtils.isEmpty(firmwareUpdateInfo.getVersion())) {
            String updateVersion = firmwareUpdateInfo.getVersion();
            if (WatchBleManager.getInstance().getDeviceType() == 8) {
                updateVersion = updateVersion.split("-")[2];
            }
            boolean force = firmwareUpdateInfo.isForceUpdate();
            if (updateVersion.contains("V")) {
                updateVersion = updateVersion.replace("V", "");
            }
            if (updateVersion.contains("v")) {
                updateVersion = updateVersion.replace("v", "");
            }
            String[] updateParts = updateVersion.split("\\.");
            // Unlike the stored version, an offer with a single part is handled here without
            // throwing and counts as no update.
            if (updateParts.length >= 2) {
                int remoteVersionCode;
                if (updateParts.length >= 3) {
                    remoteVersionCode = Integer.parseInt(updateParts[0]) * 1000000 + Integer.parseInt(updateParts[1]) * 10000 + Integer.parseInt(updateParts[2]);
                } else {
                    remoteVersionCode = Integer.parseInt(updateParts[0]) * 1000000 + Integer.parseInt(updateParts[1]) * 10000;
                }

                // The test is strictly greater, so an offer equal to the stored version is not an
                // update.
                if (remoteVersionCode > currentVersionCode) {
                    /*新版本*/
                    this.firmwareHasUpdate = true;
                    this.firmwareNewIcon.setVisibility(View.VISIBLE);
                    // The badge shows for any newer offer. A forced offer opens the blocking
                    // dialog and hides the inline banner; an optional one shows the banner
                    // instead.
                    if (force) {
                        this.showFirmwareTipDialog();
                        if (this.firmwareMessageLayout != null) {
                            this.firmwareMessageLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (this.firmwareMessageLayout != null) {
                            this.firmwareMessageLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    this.firmwareHasUpdate = false;
                    this.firmwareNewIcon.setVisibility(View.GONE);
                    if (this.firmwareMessageLayout != null) {
                        this.firmwareMessageLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                this.firmwareHasUpdate = false;
                this.firmwareNewIcon.setVisibility(View.GONE);
                if (this.firmwareMessageLayout != null) {
                    this.firmwareMessageLayout.setVisibility(View.GONE);
                }
            }
        } else {
            this.firmwareHasUpdate = false;
            this.firmwareNewIcon.setVisibility(View.GONE);
            if (this.firmwareMessageLayout != null) {
                this.firmwareMessageLayout.setVisibility(View.GONE);
            }
        }
        // The rolling lines read firmwareHasUpdate, so they are rebuilt after every branch above
        // has set it.
        this.updateStatusMessages();
    }

    /**
     * Opens the time-format picker when connected (state 2) and shows a message otherwise. The
     * picker is built once. Its starting row comes from "time_system" at build time (row 0 for
     * true, row 1 for false), and a confirmed choice goes to onTimeSystemPicked.
     */
    private void showTimeSystemPicker() {
        if (WatchBleManager.getInstance().getConnectState() == 2) {
            if (this.pvTime == null) {
                boolean hourSystem = (Boolean) SPUtils.get(this.context, "time_system", true);
                ArrayList timeOptions = new ArrayList(2);
                timeOptions.add(this.getString(StringResourceIds.an_hour_system));
                timeOptions.add(this.getString(StringResourceIds.half_of_an_hour_system));
                this.pvTime = (new OptionsPickerBuilder(this.context, (option1, option2,
                                                         option3, v) -> {
                    DeviceFragment.this.onTimeSystemPicked(option1, option2, option3, v);
                }))
                        .setCancelText(this.getString(StringResourceIds.cancel))
                        .setSubmitText(this.getString(StringResourceIds.sure))
                        .setTitleText(this.getString(StringResourceIds.time_system))
                        .setTitleSize(20).setContentTextSize(18)
                        .setDividerColor(this.getResources().getColor(ColorRes.color_EBEBEB))
                        .setSelectOptions(hourSystem ? 0 : 1)
                        .setBgColor(this.getResources().getColor(ColorRes.color_wheel_bg))
                        .setTitleBgColor(this.getResources().getColor(ColorRes.color_wheel_bg))
                        .setTitleColor(this.getResources().getColor(ColorRes.color_888888))
                        .setCancelColor(this.getResources().getColor(ColorRes.color_ED3131))
                        .setSubmitColor(this.getResources().getColor(ColorRes.color_2C7AFF))
                        .setTextColorCenter(this.getResources().getColor(ColorRes.color_wheel_center))
                        .isDialog(true).isAlphaGradient(false).setOutSideColor(0).build();
                // Row 0 is the an_hour_system label and row 1 the half_of_an_hour_system label.
                // onTimeSystemPicked receives that row index as option1.
                this.pvTime.setPicker(timeOptions);
            }
            this.pvTime.show();
        } else {
            this.showMessage(this.getString(StringResourceIds.please_connect_device_first));
        }
    }

    /**
     * Decides again, from stored data alone, whether newer firmware exists, and opens the matching
     * upgrade screen. It needs a stored version and a stored "FIRMWARE_CODE"; without them a
     * version-error message shows. The offer comes from the JSON under "FIRMWARE_INFO_SERVICE",
     * and both versions become numbers exactly as in compareFirmwareVersions. Any exception, from
     * the JSON or from the parsing, produces the latest-version message and a log line.
     */
    private void handleFirmwareGoto() {
        String localVersion = (String) SPUtils.getFromFile(this.context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        String infoJson = (String) SPUtils.getFromFile(this.context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
        String fwCode = (String) SPUtils.getFromFile(this.context, "FIRMWARE_INFO", "FIRMWARE_CODE", "");
        if (localVersion != null && !TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(fwCode)) {
            if (infoJson != null && !TextUtils.isEmpty(infoJson)) {
                try {
                    if (WatchBleManager.getInstance().getDeviceType() == 8) {
                        localVersion = localVersion.split("-")[2];
                    }
                    // Malformed JSON throws here and lands in the catch below, like a version that
                    // does not parse.
                    FirmwareUpdateBean updateBean = (new Gson()).fromJson(infoJson, FirmwareUpdateBean.class);
                    if (localVersion.contains("V")) {
                        localVersion = localVersion.replace("V", "");
                    }
                    if (localVersion.contains("v")) {
                        localVersion = localVersion.replace("v", "");
                    }
                    String[] localParts = localVersion.split("\\.");
                    int localVersionCode;
                    if (localParts.length >= 3) {
                        localVersionCode = Integer.parseInt(localParts[0]) * 1000000 + Integer.parseInt(localParts[1])
                                * 10000 + Integer.parseInt(localParts[2]);
                    } else {
                        localVersionCode = Integer.parseInt(localParts[0]) * 1000000 + Integer.parseInt(localParts[1]) * 10000;
                    }
                    if (updateBean != null && !TextUtils.isEmpty(updateBean.getVersion())) {
                        String remoteVersion = updateBean.getVersion();
                        if (WatchBleManager.getInstance().getDeviceType() == 8) {
                            remoteVersion = remoteVersion.split("-")[2];
                        }
                        if (remoteVersion.contains("V")) {
                            remoteVersion = remoteVersion.replace("V", "");
                        }
                        if (remoteVersion.contains("v")) {
                            remoteVersion = remoteVersion.replace("v", "");
                        }
                        String[] remoteParts = remoteVersion.split("\\.");
                        if (remoteParts.length >= 2) {
                            int remoteVersionCode;
                            if (remoteParts.length >= 3) {
                                remoteVersionCode = Integer.parseInt(remoteParts[0]) * 1000000 + Integer.parseInt(remoteParts[1]) * 10000 + Integer.parseInt(remoteParts[2]);
                            } else {
                                remoteVersionCode = Integer.parseInt(remoteParts[0]) * 1000000 + Integer.parseInt(remoteParts[1]) * 10000;
                            }
                            // Only a strictly newer offer leads to a screen, and
                            // newFwUpdateVersion picks which one. Example: with the default -1, or
                            // with 4, the method returns with no screen and no message.
                            if (remoteVersionCode > localVersionCode) {
                                if (this.newFwUpdateVersion != 2 && this.newFwUpdateVersion != 7 && this.newFwUpdateVersion
                                        != 8 && this.newFwUpdateVersion != 9 && this.newFwUpdateVersion != 6 && this.newFwUpdateVersion != 10 && this.newFwUpdateVersion != 11) {
                                    if (this.newFwUpdateVersion != 1 && this.newFwUpdateVersion != 3 && this.newFwUpdateVersion != 5) {
                                        return;
                                    }
                                    FirmwareUpgradeActivity.start(this.context, false);
                                } else {
                                    FirmwareXkyUpgradeActivity.start(this.context, false);
                                }
                            } else {
                                // An equal or older offer gets the latest-version message, as does
                                // a missing or single-part offer below.
                                this.showMessage(this.getString(StringResourceIds.string_firmware_is_last_version));
                            }
                        } else {
                            this.showMessage(this.getString(StringResourceIds.string_firmware_is_last_version));
                        }
                    } else {
                        this.showMessage(this.getString(StringResourceIds.string_firmware_is_last_version));
                    }
                } catch (Exception e) {
                    this.showMessage(this.getString(StringResourceIds.string_firmware_is_last_version));
                    LogUtils.info(TAG, "handleFirmwareGoto error");
                }
            } else {
                this.showMessage(this.getString(StringResourceIds.string_firmware_is_last_version));
                LogUtils.info(TAG, "handleFirmwareGoto error");
            }
        } else {
            this.showMessage(this.getString(StringResourceIds.string_firmware_version_error));
        }
    }

    /**
     * Reloads the firmware text and the raise-hand, call, SMS, camera and network-sharing switches
     * from storage, then updates the call and SMS tiles. A call or SMS switch stored as on is
     * turned off, and written back as off, when any permission it needs is no longer granted.
     * Example: with READ_CALL_LOG revoked in system settings, "tb_call_notify" is rewritten false
     * and both the switch and the tile show off.
     */
    private void refreshSwitchStates() {
        String version = (String) SPUtils.getFromFile(this.context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        this.firmwareVersionText.setText(version);
        bright = (Boolean) SPUtils.get(this.context, "RAISE_BRIGHT", false);
        this.raiseHandSwitch.setImageResource(bright ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
        callNotify = (Boolean) SPUtils.get(this.context, "tb_call_notify", false);
        if (callNotify) {
            boolean phoneStateGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".READ_PHONE_STATE") == 0);
            boolean contactsGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".READ_CONTACTS") == 0);
            boolean callLogGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".READ_CALL_LOG") == 0);
            // ANSWER_PHONE_CALLS exists only from Android 8.0, so on older versions it counts as
            // granted.
            boolean answerCallsGranted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                answerCallsGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                        ".ANSWER_PHONE_CALLS") == 0);
            }
            if (!phoneStateGranted || !contactsGranted || !callLogGranted || !answerCallsGranted) {
                SPUtils.put(this.context, "tb_call_notify", false);
                this.callNotify = false;
            }
        }
        if (this.callSwitch != null) {
            this.callSwitch.setImageResource(this.callNotify ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
        }
        if (this.callStatus == null) {
            this.callStatus = new DeviceStatus();
        }

        callStatus.setImgId(callNotify ? MipmapRes.incoming_call_2 : MipmapRes.incoming_call_1);
        callStatus.setOpen(callNotify);
        smsNotify = (Boolean) SPUtils.get(this.context, "tb_sms_notify", false);
        if (smsNotify) {
            boolean receiveSmsGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".RECEIVE_SMS") == 0);
            boolean readSmsGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".READ_SMS") == 0);
            boolean contactsGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".READ_CONTACTS") == 0);
            if (!receiveSmsGranted || !readSmsGranted || !contactsGranted) {
                SPUtils.put(this.context, "tb_sms_notify", false);
                this.smsNotify = false;
            }
        }
        if (this.smsSwitch != null) {
            this.smsSwitch.setImageResource(this.smsNotify ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
        }
        if (this.smsStatus == null) {
            this.smsStatus = new DeviceStatus();
        }
        this.smsStatus.setImgId(this.smsNotify ? MipmapRes.text_message_2 : MipmapRes.text_message_1);
        this.smsStatus.setOpen(this.smsNotify);
        // The tiles are the same objects held in statusItems, so pushing the list again redraws
        // the ones just changed.
        this.statusAdapter.setData(this.statusItems);
        this.cameraSwitch.setImageResource((Boolean) SPUtils.get(this.context, "tb_camera_notify",
                false) ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
        if (this.networkSharingSwitch != null) {
            // Network sharing counts as on when nothing has been stored yet. The tap branch and
            // the sync-failure event use the same default.
            this.networkSharingSwitch.setImageResource((Boolean) SPUtils.get(this.context, SPUtils.KEY_NETWORK_SHARING, true) ?
                    MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
        }

    }

    /**
     * Rebuilds the tile list from scratch, so repeated calls from initData and
     * onDeviceAdapterChanged never duplicate tiles. Call and SMS tiles show as on only when the
     * stored switch is on and their permissions are still granted. Unlike refreshSwitchStates, a
     * missing permission here only changes what is shown and leaves the stored value alone. Type 8
     * gets SMS and notification tiles; other types get the call tile first. Audio-call and
     * earphone tiles are added only for type 10 with audio-BLE support.
     */
    private void initStatusItems() {
        if (this.statusRecycler != null) {
            // Four columns. Example: five tiles fill one row of four and put the fifth on a second
            // row.
            this.statusRecycler.setLayoutManager(new GridLayoutManager(this.context, 4));
        }
        this.statusItems.clear();
        if (this.callStatus == null) {
            this.callStatus = new DeviceStatus();
        }
        this.callStatus.setId(0);
        this.callStatus.setNameId(StringResourceIds.app_in_call);
        this.callNotify = (Boolean) SPUtils.get(this.context, "tb_call_notify", false);
        if (callNotify) {
            boolean phoneStateGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".READ_PHONE_STATE") == 0);
            boolean contactsGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".READ_CONTACTS") == 0);
            boolean callLogGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".READ_CALL_LOG") == 0);
            boolean answerCallsGranted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                answerCallsGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                        ".ANSWER_PHONE_CALLS") == 0);
            }
            if (!phoneStateGranted || !contactsGranted || !callLogGranted || !answerCallsGranted) {
                this.callNotify = false;
            }

        }
        callStatus.setImgId(callNotify ? MipmapRes.incoming_call_2 : MipmapRes.incoming_call_1);
        callStatus.setOpen(callNotify);
        if (this.smsStatus == null) {
            this.smsStatus = new DeviceStatus();
        }
        this.smsStatus.setId(1);
        this.smsNotify = (Boolean) SPUtils.get(this.context, "tb_sms_notify", false);
        if (smsNotify) {
            boolean receiveSmsGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".RECEIVE_SMS") == 0);
            boolean readSmsGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".READ_SMS") == 0);
            boolean contactsGranted = (ContextCompat.checkSelfPermission(this.context, "android.permission" +
                    ".READ_CONTACTS") == 0);
            if (!receiveSmsGranted || !readSmsGranted || !contactsGranted) {
                this.smsNotify = false;
            }
        }
        this.smsStatus.setNameId(StringResourceIds.app_sms);
        this.smsStatus.setImgId(this.smsNotify ? MipmapRes.text_message_2 : MipmapRes.text_message_1);
        this.smsStatus.setOpen(this.smsNotify);
        if (this.notifyStatus == null) {
            this.notifyStatus = new DeviceStatus();
        }
        this.notifyStatus.setId(2);
        this.notifyStatus.setNameId(StringResourceIds.app_notify);
        if (NumberUtils.isNotificationListenerEnabled(this.context)) {
            this.notifyStatus.setImgId(MipmapRes.application_notice_2);
            this.notifyStatus.setOpen(true);
        } else {
            this.notifyStatus.setImgId(MipmapRes.application_notice_1);
            this.notifyStatus.setOpen(false);
        }
        // The audio-call tile gets its id, icon and name only when first created. Its on state
        // changes later through the "receive_call_status" event.
        if (this.audioCallStatus == null) {
            this.audioCallStatus = new DeviceStatus();
            this.audioCallStatus.setId(3);
            this.audioCallStatus.setImgId(MipmapRes.phone_call_audio_1);
            this.audioCallStatus.setNameId(StringResourceIds.app_call_bt);
        }
        if (this.earphoneStatus == null) {
            this.earphoneStatus = new DeviceStatus();
        }
        this.earphoneStatus.setId(5);
        this.earphoneStatus.setImgId(MipmapRes.wrist_watch_earphone_1);
        this.earphoneStatus.setNameId(StringResourceIds.app_ear_phone);
        if (WatchBleManager.getInstance().getDeviceType() == 8) {
            this.statusItems.add(smsStatus);
            this.statusItems.add(notifyStatus);
        } else {
            this.statusItems.add(callStatus);
            this.statusItems.add(smsStatus);
            this.statusItems.add(notifyStatus);
        }
        if (UserOperationManager.get().isSupportAudioBleConnect()) {
            if (WatchBleManager.getInstance().getDeviceType() == 10) {
                // The audio-call tile needs the adapter's BT-audio flag plus either a live
                // AudioBleManager connection or the stored "audio_ble_connect2" flag.
                boolean connected = (Boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect2", false);
                DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
                if (data == null) {
                    // The presenter's copy of the adapter data is the fallback when
                    // UserOperationManager holds none. The same fallback is used in
                    // updateFeatureVisibility and in the audio events.
                    data = ((DevicePresenterContract) this.presenter).getDeviceAdapterData();
                }
                if (data != null && data.isBtAudio()) {
                    if (AudioBleManager.getInstance().isConnected() || connected) {
                        this.statusItems.add(audioCallStatus);
                    }
                }
                if (data != null) {
                    if (data.isTwsConnect()) {
                        this.statusItems.add(earphoneStatus);
                    }
                }
            }
        }

        this.statusAdapter.setData(this.statusItems);
        if (this.statusRecycler != null) {
            this.statusRecycler.setAdapter(this.statusAdapter);
        }
    }

    /**
     * Shows the stored device name and the link state. An unbound fragment shows not connected. A
     * bound one reads WatchBleManager's state: 2 is connected, 1 is connecting, anything else is
     * disconnected. The sync text is enabled only when connected and not syncing. During a sync it
     * shows the step: 0 as the start text, 1 to 4 as 20% to 80%, and any other step as 100%.
     */
    private void refreshConnectState() {
        String deviceName = (String) SPUtils.get(this.context, "deviceName", "");
        this.deviceNameText.setText(deviceName);
        if (this.isBound) {
            if (WatchBleManager.getInstance().getConnectState() == 2) {
                this.connectStateText.setText(this.getString(StringResourceIds.string_connected));
                this.connectStateIcon.setSelected(true);
                this.watchNameIcon.setSelected(true);
                // The edit-name icon is hidden once the watch is connected.
                this.editNameIcon.setVisibility(View.GONE);
                if (AccountManager.getInstance().isSyncing()) {
                    this.syncDataText.setEnabled(false);
                    if (AccountManager.getInstance().getSyncStep() == 0) {
                        this.syncDataText.setText(this.getString(StringResourceIds.is_syn_data));
                    } else if (AccountManager.getInstance().getSyncStep() == 1) {
                        this.syncDataText.setText(this.getString(StringResourceIds.is_syn_ing_data, "20%"));
                    } else if (AccountManager.getInstance().getSyncStep() == 2) {
                        this.syncDataText.setText(this.getString(StringResourceIds.is_syn_ing_data, "40%"));
                    } else if (AccountManager.getInstance().getSyncStep() == 3) {
                        this.syncDataText.setText(this.getString(StringResourceIds.is_syn_ing_data, "60%"));
                    } else if (AccountManager.getInstance().getSyncStep() == 4) {
                        this.syncDataText.setText(this.getString(StringResourceIds.is_syn_ing_data, "80%"));
                    } else {
                        this.syncDataText.setText(this.getString(StringResourceIds.is_syn_ing_data, "100%"));
                    }
                } else {
                    this.syncDataText.setEnabled(true);
                    this.syncDataText.setText(this.getString(StringResourceIds.syn_data));
                }
            } else if (WatchBleManager.getInstance().getConnectState() == 1) {
                this.connectStateText.setText(this.getString(StringResourceIds.string_connecting));
                this.connectStateIcon.setSelected(false);
                this.watchNameIcon.setSelected(false);
                this.syncDataText.setEnabled(false);
                this.syncDataText.setText(this.getString(StringResourceIds.syn_data));
            } else {
                this.connectStateText.setText(this.getString(StringResourceIds.string_disconnected));
                this.connectStateIcon.setSelected(false);
                this.watchNameIcon.setSelected(false);
                this.syncDataText.setEnabled(false);
                this.syncDataText.setText(this.getString(StringResourceIds.syn_data));
            }
        } else {
            this.connectStateText.setText(this.getString(StringResourceIds.string_not_connect));
            this.connectStateIcon.setSelected(false);
            this.watchNameIcon.setSelected(false);
            this.syncDataText.setEnabled(false);
            this.syncDataText.setText(this.getString(StringResourceIds.syn_data));
        }
    }

    /**
     * Sets up SMGameClient when adapter data exists. Two tests choose the init arguments: whether
     * game membership is enabled in SettingsManager and for the watch, and whether the stored
     * "server_type" is 2. That gives four possible argument pairs. The user's uid, name and avatar
     * are then passed on, with empty strings for a missing name or avatar. updateFeatureVisibility
     * calls this only when the game row will show; onDeviceAdapterChanged calls it on every
     * adapter change.
     */
    private void initSmGameSdk() {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null) {
            int hubType = (Integer) SPUtils.get(this.context, "server_type", 0);
            if (SettingsManager.GAME_MEMBER_ENABLED && deviceAdapterData.isAppWatchGameMember()) {
                if (hubType == 2) {
                    SMGameClient.init(MyApp.getInstance(), "JXU4RkQ5JXU5MUNDJXU2NjJGJXU4OTgxJXU1MkEwJXU1QkM2JXU3Njg0JXU1MTg1JXU1QkI5JXVGRjAxVjJ0V2EySXlUa2hVYWxaU1ltdEtjVnBXVmt0aU1VNVdXa1prVDFKdGVGbFVWbWhyWVZaS",
                            "ExampleCo-收费版");
                } else {
                    SMGameClient.init(MyApp.getInstance(), "SlhVNFJrUTVKWFU1TVVOREpYVTJOakpHSlhVNE9UZ3hKWFUxTWtFd0pYVTFRa00ySlhVM05qZzBKWFUxTVRnMUpYVTFRa0k1SlhWR1JqQXhWakowVjJFeVNYbFVhMmhWWVd4YVUxbHRkRXRqVm5CW",
                            "ExampleCo-收费版");
                }
            } else if (hubType == 2) {
                SMGameClient.init(MyApp.getInstance(), "hWYXpsVFZtdHdlVlJXVm05Vk1rVjVZVVpvV21KWVRYaFdNVnB6", "ExampleCo");
            } else {
                SMGameClient.init(MyApp.getInstance(), "aFdZWHBzVkZadGRIZGxWbEpYVm0wNVZrMXJWalZaVlZwdlYyMU", "ExampleCo");
            }
            ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
            if (userInfo != null) {
                String userName = userInfo.getName();
                int uid = userInfo.getUid();
                String userAvatar = userInfo.getHeadImage();
                SMGameClient.getInstance().setUserInfo(String.valueOf(uid), userName != null ? userName : "", userAvatar != null ? userAvatar : "");
            }
        }

    }

    /**
     * Puts the feature area into its no-adapter-data state. Rows tied to adapter flags are hidden,
     * the basic settings rows are made visible again, and the firmware text, badge and banner are
     * cleared. updateFeatureVisibility calls this when no adapter data exists, and onBindResponse
     * calls it after unbinding.
     */
    private void hideAllLayouts() {
        this.gameLayout.setVisibility(View.GONE);
        this.appStoreLayout.setVisibility(View.GONE);
        this.musicLayout.setVisibility(View.GONE);
        this.alexaLayout.setVisibility(View.GONE);
        this.wifiLayout.setVisibility(View.GONE);
        if (this.networkSharingLayout != null) {
            this.networkSharingLayout.setVisibility(View.GONE);
        }
        this.gestureLayout.setVisibility(View.GONE);
        this.heartDetectionLayout.setVisibility(View.GONE);
        this.nfcLayout.setVisibility(View.GONE);
        if (this.imageTransferLayout != null) {
            this.imageTransferLayout.setVisibility(View.GONE);
        }
        if (this.videoTransferLayout != null) {
            this.videoTransferLayout.setVisibility(View.GONE);
        }
        if (this.videoTransferLayout2 != null) {
            this.videoTransferLayout2.setVisibility(View.GONE);
        }
        if (this.wxVerifyLayout != null) {
            this.wxVerifyLayout.setVisibility(View.GONE);
        }
        if (this.cloudTracesLayout != null) {
            this.cloudTracesLayout.setVisibility(View.GONE);
        }
        if (this.cloudTracesLayout2 != null) {
            this.cloudTracesLayout2.setVisibility(View.GONE);
        }
        if (this.walletLayout != null) {
            this.walletLayout.setVisibility(View.GONE);
        }
        if (this.contactFindLayout != null) {
            this.contactFindLayout.setVisibility(View.GONE);
        }
        if (this.timelyPhotoLayout != null) {
            this.timelyPhotoLayout.setVisibility(View.GONE);
        }
        if (this.mapsLayout != null) {
            this.mapsLayout.setVisibility(View.GONE);
        }
        if (this.mapTransLayout != null) {
            this.mapTransLayout.setVisibility(View.GONE);
        }
        if (this.musicTransLayout != null) {
            this.musicTransLayout.setVisibility(View.GONE);
        }
        if (this.ebookTransLayout != null) {
            this.ebookTransLayout.setVisibility(View.GONE);
        }
        if (this.wxSportLayout != null) {
            this.wxSportLayout.setVisibility(View.GONE);
        }
        if (this.messageReplyLayout != null) {
            this.messageReplyLayout.setVisibility(View.GONE);
        }
        if (this.sportTracksLayout != null) {
            this.sportTracksLayout.setVisibility(View.GONE);
        }
        if (this.sportTracksLayout2 != null) {
            this.sportTracksLayout2.setVisibility(View.GONE);
        }
        if (this.deviceStatusLayout != null) {
            this.deviceStatusLayout.setVisibility(View.GONE);
        }
        if (this.stateMessageLayout != null) {
            this.stateMessageLayout.setVisibility(View.GONE);
        }

        this.raiseHandLayout.setVisibility(View.VISIBLE);
        this.disturbModeLayout.setVisibility(View.VISIBLE);
        if (this.sedentaryLayout != null) {
            this.sedentaryLayout.setVisibility(View.VISIBLE);
        }
        if (this.waterReminderLayout != null) {
            this.waterReminderLayout.setVisibility(View.VISIBLE);
        }
        this.alarmSettingLayout.setVisibility(View.VISIBLE);
        this.reminderModeLayout.setVisibility(View.VISIBLE);
        this.firmwareVersionLayout.setVisibility(View.VISIBLE);
        if (this.dialPushLayout != null) {
            this.dialPushLayout.setVisibility(View.VISIBLE);
        }
        this.cameraLayout.setVisibility(View.VISIBLE);
        this.syncContactLayout.setVisibility(View.VISIBLE);
        this.qrCodeLayout.setVisibility(View.VISIBLE);
        if (this.notificationLayout != null) {
            this.notificationLayout.setVisibility(View.VISIBLE);
        }
        this.bluetoothCallLayout.setVisibility(View.VISIBLE);
        this.firmwareNewIcon.setVisibility(View.GONE);
        this.firmwareVersionText.setText("");
        if (this.firmwareMessageLayout != null) {
            this.firmwareMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a picker choice. The label and the stored "time_system" flag follow the chosen row,
     * and the flag is true for row 0. Only type 4 is told here, by setting flag 2 of its
     * FeatureSet to true for row 1. For other types this method changes only the local value. The
     * wristband's reply goes to TimeSystemObserver, which does nothing with it.
     */
    private void onTimeSystemPicked(int option1, int option2, int option3, View v) {
        String timeSystemText = this.getString(option1 == 0 ? StringResourceIds.an_hour_system : StringResourceIds.half_of_an_hour_system);
        this.timeSystemText.setText(timeSystemText);
        SPUtils.put(this.context, "time_system", option1 == 0);
        if (WatchBleManager.getInstance().getDeviceType() == 4) {
            // only the time format flag changes; the wristband's other flags stay
            WristbandConfig config = WristbandApplication.getWristbandManager().getWristbandConfig();
            // With no cached wristband config, a new FeatureSet is sent, so its other flags carry
            // whatever a new FeatureSet holds.
            FeatureSet functionConfig = config != null && config.getFeatureSet() != null ? config.getFeatureSet() : new FeatureSet();
            functionConfig.setFlag(2, option1 != 0);
            WristbandApplication.getWristbandManager().setFunctionConfig(functionConfig).subscribe(new TimeSystemObserver());
        }

    }

    /**
     * UI end of a failed QR scan: loading hidden, pending flag cleared, not-found message shown.
     */
    private void onDeviceNotFound() {
        this.hideLoading();
        this.connectPending = false;
        this.showMessage(this.getString(StringResourceIds.string_device_not_found));
    }

    /**
     * Runs when connectTimeoutTask fires. It stops the scan first, then switches to the UI thread
     * to show the message. onDestroyView removes this task along with all other posted work.
     */
    private void onConnectTimeout() {
        WatchBleManager.getInstance().stopScan();
        this.requireActivity().runOnUiThread(() ->
                DeviceFragment.this.onDeviceNotFound());
    }

    /**
     * Opens this app's system details page. It is offered when the installed-app list looks empty
     * after notification access was granted.
     */
    private void openAppDetailsSettings(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.context.getPackageName(), null));
        this.startActivity(intent);
    }

    /**
     * Cancels a pending QR connect on the UI side and reopens the QR camera, so another code can
     * be scanned.
     */
    private void cancelConnectAndScanQr() {
        this.hideLoading();
        this.connectPending = false;
        this.openQrCapture();
    }

    /**
     * Runs after the camera permissions are granted. It checks again that the watch is connected
     * and no sync is running, and it blocks the camera during a phone call. The call check happens
     * only when READ_PHONE_STATE is granted; otherwise the camera opens without it.
     */
    private void openCameraFlow() {
        if (WatchBleManager.getInstance().getConnectState() == 2) {
            if (!AccountManager.getInstance().isSyncing()) {
                // Reads as: permission granted and a call active. Without the permission, the call
                // state is never read.
                if (!(ContextCompat.checkSelfPermission(this.context,
                        "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) && this.isPhoneInCall()) {
                    this.showMessage(this.getString(StringResourceIds.string_phone_is_in_use));
                } else {
                    CameraActivity.start(this.context);
                    // The camera screen opens first, then the device type picks the command. Type
                    // 2 uses the MTK manager, 9 and 10 the ATK manager, 8 the MyWatch manager, 4
                    // the wristband manager with its result ignored, and every other type the BLE
                    // command manager.
                    if (WatchBleManager.getInstance().getDeviceType() == 2) {
                        MtkCommandManager.getInstance().openCamera();
                    } else if (WatchBleManager.getInstance().getDeviceType() != 9 &&
                            WatchBleManager.getInstance().getDeviceType() != 10) {
                        if (WatchBleManager.getInstance().getDeviceType() == 8) {
                            WatchBleManager.getInstance().getMyWatchManager().openCamera();
                        } else if (WatchBleManager.getInstance().getDeviceType() != 4) {
                            WatchBleManager.getInstance().getBleCommandManager().openCamera();
                        } else if (WatchBleManager.getInstance().getDeviceType() == 4) {
                            WristbandApplication.getWristbandManager().setCameraState(true).subscribe(new CameraStateObserver());
                        } else if (WatchBleManager.getInstance().getDeviceType() != 4) {
                            WatchBleManager.getInstance().getBleCommandManager().openCamera();
                        }
                    } else {
                        WatchBleManager.getInstance().getAtkManager().openCamera();
                    }
                }
            } else {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            }
        } else {
            this.showMessage(this.getString(StringResourceIds.bluetooth_is_not_connect));
        }
    }

    /**
     * Same guards as openCameraFlow, but it only opens Camera2Activity and sends no command to the
     * watch.
     */
    private void openCamera2Flow() {
        if (WatchBleManager.getInstance().getConnectState() == 2) {
            if (!AccountManager.getInstance().isSyncing()) {
                if (!(ContextCompat.checkSelfPermission(this.context,
                        "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) && this.isPhoneInCall()) {
                    this.showMessage(this.getString(StringResourceIds.string_phone_is_in_use));
                } else {
                    Camera2Activity.start(this.context);
                }
            } else {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            }
        } else {
            this.showMessage(this.getString(StringResourceIds.bluetooth_is_not_connect));
        }
    }

    /**
     * Same as openAppDetailsSettings, for the prompt reached from the notification row.
     */
    private void openAppDetailsFromNotify(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.context.getPackageName(), null));
        this.startActivity(intent);
    }

    /**
     * Opens notification-listener settings with request code 104, so onActivityResult can check
     * the new state when the user comes back.
     */
    private void openNotificationListenerSettings(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
        this.startActivityForResult(notificationListenerIntent, 104);
    }

    /**
     * Passed to showLoadingWithTimeout when sharing is switched on. When it runs, it closes the
     * loading with false, stores sharing as off and shows the switch as off.
     */
    private void onNetworkSharingOff() {
        this.dismissLoadingWithFlag(false);
        SPUtils.put(this.context, SPUtils.KEY_NETWORK_SHARING, false);
        if (this.networkSharingSwitch != null) {
            this.networkSharingSwitch.setImageResource(MipmapRes.ic_switch_off);
        }
    }

    /**
     * Runs one second after the final sync event, so the success text stays visible that long. It
     * then toasts, and refreshConnectState puts back the normal sync label.
     */
    private void onSyncDataSuccess() {
        Toast.makeText(this.context, this.getString(StringResourceIds.syn_data_success), Toast.LENGTH_SHORT).show();
        this.refreshConnectState();
    }

    /**
     * Positive button of the mail prompt. It stores today's MMdd day, which suppresses the prompt
     * for the rest of that day, and opens the binding screen with request code 1010 through the
     * activity.
     */
    private void onAmazonMailBindConfirmed(String day, DialogInterface dialogInterface, int n) {
        SPUtils.put(this.context, "amz_email_day", day);
        AmazonBindMailActivity.startForResult(this.getActivity(), 1010);
        dialogInterface.dismiss();
    }

    /**
     * Negative button of the mail prompt. It stores the day the same way, so declining also
     * silences the prompt until the day changes.
     */
    private void onAmazonMailLater(String day, DialogInterface dialogInterface, int n) {
        SPUtils.put(this.context, "amz_email_day", day);
        dialogInterface.dismiss();
    }

    /**
     * Layout that initViews searches for every view; all fields and click targets come from it.
     */
    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_device;
    }

    /**
     * The presenter receives this fragment as its view and answers through the HealthDataView and
     * DeviceAdapterView methods below.
     */
    @Override
    protected DevicePresenterContract createPresenter() {
        return new DeviceAdapterPresenter(this);
    }

    /**
     * Looks up the views and makes this fragment the click listener, so every tap lands in
     * onClick. Views that some layouts lack are looked up inside try blocks. For those,
     * findViewById returns null, the setOnClickListener call that follows throws, and the empty
     * catch leaves the field null. Where two views share a block and only the second is missing,
     * the first keeps its value.
     */
    @Override
    protected void initViews(Bundle bundle) {
        this.moreButton = (ImageView) this.rootView.findViewById(ViewIds.ib_more);
        this.noBindLayout = this.rootView.findViewById(ViewIds.device_no_bind_layout);
        this.bindLayout = this.rootView.findViewById(ViewIds.device_bind_layout);
        this.batteryLayout = this.rootView.findViewById(ViewIds.rl_battery);
        this.deviceLayout = this.rootView.findViewById(ViewIds.rl_device);
        try {
            // findViewById returns null rather than throwing, so these two simply end up null when
            // the layout lacks them.
            this.deviceStatusLayout = this.rootView.findViewById(ViewIds.device_status_layout);
            this.statusRecycler = this.rootView.findViewById(ViewIds.rcy_status);
        } catch (Exception e) {

        }

        this.deviceNameText = this.rootView.findViewById(ViewIds.device_bind_name);
        this.connectStateText = this.rootView.findViewById(ViewIds.device_connect_state_tv);
        this.batteryValueText = this.rootView.findViewById(ViewIds.tv_battery_value);
        this.watchNameIcon = this.rootView.findViewById(ViewIds.iv_watch_name);
        this.connectStateIcon = this.rootView.findViewById(ViewIds.iv_connect_state);
        this.syncDataIcon = this.rootView.findViewById(ViewIds.iv_sync_data);
        this.firmwareVersionText = this.rootView.findViewById(ViewIds.device_firmware_version);
        this.raiseHandSwitch = this.rootView.findViewById(ViewIds.device_raise_hand_switchButton);
        this.cameraSwitch = this.rootView.findViewById(ViewIds.device_camera_switch_switchButton);

        this.syncDataText = (TextView) this.rootView.findViewById(ViewIds.device_syn_data);
        this.firmwareNewIcon = (ImageView) this.rootView.findViewById(ViewIds.device_firmware_version_new);
        this.qrCodeLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_qrcode_layout);
        this.cameraTitleText = (TextView) this.rootView.findViewById(ViewIds.device_camera_title);
        this.heartDetectionTitleText = this.rootView.findViewById(ViewIds.device_heart_detection_title);
        this.timeSystemLayout = this.rootView.findViewById(ViewIds.device_time_system_layout);
        this.timeSystemText = this.rootView.findViewById(ViewIds.device_time_system);
        this.raiseHandLayout = this.rootView.findViewById(ViewIds.device_raise_hand_layout);
        this.heartDetectionLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_heart_detection_layout);
        this.musicLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_music_layout);
        this.gestureLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_gesture_layout);
        this.ecgLayout = this.rootView.findViewById(ViewIds.device_ecg_detection_layout);
        this.gameLayout = (ConstraintLayout) this.rootView.findViewById(ViewIds.device_game_layout);
        this.smGameBg = (MyRoundImageView) this.rootView.findViewById(ViewIds.iv_smgame_bg);
        this.firmwareVersionLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_firmware_version_layout);
        this.bluetoothCallLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_bluetooth_call_layout);
        this.findDeviceLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_find_device_layout);
        this.cameraLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_camera_layout);
        this.cameraSwitchLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_camera_switch_layout);
        this.menstrualLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_menstrual_assistant_layout);
        this.syncContactLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_sync_contact_layout);
        this.logoIcon = (ImageView) this.rootView.findViewById(ViewIds.device_logo_iv);
        this.nfcLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_nfc_layout);
        this.appStoreLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_app_store_layout);
        this.alexaLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_alexa_layout);
        this.alexaStateText = this.rootView.findViewById(ViewIds.device_alexa_state);
        this.disturbModeLayout = this.rootView.findViewById(ViewIds.device_disturb_mode_layout);
        try {
            this.sedentaryLayout = this.rootView.findViewById(ViewIds.device_sedentary_reminder_layout);
        } catch (Exception e) {

        }
        try {
            this.waterReminderLayout = this.rootView.findViewById(ViewIds.device_water_reminder_layout);
        } catch (Exception e) {

        }
        this.alarmSettingLayout = this.rootView.findViewById(ViewIds.device_alarm_setting_layout);
        this.reminderModeLayout = this.rootView.findViewById(ViewIds.device_reminder_mode_layout);
        this.wifiLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_wifi_layout);
        this.editNameIcon = (ImageView) this.rootView.findViewById(ViewIds.iv_edit_watch_name);
        this.contactFindIcon = this.rootView.findViewById(ViewIds.ic_contact_find);
        this.contactFindTitleText = this.rootView.findViewById(ViewIds.device_contact_find_title);
        // rl_add and rl_scan are the add and scan buttons of the unbound layout. Their branches in
        // onClick start the open-app scan and the QR camera.
        this.rootView.findViewById(ViewIds.ib_more).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.rl_add).setOnClickListener(this);
        try {
            this.rootView.findViewById(ViewIds.rl_scan).setOnClickListener(this);
        } catch (Exception e) {

        }

        this.rootView.findViewById(ViewIds.device_syn_data_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_find_device_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_raise_hand_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_camera_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_heart_detection_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_music_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_gesture_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_ecg_detection_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.iv_smgame_bg).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_disturb_mode_layout).setOnClickListener(this);
        if (this.sedentaryLayout != null) {
            this.sedentaryLayout.setOnClickListener(this);
        }
        if (this.waterReminderLayout != null) {
            this.waterReminderLayout.setOnClickListener(this);
        }
        this.rootView.findViewById(ViewIds.device_alarm_setting_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_reminder_mode_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_firmware_version_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_menstrual_assistant_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_sync_contact_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_time_system_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_alexa_layout).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.iv_edit_watch_name).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.device_wifi_layout).setOnClickListener(this);
        try {
            this.notificationLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_notification_layout);
            this.notificationLayout.setOnClickListener(this);
        } catch (Exception e) {

        }

        try {
            this.smsReminderLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_sms_reminder_layout);
            this.smsSwitch = (ImageView) this.rootView.findViewById(ViewIds.device_sms_reminder_switchButton);
            this.smsSwitch.setOnClickListener(this);
        } catch (Exception e) {

        }

        try {
            this.callReminderLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_call_reminder_layout);
            this.callSwitch = (ImageView) this.rootView.findViewById(ViewIds.device_call_reminder_switchButton);
            this.callSwitch.setOnClickListener(this);

        } catch (Exception e) {

        }
        try {
            this.stateMessageLayout = this.rootView.findViewById(ViewIds.device_state_message_layout);
            this.rollingTextSwitcher = (TextViewSwitcher) this.rootView.findViewById(ViewIds.rolltext);
            // Runs before any firmware check, so the first rotation never holds the firmware line.
            // onStart and onFirmwareUpdateInfo rebuild the lines later.
            this.updateStatusMessages();
            this.stateMessageLayout.setOnClickListener(this);

        } catch (Exception e) {

        }
        try {
            this.dialPushLayout2 = (ConstraintLayout) this.rootView.findViewById(ViewIds.device_dial_push_layout2);
            this.dialEmptyIcon = (ImageView) this.rootView.findViewById(ViewIds.iv_dial_empty);
            this.dialPreviewLayout = this.rootView.findViewById(ViewIds.layout_dial_preview);
            this.dialPreview1Icon = (ImageView) this.rootView.findViewById(ViewIds.iv_dial_preview1);
            this.dialPreview2Icon = (ImageView) this.rootView.findViewById(ViewIds.iv_dial_preview2);
            this.dialPreview3Icon = (ImageView) this.rootView.findViewById(ViewIds.iv_dial_preview3);

            this.dialPushLayout2.setOnClickListener(this);

        } catch (Exception e) {

        }

        try {

            this.dialPushLayout = (ConstraintLayout) this.rootView.findViewById(ViewIds.device_dial_push_layout);
            this.getTicketText = (TextView) this.rootView.findViewById(ViewIds.tv_get_ticket);
            this.watchFaceIcon = (ImageView) this.rootView.findViewById(ViewIds.iv_cur_watch_face);

            this.dialPushLayout.setOnClickListener(this);
            this.watchFaceIcon.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.imageTransferLayout = this.rootView.findViewById(ViewIds.image_transfer_layout);
            this.imageTransferLayout.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {

            this.videoTransferLayout = this.rootView.findViewById(ViewIds.video_transfer_layout);
            this.videoTransferLayout.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.videoTransferLayout2 = this.rootView.findViewById(ViewIds.video_transfer_layout2);
            this.videoTransferLayout2.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.aiQaLayout = this.rootView.findViewById(ViewIds.ai_qa_layout);
            // The AI row starts hidden, and none of the visibility methods in this class changes
            // it.
            this.aiQaLayout.setVisibility(View.GONE);
            this.aiQaLayout.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.networkSharingLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.device_networksharing_layout);
            this.networkSharingSwitch = (ImageView) this.rootView.findViewById(ViewIds.device_networksharing_switchButton);
            this.networkSharingSwitch.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.walletLayout = this.rootView.findViewById(ViewIds.device_wallet_layout);
            this.walletLayout.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.contactFindLayout = this.rootView.findViewById(ViewIds.device_contact_find_layout);
            this.contactFindLayout.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.firmwareMessageLayout = this.rootView.findViewById(ViewIds.device_firmware_message_layout);
            this.firmwareMessageLayout.setOnClickListener(this);
        } catch (Exception e) {
        }
        try {
            this.timelyPhotoLayout = this.rootView.findViewById(ViewIds.device_camera2_layout);
            this.timelyPhotoLayout.setOnClickListener(this);
        } catch (Exception e) {
        }
        try {
            this.mapsLayout = this.rootView.findViewById(ViewIds.download_maps_layout);
            this.mapsLayout.setOnClickListener(this);
        } catch (Exception e) {
        }
        try {
            this.mapTransLayout = this.rootView.findViewById(ViewIds.device_map_trans_layout);
            this.mapTransLayout.setOnClickListener(this);
        } catch (Exception e) {
        }
        try {
            this.messageReplyLayout = this.rootView.findViewById(ViewIds.device_message_reply_layout);
            this.messageReplyLayout.setOnClickListener(this);
        } catch (Exception e) {
        }
        try {
            this.wxVerifyLayout = this.rootView.findViewById(ViewIds.device_wx_verify_layout);
            this.wxVerifyLayout.setOnClickListener(this);
        } catch (Exception e) {
        }
        try {
            this.cloudTracesLayout = this.rootView.findViewById(ViewIds.device_cloud_traces_layout);
            this.cloudTracesLayout.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.musicTransLayout = this.rootView.findViewById(ViewIds.device_music_trans_layout);
            this.musicTransLayout.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.ebookTransLayout = this.rootView.findViewById(ViewIds.device_ebook_trans_layout);
            this.ebookTransLayout.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.wxSportLayout = this.rootView.findViewById(ViewIds.device_wx_sport_layout);
            this.wxSportLayout.setOnClickListener(this);
        } catch (Exception e) {

        }
        // Language code "zh" picks the first banner of each pair and the sm_zh game background;
        // any other code picks the second.
        String lang = NumberUtils.getLanguage();
        try {
            this.sportTracksLayout = (ConstraintLayout) this.rootView.findViewById(ViewIds.device_sport_tracks_layout);
            this.sportTracksBgView = (MyRoundImageView) this.rootView.findViewById(ViewIds.iv_sport_tracks_bg);
            this.sportTracksBgView.setOnClickListener(this);
            if ("zh".equals(lang)) {
                this.sportTracksBgView.setImageResource(MipmapRes.trajectory_management_banner);
            } else {
                this.sportTracksBgView.setImageResource(MipmapRes.trajectory_management_banner2);
            }

        } catch (Exception e) {

        }

        try {
            this.sportTracksLayout2 = this.rootView.findViewById(ViewIds.device_sport_tracks_layout2);
            this.sportTracksLayout2.setOnClickListener(this);
        } catch (Exception e) {

        }
        try {
            this.cloudTracesLayout2 = (ConstraintLayout) this.rootView.findViewById(ViewIds.device_cloud_traces_layout2);
            this.cloudTracesBgView = (MyRoundImageView) this.rootView.findViewById(ViewIds.iv_cloud_traces_bg);
            this.cloudTracesBgView.setOnClickListener(this);
            if ("zh".equals(lang)) {
                this.cloudTracesBgView.setImageResource(MipmapRes.trajectory_management_banner3);
            } else {
                this.cloudTracesBgView.setImageResource(MipmapRes.trajectory_management_banner4);
            }
        } catch (Exception e) {

        }

        this.qrCodeLayout.setOnClickListener(this);
        this.raiseHandSwitch.setOnClickListener(this);
        this.cameraSwitch.setOnClickListener(this);
        this.bluetoothCallLayout.setOnClickListener(this);
        this.nfcLayout.setOnClickListener(this);
        this.appStoreLayout.setOnClickListener(this);
        //初始化wifi dialog
        WifiDialogManager.getInstance().reset();
        if ("zh".equals(lang)) {
            ImageLoader.with(this.context).loadRes(MipmapRes.sm_zh, this.smGameBg);
        } else {
            ImageLoader.with(this.context).loadRes(MipmapRes.sm_en, this.smGameBg);
        }
    }

    /**
     * Shows each feature row only when the adapter data enables it. It first asks the presenter to
     * load the app config, whose answer arrives later through showAppConfig. The adapter data
     * comes from UserOperationManager, with the presenter's copy as fallback. When neither exists,
     * hideAllLayouts sets the empty state. Rows missing from the layout are skipped by their null
     * checks.
     */
    protected void updateFeatureVisibility() {
        ((DevicePresenterContract) this.presenter).loadAppConfig();
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            deviceAdapterData = ((DevicePresenterContract) this.presenter).getDeviceAdapterData();
        }
        if (deviceAdapterData != null) {
            this.raiseHandLayout.setVisibility(deviceAdapterData.getWristScreen() ? View.VISIBLE : View.GONE);
            this.heartDetectionLayout.setVisibility(deviceAdapterData.getHeartCheck() ? View.VISIBLE : View.GONE);
            this.disturbModeLayout.setVisibility(deviceAdapterData.getNotDisturbMode() ? View.VISIBLE : View.GONE);
            if (this.sedentaryLayout != null) {
                this.sedentaryLayout.setVisibility(deviceAdapterData.getSedentaryReminder() ? View.VISIBLE : View.GONE);
            }
            if (this.waterReminderLayout != null) {
                this.waterReminderLayout.setVisibility(deviceAdapterData.getDrinkingWaterReminder() ? View.VISIBLE : View.GONE);
            }
            this.alarmSettingLayout.setVisibility(deviceAdapterData.getAlarm() || deviceAdapterData.isAlarm2() ? View.VISIBLE : View.GONE);
            this.reminderModeLayout.setVisibility(deviceAdapterData.getReminderMode() ? View.VISIBLE : View.GONE);
            this.wifiLayout.setVisibility(deviceAdapterData.getWifi() ? View.VISIBLE : View.GONE);
            if (this.networkSharingLayout != null) {
                this.networkSharingLayout.setVisibility(deviceAdapterData.isNetworkSharing() ? View.VISIBLE : View.GONE);
            }
            if (this.walletLayout != null) {
                this.walletLayout.setVisibility(deviceAdapterData.isWallet() ? View.VISIBLE : View.GONE);
            }
            if (this.contactFindLayout != null) {
                this.contactFindLayout.setVisibility(deviceAdapterData.isContact() ? View.VISIBLE : View.GONE);
                if (deviceAdapterData.getContactSwitch() == 1) {
                    this.contactFindIcon.setImageResource(MipmapRes.my_card_icon);
                    this.contactFindTitleText.setText(this.getString(StringResourceIds.app_my_card));
                }
            }
            this.gestureLayout.setVisibility(deviceAdapterData.isGestureControl() ? View.VISIBLE : View.GONE);
            if (this.deviceStatusLayout != null) {
                this.deviceStatusLayout.setVisibility(View.VISIBLE);
            }
            if (this.stateMessageLayout != null) {
                this.stateMessageLayout.setVisibility(View.VISIBLE);
            }
            if (this.imageTransferLayout != null) {
                this.imageTransferLayout.setVisibility(deviceAdapterData.isTransferImg() ? View.VISIBLE : View.GONE);
            }
            if (this.videoTransferLayout != null) {
                this.videoTransferLayout.setVisibility(deviceAdapterData.isConvertVideo() ? View.VISIBLE : View.GONE);
            }
            if (this.videoTransferLayout2 != null) {
                this.videoTransferLayout2.setVisibility((deviceAdapterData.isConvertVideo() || deviceAdapterData.isTransferImg() || deviceAdapterData.isMusicTransfer() || deviceAdapterData.isBookTransfer()) ? View.VISIBLE : View.GONE);
            }
            if (this.wxVerifyLayout != null) {
                this.wxVerifyLayout.setVisibility(deviceAdapterData.isWxVerify() && SettingsManager.WX_VERIFY_ENABLED ? View.VISIBLE : View.GONE);
            }
            if (this.cloudTracesLayout != null) {
                this.cloudTracesLayout.setVisibility(deviceAdapterData.isCloudTrailRoute() ? View.VISIBLE : View.GONE);
            }
            if (this.cloudTracesLayout2 != null) {
                this.cloudTracesLayout2.setVisibility(deviceAdapterData.isCloudTrailRoute() ? View.VISIBLE : View.GONE);
            }
            Integer newFwUpdate = deviceAdapterData.getNewFwUpdate();
            // A null value hides the firmware row. A positive value is stored for
            // handleFirmwareGoto and shows the row. Zero or a negative value changes neither.
            // Example: 0 after an earlier 3 leaves the row visible and newFwUpdateVersion at 3.
            if (newFwUpdate == null) {
                this.firmwareVersionLayout.setVisibility(View.GONE);
            } else if (newFwUpdate > 0) {
                this.newFwUpdateVersion = newFwUpdate;
                this.firmwareVersionLayout.setVisibility(View.VISIBLE);
            }
            Integer newDialCenter = deviceAdapterData.getNewDialCenter();
            // A positive dial-center value is stored and shows the dial row. Otherwise the row is
            // hidden, but the value stored earlier is kept.
            if (newDialCenter != null && newDialCenter > 0) {
                this.newDialCenterVersion = newDialCenter;
                if (this.dialPushLayout != null) {
                    this.dialPushLayout.setVisibility(View.VISIBLE);
                }
            } else if (this.dialPushLayout != null) {
                this.dialPushLayout.setVisibility(View.GONE);
            }
            this.findDeviceLayout.setVisibility(deviceAdapterData.getFindBracelet() ? View.VISIBLE : View.GONE);
            // Types 2 and 6 get the camera switch row instead of the camera row. Every other type
            // gets the camera row only when the adapter allows photos.
            if (WatchBleManager.getInstance().getDeviceType() == 2 || WatchBleManager.getInstance().getDeviceType() == 6) {
                this.cameraSwitchLayout.setVisibility(deviceAdapterData.getCameraSwitch() ? View.VISIBLE : View.GONE);
                this.cameraLayout.setVisibility(View.GONE);
            } else {
                this.cameraLayout.setVisibility(deviceAdapterData.getPhoto() ? View.VISIBLE : View.GONE);
                this.cameraSwitchLayout.setVisibility(View.GONE);
            }
            if (this.timelyPhotoLayout != null) {
                this.timelyPhotoLayout.setVisibility(deviceAdapterData.isTimelyPhoto() ? View.VISIBLE : View.GONE);
            }
            if (this.mapsLayout != null) {
                this.mapsLayout.setVisibility(deviceAdapterData.isMaps() ? View.VISIBLE : View.GONE);
            }
            if (this.mapTransLayout != null) {
                this.mapTransLayout.setVisibility((deviceAdapterData.isMaps() || deviceAdapterData.isCustomMaps()) ? View.VISIBLE : View.GONE);
            }
            if (this.musicTransLayout != null) {
                this.musicTransLayout.setVisibility(deviceAdapterData.isMusicTransfer() ? View.VISIBLE : View.GONE);
            }

            if (this.ebookTransLayout != null) {
                this.ebookTransLayout.setVisibility(deviceAdapterData.isBookTransfer() ? View.VISIBLE : View.GONE);
            }
            if (this.wxSportLayout != null) {
                this.wxSportLayout.setVisibility(deviceAdapterData.isWechatSport() ? View.VISIBLE : View.GONE);
            }
            if (this.messageReplyLayout != null) {
                this.messageReplyLayout.setVisibility(deviceAdapterData.isMessageReply() ? View.VISIBLE : View.GONE);
            }
            if (this.sportTracksLayout != null) {
                this.sportTracksLayout.setVisibility(deviceAdapterData.isSportTracks() ? View.VISIBLE : View.GONE);
            }
            if (this.sportTracksLayout2 != null) {
                this.sportTracksLayout2.setVisibility(deviceAdapterData.isSportTracks() ? View.VISIBLE : View.GONE);
            }
            // Whichever of the four branches runs, the contact-sync row shows only when maxContact
            // is positive. A type 4 wristband without extended contacts falls through to the third
            // branch and gets the same test.
            if (WatchBleManager.getInstance().getDeviceType() == 3) {
                ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                if (userInfo != null) {
                    userInfo.getGender();
                }
                Integer maxContact = deviceAdapterData.getMaxContact();
                this.syncContactLayout.setVisibility(maxContact != null && maxContact > 0 ? View.VISIBLE : View.GONE);
            } else if (WatchBleManager.getInstance().getDeviceType() == 4 && WristbandApplication.getWristbandManager().getWristbandConfig() != null
                    && WristbandApplication.getWristbandManager().getWristbandConfig().getVersionInfo() != null && WristbandApplication.getWristbandManager().getWristbandConfig().getVersionInfo().isExtContacts()) {
                Integer maxContact = deviceAdapterData.getMaxContact();
                this.syncContactLayout.setVisibility(maxContact != null && maxContact > 0 ? View.VISIBLE : View.GONE);
            } else if (WatchBleManager.getInstance().getDeviceType() != 9 && WatchBleManager.getInstance().getDeviceType() != 10) {
                Integer maxContact = deviceAdapterData.getMaxContact();
                this.syncContactLayout.setVisibility(maxContact != null && maxContact > 0 ? View.VISIBLE : View.GONE);
            } else {
                ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                if (userInfo != null) {
                    userInfo.getGender();
                }
                Integer maxContact = deviceAdapterData.getMaxContact();
                this.syncContactLayout.setVisibility(maxContact != null && maxContact > 0 ? View.VISIBLE : View.GONE);
            }
            this.alexaLayout.setVisibility(deviceAdapterData.isAlexa() ? View.VISIBLE : View.GONE);
            this.musicLayout.setVisibility(deviceAdapterData.getWatchMusic() != 0 ? View.VISIBLE : View.GONE);
            QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
            if (qrCodeSetting == null) {
                LogUtils.warn(TAG, "is null");
            } else {
                LogUtils.warn(TAG, "not null" + qrCodeSetting.toString());
            }
            this.qrCodeLayout.setVisibility(qrCodeSetting == null ? View.GONE : View.VISIBLE);

            // 0 and 8 are View.VISIBLE and View.GONE.
            int visibility = deviceAdapterData.getMessagerNotification() ? 0 : 8;
            if (this.notificationLayout != null) {
                this.notificationLayout.setVisibility(visibility);
            }
            // Type 8 never shows the call reminder row, just as it has no call tile and no call
            // rolling line.
            if (WatchBleManager.getInstance().getDeviceType() == 8) {
                if (this.callReminderLayout != null) {
                    this.callReminderLayout.setVisibility(View.GONE);
                }
            } else {
                if (this.callReminderLayout != null) {
                    this.callReminderLayout.setVisibility(View.VISIBLE);
                }
            }
            this.bluetoothCallLayout.setVisibility(deviceAdapterData.getBluetoothCall() ? View.VISIBLE : View.GONE);
            this.nfcLayout.setVisibility(deviceAdapterData.getNfc() ? View.VISIBLE : View.GONE);
            // The app store row shows when a store entry exists or the adapter enables
            // applications. The tap branch opens the store for an entry and the market otherwise.
            this.appStoreLayout.setVisibility(UserOperationManager.get().getAppStore() != null || deviceAdapterData.isApplication() ? View.VISIBLE : View.GONE);
            boolean bindDevice = (Boolean) SPUtils.get(this.context, "bind_device", false);
            // The game row needs both the adapter's game flag and a bound watch, and the game SDK
            // is set up only in that case.
            boolean showGame = deviceAdapterData.isGame() && bindDevice;
            if (showGame) {
                this.initSmGameSdk();
            }
            this.gameLayout.setVisibility(showGame ? View.VISIBLE : View.GONE);
            String icon = deviceAdapterData.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader.with(this.context).loadUrl(icon, this.logoIcon);
            }
            if (deviceAdapterData.isTwsConnect()) {
                // The contains test prevents a second earphone tile when initStatusItems already
                // added one.
                if (!this.statusItems.contains(earphoneStatus)) {
                    this.statusItems.add(earphoneStatus);
                    this.statusAdapter.setData(this.statusItems);
                }
            }

            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
            if (this.watchFaceIcon != null) {
                if (watchInfo != null && "round".equals(watchInfo.getType())) {
                    ImageLoader.with(this.getActivity()).loadRoundRes(MipmapRes.equipment_alternate_clock_dial, this.watchFaceIcon);
                } else {
                    this.watchFaceIcon.setImageResource(MipmapRes.equipment_alternate_clock_dial);
                }
            }
            // The empty-dial picture shows only while the preview row is hidden. A non-round shape
            // gets the f_bj picture; a round or unknown shape gets the y_bj one.
            if (this.dialEmptyIcon != null && this.dialPreviewLayout.getVisibility() == View.GONE) {
                this.dialEmptyIcon.setVisibility(View.VISIBLE);
                if (watchInfo != null && !"round".equals(watchInfo.getType())) {
                    this.dialEmptyIcon.setImageResource(MipmapRes.bind_device_f_bj);
                } else {
                    this.dialEmptyIcon.setImageResource(MipmapRes.bind_device_y_bj);
                }
            }
        } else {
            this.hideAllLayouts();
        }
    }

    /**
     * Sets up the initial screen. The stored bind flag picks the bound or unbound layout, the sync
     * spinner is prepared, and then the connection text, tiles, switches, feature rows and battery
     * are drawn. initStatusItems runs before refreshSwitchStates, so the tiles refreshSwitchStates
     * updates are already in the list. Watch faces are requested only for a bound watch, and the
     * answer arrives through onWatchFacesLoaded.
     */
    @Override
    protected void initData() {
        this.isBound = (Boolean) SPUtils.get(this.context, "bind_device", false);
        this.deviceLayout.setVisibility(isBound ? View.VISIBLE : View.GONE);
        this.noBindLayout.setVisibility(isBound ? View.GONE : View.VISIBLE);
        this.syncRotateAnimator = ObjectAnimator.ofFloat(this.syncDataIcon, "rotation", new float[]{0.0F, 360.0F});
        // -1 is ValueAnimator.INFINITE, so the spinner turns until an event cancels it.
        this.syncRotateAnimator.setRepeatCount(-1);
        this.syncRotateAnimator.setDuration(1000L);
        this.refreshConnectState();
        this.initStatusItems();
        this.refreshSwitchStates();
        this.updateFeatureVisibility();
        this.updateBatteryDisplay();
        if (this.isBound) {
            ((DevicePresenterContract) this.presenter).loadWatchFaces();
        }
    }

    @Override
    protected void onFragmentHidden() {

    }

    /**
     * Scan callback of the QR route. Only a device whose address equals macAddress is taken, and
     * macAddress is always set while this scan runs, because startScan refuses the QR route
     * without it. In order: the stored mac is cleared, the name is stored, the current link and
     * pending BLE work are dropped, the timeout is removed, the audio and reply flags are reset
     * and the scan is stopped. Only then are the scanned type and platform set and
     * ConnectProgressActivity opened with request code 101.
     */
    @Override
    public void onDeviceFound(ScanDevice device) {
        if (device.getDevice() != null) {
            String mac = device.getDevice().getAddress();
            if (this.macAddress.equals(mac)) {
                SPUtils.put(this.context, "mac", "");
                SPUtils.put(this.context, "deviceName", device.getName());
                WatchBleManager.getInstance().disconnect();
                BleManager.getInstance().cancelAll();
                this.handler.removeCallbacks(this.connectTimeoutTask);
                SPUtils.put(MyApp.getInstance(), "audio_ble_connect", false);
                SPUtils.put(MyApp.getInstance(), "message_reply", false);
                try {
                    WatchBleManager.getInstance().stopScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type and platform come from the scan record, so later getDeviceType calls return
                // the scanned watch's type.
                WatchBleManager.getInstance().setDeviceType(device.getDeviceType());
                WatchBleManager.getInstance().setPlatform(device.getPlatform());
                this.hideLoading();
                ConnectProgressActivity.start(this.getActivity(), device.getName(), device, 101);
            }
        }
    }

    /**
     * Redraws the state text as connecting after the base handling.
     */
    @Override
    public void onConnecting() {
        super.onConnecting();
        this.refreshConnectState();
    }

    /**
     * Ends the QR wait. The fragment counts as bound only if WatchBleManager really reports state
     * 2; then the link text and the switches are redrawn.
     */
    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        this.hideLoading();
        this.connectPending = false;
        if (WatchBleManager.getInstance().getConnectState() == 2) {
            this.isBound = true;
            this.refreshConnectState();
            this.refreshSwitchStates();
        }

    }

    /**
     * Ends the QR wait and redraws the link state. A forced-update dialog still on screen is
     * closed as well.
     */
    @Override
    public void onConnectFail() {
        super.onConnectFail();
        LogUtils.info(this.getClass().getSimpleName(), "onResponseConnectFail");
        this.hideLoading();
        this.connectPending = false;
        this.refreshConnectState();
        if (this.firmwareTipsDialog != null && this.firmwareTipsDialog.isShowing()) {
            this.firmwareTipsDialog.dismiss();
        }
    }

    /**
     * Answer to the queryDeviceType call made in onTargetFound; the int becomes the device type.
     * It acts only if the device from onTargetFound still has macAddress. It then removes the
     * timeout, stores the name, resets the audio and reply flags, stops the scan and opens
     * ConnectProgressActivity with request code 101. Unlike onDeviceFound, it neither disconnects
     * nor clears the stored mac.
     */
    @Override
    public void setHealthIndex(int healthIndex) {
        if (this.selectedDevice != null) {
            String mac = this.selectedDevice.getDevice().getAddress();
            if (this.macAddress.equals(mac)) {
                this.handler.removeCallbacks(this.connectTimeoutTask);
                SPUtils.put(this.context, "deviceName", this.selectedDevice.getName());
                SPUtils.put(MyApp.getInstance(), "audio_ble_connect", false);
                SPUtils.put(MyApp.getInstance(), "message_reply", false);
                WatchBleManager.getInstance().stopScan();
                WatchBleManager.getInstance().setDeviceType(healthIndex);
                this.hideLoading();
                ConnectProgressActivity.start(this.getActivity(), this.selectedDevice.getName(), this.selectedDevice, 101);
            }
        }
    }

    /**
     * Presenter callback that finishes an unbind locally. In order: device data is cleared, the
     * placeholder logo is loaded at 176 by 314, "response_bind" is posted with the connected
     * device, the link is dropped, the unbind-success message shows and
     * "change_device_adapter_info" is posted. The device is read for the event before disconnect
     * runs. onMessageEvent also calls this when a watch-side unbind arrives with no network.
     */
    @Override
    public void showHealthError() {
        super.showHealthError();
        UserOperationManager.get().clearDeviceData();
        ImageLoader.with(this.context).loadResSized(MipmapRes.ic_device_no_bind_bg, this.logoIcon, 176, 314);
        EventBus.getDefault().post(new EventMessage("response_bind",
                WatchBleManager.getInstance().getConnectedDevice()));
        WatchBleManager.getInstance().disconnect();
        this.showMessage(this.getString(StringResourceIds.string_unbind_success));
        EventBus.getDefault().post(new EventMessage("change_device_adapter_info"));
    }

    /**
     * Presenter callback, shown to the user as a bind-failure message.
     */
    @Override
    public void showHealthRefresh() {
        super.showHealthRefresh();
        this.showMessage(this.getString(StringResourceIds.string_bind_fail));
    }

    /**
     * Presenter callback, shown to the user as an unbind-failure message.
     */
    @Override
    public void showHealthBusy() {
        super.showHealthBusy();
        this.showMessage(this.getString(StringResourceIds.string_unbind_fail));
    }

    /**
     * Presenter callback for a QR code that names no supported device. A capture result of type 0
     * shows the same message.
     */
    @Override
    public void showHealthSelect() {
        this.showMessage(this.getString(StringResourceIds.string_device_qr_not_supported));
    }

    /**
     * Shows the get-ticket label only when the config's watch-face coupon is exactly "Y". A
     * missing config, a null coupon or any other value hides it. Layouts without the label skip
     * all of this.
     */
    @Override
    public void showAppConfig(AppConfigData appConfigData) {
        if (this.getTicketText != null) {
            if (appConfigData != null) {
                String coupon = appConfigData.getWatchFaceCoupon();
                if (coupon != null) {
                    if ("Y".equals(coupon)) {
                        this.getTicketText.setVisibility(View.VISIBLE);
                    } else {
                        this.getTicketText.setVisibility(View.GONE);
                    }
                } else {
                    this.getTicketText.setVisibility(View.GONE);
                }
            } else {
                this.getTicketText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the fragment as visible to the user when its events are set up.
     */
    @Override
    protected void initEvents() {
        this.setUserVisibleHint(true);
    }

    /**
     * Handles two request codes. 100 is the QR capture: RESULT_TYPE 1 sends RESULT_STRING to the
     * presenter, 0 shows the unsupported message, and missing extras or any other type do nothing.
     * 104 is the return from notification-listener settings: if access is now on, the notification
     * list or an app-list prompt appears and NotificationReceiver is started; if access is still
     * off, nothing happens. Other codes are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(this.getClass().getSimpleName(), "onActivityResult = " + requestCode + " ; " + resultCode);
        if (requestCode != 104) {
            if (requestCode == 100 && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("RESULT_TYPE") == 1) {
                    String result = bundle.getString("RESULT_STRING");
                    ((DevicePresenterContract) this.presenter).parseQrCode(result);
                } else if (bundle.getInt("RESULT_TYPE") == 0) {
                    this.showMessage(this.getString(StringResourceIds.string_device_qr_not_supported));
                }
            }
        } else {
            if (NumberUtils.isNotificationListenerEnabled(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<PackageInfo> pinfo = this.context.getPackageManager().getInstalledPackages(0);
                    // From Android 11, package visibility can hide other apps. A list of at most
                    // one package therefore means the app list cannot be read, and the user is
                    // sent to grant that first.
                    if (pinfo.isEmpty() || pinfo.size() <= 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                        builder.setTitle(this.getString(StringResourceIds.app_permission_read_app_title));
                        builder.setMessage(this.getString(StringResourceIds.app_permission_read_app));
                        builder.setPositiveButton(StringResourceIds.app_to_set2, (dialogInterface, n) -> {
                            this.openAppDetailsSettings(dialogInterface, n);
                        });
                        builder.setNegativeButton(StringResourceIds.cancel, null);
                        builder.setCancelable(false);
                        builder.create().show();
                    } else {
                        NotificationListActivity.start(this.context);
                    }
                } else {
                    NotificationListActivity.start(this.context);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android 8.0 the service is started with startForegroundService; earlier
                    // versions use startService.
                    this.getActivity().startForegroundService(new Intent(this.getActivity(), NotificationReceiver.class));
                } else {
                    this.getActivity().startService(new Intent(this.getActivity(), NotificationReceiver.class));
                }
            }
        }
    }

    /**
     * Central click handler for every view registered in initViews, called after the base
     * fragment's own handling. Most feature branches first require state 2 and no running sync,
     * and show a toast otherwise. Some also need a network or permissions, and a few skip the
     * checks. Device commands are picked by WatchBleManager's device type.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == ViewIds.ib_more) {
            if (this.isBound) {
                this.showDevicePopupBound(this.moreButton);
            } else {
                this.showDevicePopupUnbound(this.moreButton);
            }
        } else if (i == ViewIds.device_qrcode_layout) {
            if (WatchBleManager.getInstance().getConnectState() != 2) {
                Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                if (this.getActivity() == null) {
                    return;
                }
                // The QR code row also needs the camera permission before QRCodeSelectActivity
                // opens.
                PermissionHelper.getInstance().requestPermissions(this.getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        QRCodeSelectActivity.start(context);
                    }
                }, "android.permission.CAMERA");
            }
        } else if (i == ViewIds.rl_add) {
            // The unbound add button always uses the open-app route, even after a QR scan had
            // switched to the other one.
            this.scanByOpenApp = true;
            this.startScan();
        } else if (i == ViewIds.rl_scan) {
            // The scan button doubles as cancel. While a QR connect is pending, it removes the
            // timeout, stops the scan and, on the UI thread, clears the wait and reopens the QR
            // camera.
            if (!this.connectPending) {
                this.openQrCapture();
            } else {
                this.handler.removeCallbacks(this.connectTimeoutTask);
                WatchBleManager.getInstance().stopScan();
                this.requireActivity().runOnUiThread(() ->
                        DeviceFragment.this.cancelConnectAndScanQr());
            }
        } else if (i == ViewIds.device_syn_data_layout) {
            // Sync tap. Checks run in order: Bluetooth on, no sync already running, watch
            // connected. Each handled type posts "receive_step_data_start" (which starts the
            // spinner) and then its own sync event. Types 1, 3 and 7 share the BLE event; 2, 6 and
            // 4 each have their own; 9 and 10 share one; 8 has its own. Any other type, such as 5,
            // posts nothing.
            if (!BleManager.getInstance().getBluetoothAdapter().isEnabled()) {
                this.showMessage(this.getString(StringResourceIds.please_open_bluetooth));
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else if (WatchBleManager.getInstance().getConnectState() == 2) {
                if (WatchBleManager.getInstance().getDeviceType() != 1 &&
                        WatchBleManager.getInstance().getDeviceType() != 3 && WatchBleManager.getInstance().getDeviceType() != 7) {
                    if (WatchBleManager.getInstance().getDeviceType() == 2) {
                        EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                        EventBus.getDefault().post(new EventMessage("auto_syn_mtk_data"));
                    } else if (WatchBleManager.getInstance().getDeviceType() == 6) {
                        EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                        EventBus.getDefault().post(new EventMessage("auto_syn_tjd_data"));
                    } else if (WatchBleManager.getInstance().getDeviceType() == 4) {
                        EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                        EventBus.getDefault().post(new EventMessage("auto_syn_he_tang_data"));
                    } else if (WatchBleManager.getInstance().getDeviceType() != 9 && WatchBleManager.getInstance().getDeviceType() != 10) {
                        if (WatchBleManager.getInstance().getDeviceType() == 8) {
                            EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                            EventBus.getDefault().post(new EventMessage("auto_syn_my_data"));
                        }
                    } else {
                        EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                        EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
                    }
                } else {
                    EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                    EventBus.getDefault().post(new EventMessage("auto_syn_ble_data"));
                }
            } else {
                this.showMessage(this.getString(StringResourceIds.please_connect_device_first));
            }
        } else if (i == ViewIds.device_find_device_layout) {
            // Find tap. After the tip is shown, the command is routed by type: 2 through
            // MtkCommandManager, 6 through NetworkSharingManager, 4 through the wristband with its
            // result ignored, 8 through the MyWatch manager, 9 and 10 through the ATK manager, and
            // all others through the BLE command manager. Only the last two routes set
            // findingDevice and post the 10-second timeout, so only they block quick repeat taps.
            if (WatchBleManager.getInstance().getConnectState() == 2) {
                if (!AccountManager.getInstance().isSyncing()) {
                    if (this.findingDevice) {
                        this.showMessage(this.getString(StringResourceIds.string_find_device_not_fast));
                        return;
                    }
                    this.showFindDeviceTip();
                    if (WatchBleManager.getInstance().getDeviceType() == 2) {
                        MtkCommandManager.getInstance().findDevice();
                    } else if (WatchBleManager.getInstance().getDeviceType() == 6) {
                        NetworkSharingManager.getInstance().sendFindDevice();
                    } else if (WatchBleManager.getInstance().getDeviceType() == 4) {
                        WristbandApplication.getWristbandManager().findWristband().subscribe(new CompletableObserver() {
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
                    } else if (WatchBleManager.getInstance().getDeviceType() != 9 && WatchBleManager.getInstance().getDeviceType() != 10) {
                        if (WatchBleManager.getInstance().getDeviceType() == 8) {
                            WatchBleManager.getInstance().getMyWatchManager().findDevice();
                        } else {
                            this.handler.postDelayed(this.findDeviceTimeoutTask, 10000L);
                            WatchBleManager.getInstance().getBleCommandManager().findDevice();
                            this.findingDevice = true;
                        }
                    } else {
                        this.handler.postDelayed(this.findDeviceTimeoutTask, 10000L);
                        WatchBleManager.getInstance().getAtkManager().findDevice();
                        this.findingDevice = true;
                    }
                } else {
                    Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                }
            } else {
                this.showMessage(this.getString(StringResourceIds.please_connect_device_first));
            }
        } else if (i == ViewIds.device_camera_layout) {
            // Camera row. After the connection and sync checks, the permissions requested depend
            // on the API level, and openCameraFlow runs when they are granted.
            if (WatchBleManager.getInstance().getConnectState() != 2) {
                Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                if (this.getActivity() == null) {
                    return;
                }
                String[] permissions;
                // Up to API 32, storage write is requested together with the camera; from 33 on,
                // the camera alone.
                if (Build.VERSION.SDK_INT <= 32) {
                    permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
                } else {
                    permissions = new String[]{"android.permission.CAMERA"};
                }
                PermissionHelper.getInstance().requestPermissions(this.getActivity(), () -> {
                    DeviceFragment.this.openCameraFlow();
                }, permissions);
            }
        } else if (i == ViewIds.device_camera2_layout) {
            // Timely-photo row, with the same checks and permissions as the camera row, ending in
            // openCamera2Flow.
            if (WatchBleManager.getInstance().getConnectState() != 2) {
                Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                if (this.getActivity() == null) {
                    return;
                }
                String[] cameraPerm;
                if (Build.VERSION.SDK_INT <= 32) {
                    cameraPerm = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
                } else {
                    cameraPerm = new String[]{"android.permission.CAMERA"};
                }
                PermissionHelper.getInstance().requestPermissions(this.getActivity(), () -> {
                    DeviceFragment.this.openCamera2Flow();
                }, cameraPerm);
            }
        } else if (i == ViewIds.device_heart_detection_layout) {
            if (WatchBleManager.getInstance().getConnectState() != 2) {
                Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                // The int passed to ReminderSetting2Activity selects its screen. Heart detection
                // uses 6 for type 4 and 2 otherwise; the disturb, sedentary, water and
                // reminder-mode rows below use 4, 0, 1 and 3.
                if (WatchBleManager.getInstance().getDeviceType() == 4) {
                    ReminderSetting2Activity.start(this.context, 6);
                } else {
                    ReminderSetting2Activity.start(this.context, 2);
                }

            }
        } else if (i == ViewIds.device_music_layout) {
            // Music, gesture and ECG rows only open their screens after the connection and sync
            // checks; they send nothing here.
            if (WatchBleManager.getInstance().getConnectState() != 2) {
                Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {

                MusicActivity.start(this.context);
            }
        } else if (i == ViewIds.device_gesture_layout) {
            if (WatchBleManager.getInstance().getConnectState() != 2) {
                Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {

                GestureActivity.start(this.context);
            }
        } else if (i == ViewIds.device_ecg_detection_layout) {
            if (WatchBleManager.getInstance().getConnectState() != 2) {
                Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                EcgReportHistoryActivity.start(this.context);
            }
        } else if (i == ViewIds.device_notification_layout) {
            // Notification row. With listener access on, the notification list opens, preceded on
            // Android 11+ by the same app-list check as in onActivityResult. Without access, a
            // dialog leads to the settings screen with request code 104.
            if (WatchBleManager.getInstance().getConnectState() != 2) {
                Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else if (NumberUtils.isNotificationListenerEnabled(this.context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<PackageInfo> pinfo = this.context.getPackageManager().getInstalledPackages(0);
                    if (pinfo.isEmpty() || pinfo.size() <= 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                        builder.setTitle(this.getString(StringResourceIds.app_permission_read_app_title));
                        builder.setMessage(this.getString(StringResourceIds.app_permission_read_app));
                        builder.setPositiveButton(StringResourceIds.app_to_set2, (dialogInterface, n) -> {
                            this.openAppDetailsFromNotify(dialogInterface, n);
                        });
                        builder.setNegativeButton(StringResourceIds.cancel, null);
                        builder.setCancelable(false);
                        builder.create().show();
                    } else {
                        NotificationListActivity.start(this.context);
                    }
                } else {
                    NotificationListActivity.start(this.context);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setTitle(StringResourceIds.notificationListener_prompt_title);
                builder.setMessage(this.getString(StringResourceIds.notificationListener_prompt_hint,
                        this.getString(StringResourceIds.app_name)));
                builder.setPositiveButton(StringResourceIds.sure, (dialogInterface, n) -> {
                    this.openNotificationListenerSettings(dialogInterface, n);
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        } else if (i != ViewIds.device_dial_push_layout && i != ViewIds.device_dial_push_layout2) {
            // The game tap also needs a network. While a firmware update is pending, the game tip
            // appears instead of the game.
            if (i == ViewIds.iv_smgame_bg) {
                if (WatchBleManager.getInstance().getConnectState() != 2) {
                    Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                } else if (AccountManager.getInstance().isSyncing()) {
                    Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                } else if (!NetworkUtils.isConnected(this.context)) {
                    this.showMessage(this.getString(StringResourceIds.string_connect_net));
                } else if (this.firmwareHasUpdate) {
                    this.showSmGameDialog();
                } else {
                    this.startActivity(new Intent(this.context, GameHomeActivity.class));
                }
            } else if (i != ViewIds.iv_sport_tracks_bg && i != ViewIds.device_sport_tracks_layout2) {
                // The reminder rows from here down differ only in the screen number passed to
                // ReminderSetting2Activity, or open the alarm screen.
                if (i == ViewIds.device_disturb_mode_layout) {
                    if (WatchBleManager.getInstance().getConnectState() != 2) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    } else if (AccountManager.getInstance().isSyncing()) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    } else {
                        ReminderSetting2Activity.start(this.context, 4);
                    }
                } else if (i == ViewIds.device_sedentary_reminder_layout) {
                    if (WatchBleManager.getInstance().getConnectState() != 2) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    } else if (AccountManager.getInstance().isSyncing()) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    } else {
                        ReminderSetting2Activity.start(this.context, 0);
                    }
                } else if (i == ViewIds.device_water_reminder_layout) {
                    if (WatchBleManager.getInstance().getConnectState() != 2) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    } else if (AccountManager.getInstance().isSyncing()) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    } else {
                        ReminderSetting2Activity.start(this.context, 1);
                    }
                } else if (i == ViewIds.device_reminder_mode_layout) {
                    if (WatchBleManager.getInstance().getConnectState() != 2) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    } else if (AccountManager.getInstance().isSyncing()) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    } else {
                        ReminderSetting2Activity.start(this.context, 3);
                    }
                } else if (i == ViewIds.device_alarm_setting_layout) {
                    if (WatchBleManager.getInstance().getConnectState() != 2) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    } else if (AccountManager.getInstance().isSyncing()) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    } else {
                        AlarmClockReminderActivity.start(this.context);
                    }
                } else if (i == ViewIds.device_call_reminder_switchButton) {
                    if (WatchBleManager.getInstance().getConnectState() != 2) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    } else if (AccountManager.getInstance().isSyncing()) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    } else {
                        // Call switch. Turning it on requests the call permissions, and the
                        // callback sets the flag, the store, the icon and the tile; on types 2 and
                        // 6 it also enables MtkNotificationController with 32. Turning it off, or
                        // having no activity, stores off at once. The tile update after these
                        // branches uses whatever callNotify holds when it runs, and the callback
                        // repeats it once the flag is set.
                        if (!this.callNotify) {
                            if (this.getActivity() != null) {
                                String[] callPerm;
                                // ANSWER_PHONE_CALLS is requested only from Android 8.0, where it
                                // exists.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    callPerm = new String[]{"android.permission.READ_CALL_LOG",
                                            "android.permission.READ_PHONE_STATE",
                                            "android.permission.READ_CONTACTS",
                                            "android.permission.ANSWER_PHONE_CALLS"};
                                } else {
                                    callPerm = new String[]{"android.permission.READ_CALL_LOG",
                                            "android.permission.READ_PHONE_STATE",
                                            "android.permission.READ_CONTACTS"};
                                }
                                PermissionHelper.getInstance().requestPermissions(this.getActivity(),
                                        new PermissionHelper.PermissionCallback() {
                                            @Override
                                            public void onSuccess() {
                                                DeviceFragment.this.callNotify = true;
                                                SPUtils.put(DeviceFragment.this.context,
                                                        "tb_call_notify",
                                                        DeviceFragment.this.callNotify);
                                                DeviceFragment.this.callSwitch.setImageResource
                                                        (DeviceFragment.this.callNotify ? MipmapRes.ic_switch_on
                                                                : MipmapRes.ic_switch_off);
                                                if (WatchBleManager.getInstance().getDeviceType() == 2 ||
                                                        WatchBleManager.getInstance().getDeviceType() == 6) {
                                                    MtkNotificationController.getInstance().enable(MyApp.getInstance(), 32);
                                                }
                                                DeviceFragment.this.callStatus.setImgId(DeviceFragment
                                                        .this.callNotify ? MipmapRes
                                                        .incoming_call_2 : MipmapRes.incoming_call_1);
                                                DeviceFragment.this.callStatus.setOpen(DeviceFragment.this.callNotify);
                                                DeviceFragment.this.statusAdapter.setData(DeviceFragment.this.statusItems);
                                            }
                                        }, callPerm);
                            } else {
                                this.callNotify = false;
                                SPUtils.put(this.context, "tb_call_notify", false);
                                this.callSwitch.setImageResource(MipmapRes.ic_switch_off);
                            }
                        } else {
                            this.callNotify = false;
                            SPUtils.put(this.context, "tb_call_notify", false);
                            this.callSwitch.setImageResource(MipmapRes.ic_switch_off);
                        }
                        this.callStatus.setImgId(this.callNotify ? MipmapRes.incoming_call_2 : MipmapRes.incoming_call_1);
                        this.callStatus.setOpen(this.callNotify);
                        this.statusAdapter.setData(this.statusItems);
                    }
                } else if (i == ViewIds.device_sms_reminder_switchButton) {
                    if (WatchBleManager.getInstance().getConnectState() != 2) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    } else if (AccountManager.getInstance().isSyncing()) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    } else {
                        // SMS switch. It has the same shape as the call switch but uses the three
                        // SMS permissions; types 2 and 6 also add the default SMS app to
                        // MapController.
                        if (!this.smsNotify) {
                            if (this.getActivity() != null) {
                                PermissionHelper.getInstance().requestPermissions(this.getActivity(), new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        DeviceFragment.this.smsNotify = true;
                                        SPUtils.put(DeviceFragment.this.context, "tb_sms_notify",
                                                DeviceFragment.this.smsNotify);
                                        DeviceFragment.this.smsSwitch.setImageResource(DeviceFragment.this.smsNotify
                                                ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
                                        if (WatchBleManager.getInstance().getDeviceType() == 2 ||
                                                WatchBleManager.getInstance().getDeviceType() == 6) {
                                            try {
                                                MapController mapController = MapController.getInstance();
                                                // Adds the default SMS app's package to the
                                                // MapController's list only if it is missing; any
                                                // exception is only logged.
                                                if (DeviceFragment.this.smsNotify && !mapController.getPackageList().contains(SmsUtils.getDefaultSmsPackage(DeviceFragment.this.context))) {
                                                    mapController.addPackage(SmsUtils.getDefaultSmsPackage(DeviceFragment.this.context));
                                                }
                                            } catch (Exception e) {
                                                LogUtils.error("init mapController error");
                                            }
                                        }

                                        DeviceFragment.this.smsStatus.setImgId(DeviceFragment.this.smsNotify ?
                                                MipmapRes.text_message_2 : MipmapRes.text_message_1);
                                        DeviceFragment.this.smsStatus.setOpen(DeviceFragment.this.smsNotify);
                                        DeviceFragment.this.statusAdapter.setData(DeviceFragment.this.statusItems);
                                    }
                                }, "android.permission.RECEIVE_SMS",
                                        "android.permission.READ_SMS", "android.permission.READ_CONTACTS");
                            } else {
                                this.smsNotify = false;
                                SPUtils.put(this.context, "tb_sms_notify", false);
                                this.smsSwitch.setImageResource(MipmapRes.ic_switch_off);
                            }
                        } else {
                            this.smsNotify = false;
                            SPUtils.put(this.context, "tb_sms_notify", false);
                            this.smsSwitch.setImageResource(MipmapRes.ic_switch_off);
                        }
                        this.smsStatus.setImgId(this.smsNotify ? MipmapRes.text_message_2 : MipmapRes.text_message_1);
                        this.smsStatus.setOpen(this.smsNotify);
                        this.statusAdapter.setData(this.statusItems);
                    }
                } else if (i == ViewIds.device_raise_hand_switchButton) {
                    if (WatchBleManager.getInstance().getConnectState() == 2) {
                        if (!AccountManager.getInstance().isSyncing()) {
                            // The local state is flipped and stored before the command is sent. A
                            // type 4 wristband without its cached config can't take the setting, so
                            // nothing changes; a write it refuses puts the state back.
                            if (WatchBleManager.getInstance().getDeviceType() == 4
                                    && WristbandApplication.getWristbandManager().getWristbandConfig() == null) {
                                return;
                            }
                            this.bright = !this.bright;
                            SPUtils.put(this.context, "RAISE_BRIGHT", this.bright);
                            this.raiseHandSwitch.setImageResource(this.bright ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);

                            if (WatchBleManager.getInstance().getDeviceType() == 4) {
                                WristbandManager manager = WristbandApplication.getWristbandManager();
                                WristbandConfig config = manager.getWristbandConfig();
                                if (config == null) {
                                    return;
                                }

                                WristLightConfig liftWristConfig = config.getWristLightConfig();
                                liftWristConfig.setEnabled(this.bright);
                                liftWristConfig.setStartTime(0);
                                // 24 * 60 - 1 = 1439 minutes, so with a start of 0 the lift-wrist
                                // window covers the whole day, from 00:00 to 23:59.
                                liftWristConfig.setEndTime(24 * 60 - 1);
                                // The requested value is captured so that a refused write restores
                                // its opposite, even if bright changed again before the error
                                // arrived.
                                final boolean requested = this.bright;
                                manager.setWristLightConfig(liftWristConfig).subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The error can arrive off the UI thread, so the rollback
                                        // is posted to the switch view.
                                        raiseHandSwitch.post(() -> {
                                            bright = !requested;
                                            SPUtils.put(context, "RAISE_BRIGHT", bright);
                                            raiseHandSwitch.setImageResource(bright ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
                                        });
                                    }
                                });

                            } else if (WatchBleManager.getInstance().getDeviceType() != 9 &&
                                    WatchBleManager.getInstance().getDeviceType() != 10) {
                                if (WatchBleManager.getInstance().getDeviceType() == 8) {
                                    WatchBleManager.getInstance().getMyWatchManager().setRaiseToWake(this.bright);
                                } else {
                                    WatchBleManager.getInstance().getBleCommandManager().setRaiseToWake(this.bright);
                                }
                            } else {
                                WatchBleManager.getInstance().getAtkManager().setRaiseToWake(this.bright);
                            }
                        } else {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    }
                } else if (i == ViewIds.device_camera_switch_switchButton) {
                    if (WatchBleManager.getInstance().getConnectState() != 2) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    } else if (AccountManager.getInstance().isSyncing()) {
                        Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    } else {
                        // The camera switch is only a stored local flag; this tap sends nothing to
                        // the watch.
                        boolean checked = (Boolean) SPUtils.get(this.context, "tb_camera_notify", false);
                        SPUtils.put(this.context, "tb_camera_notify", !checked);
                        this.cameraSwitch.setImageResource(!checked ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
                    }
                } else if (i == ViewIds.device_firmware_version_layout) {
                    // Type 8 reaches handleFirmwareGoto without the connection and sync checks.
                    if (WatchBleManager.getInstance().getDeviceType() != 8) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    LogUtils.debug(DeviceFragment.class.getSimpleName(), "handleFirmwareGoto:false");

                    this.handleFirmwareGoto();

                } else if (i != ViewIds.device_menstrual_assistant_layout) {
                    if (i == ViewIds.device_sync_contact_layout) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            if (this.getActivity() == null) {
                                return;
                            }

                            // Contact sync opens only after READ_CONTACTS is granted, and only
                            // while the fragment has an activity.
                            PermissionHelper.getInstance().requestPermissions(this.getActivity(),
                                    new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onSuccess() {
                                            ContactSyncActivity.start(context);
                                        }
                                    }, "android.permission.READ_CONTACTS");
                        }
                    } else if (i == ViewIds.device_bluetooth_call_layout) {
                        // Bluetooth call, time format and NFC rows share the connection and sync
                        // checks. The time-format row then opens the picker instead of a screen.
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            BluetoothCallActivity.start(this.context);
                        }

                    } else if (i == ViewIds.device_time_system_layout) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            this.showTimeSystemPicker();
                        }

                    } else if (i == ViewIds.device_nfc_layout) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            NFCSelectActivity.start(this.context);
                        }

                    } else if (i == ViewIds.device_app_store_layout) {
                        // The app store row reports a missing connection with showMessage, not a
                        // toast, then picks the store or the market as described in
                        // updateFeatureVisibility.
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            this.showMessage(this.getString(StringResourceIds.please_connect_device_first));
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else if (UserOperationManager.get().getAppStore() != null) {
                            AppStoreActivity.start(this.context, UserOperationManager.get().getAppStore());
                        } else {
                            AppMarketActivity.start(this.context);
                        }

                    } else if (i == ViewIds.device_alexa_layout) {
                        // The alexa row checks only the connection, not a running sync. It opens
                        // the home screen, a progress message or the login screen, using the same
                        // three cases as updateAlexaStatus.
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean alexaLogin = (Boolean) SPUtils.get(this.context, "ALEXA_LOGIN", false);
                            String alexaToken = (String) SPUtils.get(this.context, "ALEXA_TOKEN", "");
                            if (alexaLogin) {
                                if (alexaToken != null && !TextUtils.isEmpty(alexaToken)) {
                                    AlexaHomeActivity2.start(this.context);
                                } else {
                                    this.showMessage(this.getString(StringResourceIds.app_progress));
                                }
                            } else {
                                AlexaLoginActivity2.start(this.context);
                            }
                        }

                    } else if (i == ViewIds.device_wifi_layout) {
                        // The Wi-Fi row hands the dialog to WifiDialogManager, which initViews
                        // reset.
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            LogUtils.warn(TAG, "show wifi dialog");
                            WifiDialogManager.getInstance().showWifiDialog(this.context);
                        }

                    } else if (i == ViewIds.device_networksharing_switchButton) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            // Network sharing defaults to on when never stored. Off to on: loading
                            // starts with onNetworkSharingOff as its timeout callback, the store
                            // is set to on before the command, and "cmd_network_sharing" is posted
                            // with the device address. With no connected device nothing is posted,
                            // and only the timeout can close the loading. On to off: the store is
                            // set to off, and when the manifest has "glyphix" meta-data, Glyphix
                            // is told the link is down. On success, DataService is marked not
                            // running, and BTManager is destroyed when an SPP address is stored.
                            boolean networkIsSharing = (Boolean) SPUtils.get(this.context, SPUtils.KEY_NETWORK_SHARING, true);
                            if (!networkIsSharing) {
                                this.showLoadingWithTimeout(() -> DeviceFragment.this.onNetworkSharingOff());
                                SPUtils.put(this.context, SPUtils.KEY_NETWORK_SHARING, true);
                                BluetoothDevice device = WatchBleManager.getInstance().getConnectedDevice();
                                if (device != null) {
                                    EventBus.getDefault().post(new EventMessage("cmd_network_sharing", device.getAddress()));
                                }
                            } else {
                                try {
                                    SPUtils.put(this.context, SPUtils.KEY_NETWORK_SHARING, false);
                                    if (!TextUtils.isEmpty(AppUtils.getMetaData(this.context, "glyphix"))) {
                                        Glyphix.linkStatusChange(false, new GlyphixResolver() {
                                            @Override
                                            public Integer onSuccess(JSONObject jsonObject) {
                                                LogUtils.info(TAG, "Glyphix:关闭成功");
                                                DataService.isRunning = false;
                                                if (!TextUtils.isEmpty((CharSequence) SPUtils.get(DeviceFragment.this.context,
                                                        SPUtils.KEY_SPP_ADDRESS, ""))) {
                                                    BTManager.getInstance().destroy();
                                                }
                                                return 0;
                                            }

                                            @Override
                                            public Integer onFailed(JSONObject jsonObject) {
                                                LogUtils.info(TAG, "Glyphix:关闭失败");
                                                return 0;
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // The icon shows the new state right away; later sharing events can
                            // switch it again.
                            this.networkSharingSwitch.setImageResource(!networkIsSharing ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
                        }
                    } else if (i == ViewIds.iv_edit_watch_name) {
                        // Edit-name dialog. Input is limited to 20 characters, and confirm is
                        // enabled only for non-empty text. Only types 9 and 10 send the trimmed
                        // name; other types just close the dialog. The shown name changes only
                        // when a "receive_change_device_name" event arrives.
                        BaseDialog dialog = new BaseDialog(this.context);
                        dialog.inflateContent(LayoutRes.view_options_edit_dialog, new BaseDialog.OnInflateListener() {
                            @Override
                            public void onInflate(View itemView) {
                                final AppCompatEditText etInput = (AppCompatEditText) itemView.findViewById(ViewIds.et_input);
                                etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                                TextView tvPos = (TextView) itemView.findViewById(ViewIds.tv_pos);
                                ((TextView) itemView.findViewById(ViewIds.tv_title)).setText(DeviceFragment.this.getString(StringResourceIds.app_edit_name));
                                etInput.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        tvPos.setEnabled(s.length() > 0);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                                tvPos.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String newName = etInput.getText().toString().trim();
                                        if (!TextUtils.isEmpty(newName)) {
                                            if (WatchBleManager.getInstance().getDeviceType() == 9 ||
                                                    WatchBleManager.getInstance().getDeviceType() == 10) {
                                                WatchBleManager.getInstance().getAtkManager().setDeviceName(newName);
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                // A click on the root of the dialog content closes the dialog.
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }).show();

                    } else if (i == ViewIds.image_transfer_layout) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {

                            ImageTransferActivity.start(this.context);
                        }
                    } else if (i == ViewIds.video_transfer_layout) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            // Video conversion needs adapter data and watch info, and returns
                            // silently without them. The page is the configured address or a
                            // built-in default, with the model name and the resolution appended as
                            // query values. Example: a 466 by 466 watch gives resolution=466*466.
                            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                            if (deviceAdapterData == null) {
                                return;
                            }
                            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
                            if (watchInfo == null) {
                                return;
                            }
                            AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                            String url;
                            if (appConfigData != null) {
                                url = appConfigData.getVideoConversion();
                                if (TextUtils.isEmpty(url)) {
                                    url = "https://www.vendor-one.example/video_conversion.html";
                                }
                            } else {
                                url = "https://www.vendor-one.example/video_conversion.html";
                            }
                            LogUtils.info(TAG, "veido transfer url:" + url);
                            WebActivity.start(this.context, 10, url + "?model=" + deviceAdapterData.getName() + "&resolution=" + watchInfo.getWidth() + "*" + watchInfo.getHeight());
                        }
                    } else if (i == ViewIds.video_transfer_layout2) {
                        // The transfer list opens without the connection and sync checks.
                        TransferListActivity.start(this.context);
                    } else if (i == ViewIds.download_maps_layout) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            String url;
                            // The map page address depends on region. Mainland China reads
                            // getMapsResource and other regions read getMapsResourceIntl; each
                            // falls back to its built-in default when the config or the address is
                            // missing.
                            if (NumberUtils.isChinaMainland()) {
                                AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                                if (appConfigData != null) {
                                    url = appConfigData.getMapsResource();
                                    if (TextUtils.isEmpty(url)) {
                                        url = "https://maps.vendor-two.example/maps/china_maps.html";
                                    }
                                } else {
                                    url = "https://maps.vendor-two.example/maps/china_maps.html";
                                }
                            } else {
                                AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                                if (appConfigData != null) {
                                    url = appConfigData.getMapsResourceIntl();
                                    if (TextUtils.isEmpty(url)) {
                                        url = "https://www.vendor-one.example/map/maps.html";
                                    }
                                } else {
                                    url = "https://www.vendor-one.example/map/maps.html";
                                }
                            }
                            LogUtils.info(TAG, "map resource url:" + url);
                            WebActivity.start(this.context, 10, url);
                        }
                    } else if (i == ViewIds.device_map_trans_layout) {
                        // Map transfer opens its list after the usual checks; it is shown for both
                        // built-in and custom maps.
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            MapTransListActivity.start(this.context);
                        }

                    } else if (i == ViewIds.device_message_reply_layout) {
                        // The message-reply row checks for one fixed package. When it is missing,
                        // the overridable onMessageReplyUnsupported runs, and it does nothing
                        // here. When it is present, an already-installed message shows.
                        if (!AppUtils.isAppInstalled(this.context, "com.google.android.projection.gearhead")) {
                            this.onMessageReplyUnsupported();
                        } else {
                            this.showMessage(this.getString(StringResourceIds.string_app_have_already_installed));
                        }
                    } else if (i == ViewIds.ai_qa_layout) {
                        // The AI row asks only for audio recording, with no connection check.
                        PermissionHelper.getInstance().requestPermissions(this.getActivity(), new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                AIActivity.start(context, AIActivity.MODE_QA);
                            }
                        }, "android.permission.RECORD_AUDIO");
                    } else if (i == ViewIds.device_wallet_layout) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            // Wallet and contact card share QRCodeSelectLocalActivity, with modes
                            // 0 and 1.
                            QRCodeSelectLocalActivity.start(context, 0);
                        }

                    } else if (i == ViewIds.device_contact_find_layout) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            QRCodeSelectLocalActivity.start(context, 1);
                        }

                    } else if (i == ViewIds.device_firmware_message_layout) {
                        // The firmware banner goes straight to handleFirmwareGoto, with no
                        // connection check.
                        this.handleFirmwareGoto();

                    } else if (i == ViewIds.iv_cur_watch_face) {
                        // A tap on the current watch face opens the 3D view without any checks.
                        GLB3DActivity.start(this.context);
                    } else if (i == ViewIds.device_wx_verify_layout) {
                        // WeChat verification checks only the connection. Cloud traces, music
                        // transfer and e-book transfer below also check for a running sync.
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else {
                            WXVerifyActivity.start(context);
                        }
                    } else if (i == ViewIds.device_cloud_traces_layout || i == ViewIds.iv_cloud_traces_bg) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            SportCloudTracesActivity.start(this.context);
                        }

                    } else if (i == ViewIds.device_music_trans_layout) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            MusicTransActivity.start(this.context);
                        }

                    } else if (i == ViewIds.device_ebook_trans_layout) {
                        if (WatchBleManager.getInstance().getConnectState() != 2) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        } else if (AccountManager.getInstance().isSyncing()) {
                            Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                        } else {
                            EBookTransActivity.start(this.context);
                        }

                    } else if (i == ViewIds.device_wx_sport_layout) {
                        // WeChat sport sync and the state-message bar open their screens without
                        // any checks.
                        WXSportSyncActivity.start(this.context);
                    } else if (i == ViewIds.device_state_message_layout) {
                        ReminderMoreSetActivity.start(this.context);
                    }
                }
            } else {
                // Sport-tracks branch, reached from both the banner and the second row. It
                // requires a connection, no running sync and a network.
                if (WatchBleManager.getInstance().getConnectState() != 2) {
                    Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                } else if (AccountManager.getInstance().isSyncing()) {
                    Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetworkUtils.isConnected(this.context)) {
                        this.showMessage(this.getString(StringResourceIds.string_connect_net));
                        return;
                    }
                    SportTracksManageActivity.start(context);
                }
            }
        } else {
            // Dial rows. When the adapter has dial classification, an online tap opens the dial
            // market whatever the member value is, and an offline tap shows the network message.
            // Otherwise newDialCenterVersion decides: 1 opens DialUpgradeActivity, 2 to 10 open
            // the DFU screen, and any other value, including the default -1, does nothing.
            if (WatchBleManager.getInstance().getConnectState() != 2) {
                Toast.makeText(this.context, this.getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else if (AccountManager.getInstance().isSyncing()) {
                Toast.makeText(this.context, this.getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            } else {
                DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                if (deviceAdapterData != null && deviceAdapterData.getDialClassify()) {
                    if (NetworkUtils.isConnected(this.context)) {
                        AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                        if (appConfigData != null) {
                            String member = appConfigData.getMember();
                            if (member != null && member.equals("Y")) {
                                AppNavigator.getInstance().openDialMarket(this.context);
                            } else {
                                AppNavigator.getInstance().openDialMarket(this.context);
                            }
                        } else {
                            AppNavigator.getInstance().openDialMarket(this.context);
                        }
                    } else {
                        this.showMessage(this.getString(StringResourceIds.string_connect_net));
                    }
                    return;
                } else if (this.newDialCenterVersion == 1) {
                    DialUpgradeActivity.startUpgrade(this.context);
                } else if (this.newDialCenterVersion != 2 && this.newDialCenterVersion != 3 && this.newDialCenterVersion != 4 &&
                        this.newDialCenterVersion != 5 && this.newDialCenterVersion != 7 && this.newDialCenterVersion != 8 &&
                        this.newDialCenterVersion != 9 && this.newDialCenterVersion != 6 && this.newDialCenterVersion != 10) {
                    return;
                } else {
                    DialXkyUpgradeActivity.launchDfuMode(this.context);
                }
            }
        }
    }

    /**
     * Passes straight through to the base fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Dismisses the dialogs this class keeps and drops their references. It removes every task on
     * the handler, so no timeout or delayed sync step runs against the destroyed view, and it
     * stops any running scan, ignoring errors.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (this.pendingDialog != null) {
            this.pendingDialog.dismiss();
            this.pendingDialog = null;
        }
        if (this.firmwareTipsDialog != null) {
            this.firmwareTipsDialog.dismiss();
            this.firmwareTipsDialog = null;
        }
        this.handler.removeCallbacksAndMessages(null);
        try {
            WatchBleManager.getInstance().stopScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the adapter data changes, it sets up the game SDK, rebuilds the tiles, recomputes the
     * feature rows and requests the watch faces again.
     */
    @Override
    public void onDeviceAdapterChanged() {
        super.onDeviceAdapterChanged();

        this.initSmGameSdk();
        this.initStatusItems();
        this.updateFeatureVisibility();
        ((DevicePresenterContract) this.presenter).loadWatchFaces();
    }

    /**
     * Redraws the time-format label from the stored flag, using row 0's label when the flag is
     * true or unset.
     */
    @Override
    public void onTimeSystemChanged() {
        super.onTimeSystemChanged();
        this.timeSystemText.setText((Boolean) SPUtils.get(this.context, "time_system", true)
                ? this.getString(StringResourceIds.an_hour_system) : this.getString(StringResourceIds.half_of_an_hour_system));
    }

    /**
     * Shows the raw stored version string, with any 'V' or type 8 pieces left as they are.
     */
    @Override
    public void onDeviceVersionReceived() {
        super.onDeviceVersionReceived();
        String version = (String) SPUtils.getFromFile(this.context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        this.firmwareVersionText.setText(version);
    }

    /**
     * Caches the offer for onStart and evaluates it right away.
     */
    @Override
    public void onFirmwareUpdateInfo(FirmwareUpdateBean info) {
        super.onFirmwareUpdateInfo(info);
        this.firmwareUpdateInfo = info;
        this.updateFirmwareVersionState(info);
    }

    /**
     * Only the badge is hidden; firmwareHasUpdate, the banner and the rolling line keep their
     * state.
     */
    @Override
    public void onFirmwareUpdateFail() {
        super.onFirmwareUpdateFail();
        this.firmwareNewIcon.setVisibility(View.GONE);
    }

    /**
     * The display reads the value stored under "battery", not the percentage passed in.
     */
    @Override
    public void onBatteryReceived(int percentage) {
        super.onBatteryReceived(percentage);
        this.updateBatteryDisplay();
    }

    /**
     * Reloads the raise-hand flag from storage when the watch reports a change, and redraws the
     * switch.
     */
    @Override
    public void onRaiseHandChanged() {
        super.onRaiseHandChanged();
        this.bright = (Boolean) SPUtils.get(this.context, "RAISE_BRIGHT", false);
        this.raiseHandSwitch.setImageResource(this.bright ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
    }

    /**
     * Shows the mail-binding prompt at most once per calendar day, and only when every test
     * passes: device ready and type 3; a non-empty account email; shop and merchant ids other than
     * -1; the bind-email button not yet clicked; the bind-email flag on; and a stored day
     * different from today's MMdd. Example: a stored "0314" on the 14th of March skips the prompt,
     * and on the 15th it shows again.
     */
    @Override
    public void onAmazonMacReceived() {
        if (WatchBleManager.getInstance().isDeviceReady() && 3 == WatchBleManager.getInstance().getDeviceType()) {
            String email = UserOperationManager.get().getEmail();
            LogUtils.debug(TAG, "email = " + email);
            if (NumberUtils.isEmpty(email)) {
                return;
            }
            long shopId = UserOperationManager.get().getAmazonShopId();
            long merchantId = UserOperationManager.get().getAmazonMerchantId();
            if (shopId != -1L && merchantId != -1L) {
                if (UserOperationManager.get().getAmazonBindEmailClicked()) {
                    return;
                }
                boolean emailFlag = UserOperationManager.get().getAmazonBindEmail();
                if (emailFlag) {
                    String lastDay = (String) SPUtils.get(this.context, "amz_email_day", "");
                    String currentDay = DateUtils.formatNow("MMdd");
                    if (lastDay == null || "".equals(lastDay) || !lastDay.equals(currentDay)) {
                        // The dialog is built once and reused. Both buttons store the day on
                        // which they are pressed.
                        if (this.amazonMailDialog == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                            builder.setTitle(StringResourceIds.string_amz_mailbox_bind_tip);
                            builder.setMessage(StringResourceIds.string_amz_mailbox_bind_message);
                            builder.setPositiveButton(StringResourceIds.string_amz_next, (dialogInterface, i) -> {
                                DeviceFragment.this.onAmazonMailBindConfirmed(DateUtils.formatNow("MMdd"),
                                        dialogInterface, i);
                            });
                            builder.setNegativeButton(StringResourceIds.cancel, (dialogInterface,
                                                                         i) -> DeviceFragment.this.onAmazonMailLater(DateUtils.formatNow("MMdd"),
                                    dialogInterface, i));
                            builder.setCancelable(false);
                            this.amazonMailDialog = builder.create();
                        }
                        this.amazonMailDialog.show();
                    }
                }
            }

        }
    }

    /**
     * Fills the face images from the loaded list. The first face's preview goes to the
     * current-face icon, and the first three previews go to the three slots. With fewer than three
     * faces the missing get throws and the empty catch stops there, so two faces fill slots one
     * and two and leave the third as it was. A null or empty list restores the default face and
     * the shape-based empty picture.
     */
    @Override
    public void onWatchFacesLoaded(List watchFaces) {
        if (watchFaces != null && watchFaces.size() > 0) {
            if (this.watchFaceIcon != null) {
                WatchFaceData watchFace = (WatchFaceData) watchFaces.get(0);
                ImageLoader.with(this.context).loadUrl(watchFace.getPreview(), this.watchFaceIcon);
            }
            if (this.dialEmptyIcon != null) {
                this.dialEmptyIcon.setVisibility(View.GONE);
                try {
                    this.dialPreviewLayout.setVisibility(View.VISIBLE);
                    ImageLoader.with(this.context).loadUrl(((WatchFaceData) watchFaces.get(0)).getPreview(), this.dialPreview1Icon);
                    ImageLoader.with(this.context).loadUrl(((WatchFaceData) watchFaces.get(1)).getPreview(), this.dialPreview2Icon);
                    ImageLoader.with(this.context).loadUrl(((WatchFaceData) watchFaces.get(2)).getPreview(), this.dialPreview3Icon);
                } catch (Exception e) {

                }
            }
        } else {
            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
            if (this.watchFaceIcon != null) {
                if (watchInfo != null && "round".equals(watchInfo.getType())) {
                    ImageLoader.with(this.getActivity()).loadRoundRes(MipmapRes.equipment_alternate_clock_dial, this.watchFaceIcon);
                } else {
                    this.watchFaceIcon.setImageResource(MipmapRes.equipment_alternate_clock_dial);
                }
            }
            if (this.dialEmptyIcon != null) {
                this.dialPreviewLayout.setVisibility(View.GONE);
                if (watchInfo != null && !"round".equals(watchInfo.getType())) {
                    this.dialEmptyIcon.setImageResource(MipmapRes.bind_device_f_bj);
                } else {
                    this.dialEmptyIcon.setImageResource(MipmapRes.bind_device_y_bj);
                }
            }

        }
    }

    /**
     * Presenter answer to parseQrCode. An already connected device only shows a message. Otherwise
     * the number and address are stored, the QR route is chosen and startScan runs.
     */
    @Override
    public void showQRCode(QRCodeResp qrCodeResp) {
        if (qrCodeResp.isConnect()) {
            this.showMessage(this.getString(StringResourceIds.string_device_already_connected));
        } else {
            this.qrNumber = qrCodeResp.getNumber();
            this.macAddress = qrCodeResp.getMacAddress();
            this.scanByOpenApp = false;
            this.startScan();
        }
    }

    /**
     * Lets code outside the class close the loading view.
     */
    public void onHideLoading() {
        this.hideLoading();
    }

    /**
     * Second scan callback. The found device is kept, and when the QR number is nonzero the
     * presenter looks up its type and answers through setHealthIndex. With number 0 no lookup
     * runs, and unless onDeviceFound matches, the pending timeout ends the wait.
     */
    @Override
    public void onTargetFound(ScanDevice scanDevice) {
        this.selectedDevice = scanDevice;
        int qrNumber = this.qrNumber;
        if (qrNumber != 0) {
            ((DevicePresenterContract) this.presenter).queryDeviceType(qrNumber);
        }

    }

    /**
     * An empty presenter result changes nothing on this screen.
     */
    @Override
    public void onDataEmpty() {

    }

    /**
     * Resets the current-face icon to the default dial, drawn round for a round watch.
     */
    public void updateWatchDial() {
        WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
        if (this.watchFaceIcon != null) {
            if (watchInfo != null && "round".equals(watchInfo.getType())) {
                ImageLoader.with(this.getActivity()).loadRoundRes(MipmapRes.equipment_alternate_clock_dial, this.watchFaceIcon);
            } else {
                this.watchFaceIcon.setImageResource(MipmapRes.equipment_alternate_clock_dial);
            }
        }

    }

    /**
     * Switches to the unbound look after unbinding: the bind flag is cleared, the unbound layout
     * shows, the dial images are reset, and hideAllLayouts clears the feature rows.
     */
    @Override
    public void onBindResponse() {
        super.onBindResponse();
        this.isBound = false;
        this.noBindLayout.setVisibility(View.VISIBLE);
        this.deviceLayout.setVisibility(View.GONE);
        if (this.watchFaceIcon != null) {
            this.watchFaceIcon.setImageResource(MipmapRes.equipment_alternate_clock_dial);
        }
        if (this.dialEmptyIcon != null) {
            this.dialEmptyIcon.setImageResource(MipmapRes.bind_device_y_bj);
            this.dialEmptyIcon.setVisibility(View.VISIBLE);
            this.dialPreviewLayout.setVisibility(View.GONE);
        }
        this.hideAllLayouts();
    }

    /**
     * Hook for the message-reply row when the checked package is missing. It is empty here, so a
     * subclass can supply the behavior.
     */
    protected void onMessageReplyUnsupported() {

    }

    /**
     * Hook reached from the unbind confirmation; by default it runs requestUnbind.
     */
    protected void onUnbindConfirmed() {
        this.requestUnbind();
    }

    /**
     * Unbinds on both sides. The watch is told only for type 3, through the BLE command manager,
     * and for types 9 and 10, through the ATK manager. Then the audio-BLE state is cleared, the
     * audio-call tile leaves the list, and the presenter's unbind runs when a network is up.
     * Without a network, a network message shows.
     */
    protected void requestUnbind() {
        if (WatchBleManager.getInstance().getDeviceType() != 9 && WatchBleManager.getInstance().getDeviceType() != 10) {
            if (WatchBleManager.getInstance().getDeviceType() == 3) {
                WatchBleManager.getInstance().getBleCommandManager().unbindDevice();
            }
        } else {
            WatchBleManager.getInstance().getAtkManager().unbindDevice();
        }
        AudioBleManager.getInstance().setConnected(false);
        if (this.statusItems.contains(this.audioCallStatus)) {
            this.statusItems.remove(this.audioCallStatus);
        }
        SPUtils.put(MyApp.getInstance(), "audio_ble_connect2", false);
        if (NetworkUtils.isConnected(this.context)) {
            if (this.presenter != null) {
                ((DevicePresenterContract) this.presenter).unbindDevice();
            }
        } else {
            this.showMessage(this.getString(StringResourceIds.string_connect_net));
        }
    }

    /**
     * Reacts to EventBus messages by name, after the base handling; names not listed are ignored.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        if (event != null) {
            String action = event.getName();
            String syncText;
            switch (action) {
                case "alexa_status":
                    this.updateAlexaStatus();
                    break;
                case "alexa_logout":
                    this.alexaStateText.setText(StringResourceIds.string_not_connect);
                    break;
                // Shows the bound layout and reports the bind time to the presenter. isBound
                // itself changes only on connect success.
                case "bind_success":
                    LogUtils.warn(TAG, "BIND_SUCCESS");
                    this.deviceLayout.setVisibility(View.VISIBLE);
                    this.noBindLayout.setVisibility(View.GONE);
                    ((DevicePresenterContract) this.presenter).reportBindTime(DateUtils.formatDate(new Date()));
                    break;
                // The watch answered a find command, so the 10-second timeout is replaced by one
                // of 1 second.
                case "receive_find_device_response":
                    this.handler.removeCallbacks(this.findDeviceTimeoutTask);
                    this.handler.postDelayed(this.findDeviceTimeoutTask, 1000L);
                    break;
                // Watch-side unbind. Type 10 in bind mode 2 ignores it. Otherwise an online phone
                // asks the presenter to unbind, and an offline one runs showHealthError to clean
                // up locally at once.
                case "receive_atk_unbind_device":
                    if (WatchBleManager.getInstance().getDeviceType() == 10 && WatchBleManager.getInstance().getBindMode() == 2) {
                        break;
                    }
                    if (NetworkUtils.isConnected(this.context)) {
                        if (this.presenter != null) {
                            ((DevicePresenterContract) this.presenter).unbindDevice();
                        }
                        break;
                    }
                    this.showHealthError();
                    break;
                // Sync progress: step data is 20%, sleep 40%, heart 60%, the fourth step 80% and
                // the fifth 100%. The fifth step also stops the spinner.
                case "receive_five_data_success":
                    this.syncDataText.setEnabled(false);
                    if (this.syncRotateAnimator != null) {
                        this.syncRotateAnimator.cancel();
                    }

                    syncText = this.getString(StringResourceIds.is_syn_ing_data, "100%");
                    this.syncDataText.setText(syncText);
                    break;
                case "receive_four_data_success":
                    this.syncDataText.setEnabled(false);
                    syncText = this.getString(StringResourceIds.is_syn_ing_data, "80%");
                    this.syncDataText.setText(syncText);
                    break;
                case "receive_heart_data_success":
                    this.syncDataText.setEnabled(false);
                    syncText = this.getString(StringResourceIds.is_syn_ing_data, "60%");
                    this.syncDataText.setText(syncText);
                    break;
                case "receive_sleep_data_success":
                    this.syncDataText.setEnabled(false);
                    syncText = this.getString(StringResourceIds.is_syn_ing_data, "40%");
                    this.syncDataText.setText(syncText);
                    break;
                case "receive_step_data_success":
                    this.syncDataText.setEnabled(false);
                    syncText = this.getString(StringResourceIds.is_syn_ing_data, "20%");
                    this.syncDataText.setText(syncText);
                    break;
                // The start event disables the sync text and starts the spinner. The sync tap
                // posts it before each type's own sync event.
                case "receive_step_data_start":
                    this.syncDataText.setEnabled(false);
                    if (this.syncRotateAnimator != null) {
                        this.syncRotateAnimator.start();
                    }

                    this.syncDataText.setText(this.getString(StringResourceIds.is_syn_data));
                    break;
                // The success text stays for one second before onSyncDataSuccess restores the
                // normal label.
                case "receive_data_success":
                    this.syncDataText.setEnabled(false);
                    if (this.syncRotateAnimator != null) {
                        this.syncRotateAnimator.cancel();
                    }

                    syncText = this.getString(StringResourceIds.syn_data_success);
                    this.syncDataText.setText(syncText);
                    this.handler.postDelayed(() ->
                            DeviceFragment.this.onSyncDataSuccess(), 1000L);
                    break;
                // Progress sent as an Integer percent; a null payload is ignored.
                case "receive_progress_data_success":
                    Integer integer = (Integer) event.getData();
                    if (integer != null) {
                        this.syncDataText.setEnabled(false);
                        this.syncDataText.setText(this.getString(StringResourceIds.is_syn_ing_data, integer + "%"));
                    }
                    break;
                // A sync that timed out stops the spinner and falls back to the normal link text.
                case "receive_data_time_out":
                    if (this.syncRotateAnimator != null) {
                        this.syncRotateAnimator.cancel();
                    }

                    this.refreshConnectState();
                    break;
                // The new name from the watch is stored and shown.
                case "receive_change_device_name":
                    String name = (String) event.getData();
                    SPUtils.put(this.context, "deviceName", name);
                    this.deviceNameText.setText(name);
                    break;
                // Closes the network-sharing loading as successful, before its timeout can run.
                case "cmd_network_sharing_sync_success":
                    this.dismissLoadingWithFlag(true);
                    break;
                case "cmd_network_sharing_connect_fail":
                    new StringBuilder().append("收到CMD_NETWORK_SHARING_CONNECT_FAIL,").append(this.networkSharingSwitch);
                    if (this.networkSharingSwitch != null) {
                        this.networkSharingSwitch.setImageResource(MipmapRes.ic_switch_off);
                    }
                    break;
                case "cmd_network_sharing_connect_success":
                    new StringBuilder().append("收到CMD_NETWORK_SHARING_CONNECT_SUCCESS,").append(this.networkSharingSwitch);
                    if (this.networkSharingSwitch != null) {
                        this.networkSharingSwitch.setImageResource(MipmapRes.ic_switch_on);
                    }
                    break;
                // A sync failure switches sharing fully off: loading closed, store set to off,
                // DataService marked not running, Glyphix told when present, and the switch shown
                // as off.
                case "cmd_network_sharing_sync_fail":
                    new StringBuilder().append("收到CMD_NETWORK_SHARING_SYNC_FAIL,").append(this.networkSharingSwitch);
                    this.dismissLoadingWithFlag(false);
                    SPUtils.put(this.context, SPUtils.KEY_NETWORK_SHARING, false);
                    DataService.isRunning = false;
                    if (!TextUtils.isEmpty(AppUtils.getMetaData(this.context, "glyphix"))) {
                        Glyphix.linkStatusChange(false, new GlyphixResolver() {
                            @Override
                            public Integer onSuccess(JSONObject jsonObject) {
                                return 0;
                            }

                            @Override
                            public Integer onFailed(JSONObject jsonObject) {
                                return 0;
                            }
                        });
                    }

                    if (this.networkSharingSwitch != null) {
                        this.networkSharingSwitch.setImageResource(MipmapRes.ic_switch_off);
                    }
                    break;
                // Audio-call tile update, where a payload of 1 means open. It needs audio-BLE
                // support, a live or stored audio connection, the tile object and the adapter's
                // BT-audio flag. The tile is added if missing.
                case "receive_call_status":
                    if (UserOperationManager.get().isSupportAudioBleConnect()) {
                        boolean audioBleConnect = (Boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect2", false);
                        if ((AudioBleManager.getInstance().isConnected() || audioBleConnect) && this.audioCallStatus != null) {
                            DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
                            if (data == null) {
                                data = ((DevicePresenterContract) this.presenter).getDeviceAdapterData();
                            }
                            if (data != null && data.isBtAudio()) {
                                int call = (Integer) event.getData();
                                LogUtils.warn(TAG, "call = " + call);
                                this.audioCallStatus.setOpen(call == 1);
                                this.audioCallStatus.setImgId(call == 1 ? MipmapRes.phone_call_audio_2
                                        : MipmapRes.phone_call_audio_1);
                                if (!this.statusItems.contains(this.audioCallStatus)) {
                                    this.statusItems.add(this.audioCallStatus);
                                }
                                this.statusAdapter.setData(this.statusItems);
                            }
                        }
                    }
                    break;
                // Earphone tile update, with the same checks but the adapter's TWS flag in place
                // of BT audio.
                case "receive_tws_status":
                    if (UserOperationManager.get().isSupportAudioBleConnect()) {
                        boolean audioBleConnect = (Boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect2", false);
                        if ((AudioBleManager.getInstance().isConnected() || audioBleConnect) && this.earphoneStatus != null) {
                            DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
                            if (data == null) {
                                data = ((DevicePresenterContract) this.presenter).getDeviceAdapterData();
                            }
                            if (data != null && data.isTwsConnect()) {
                                int call = (Integer) event.getData();
                                this.earphoneStatus.setOpen(call == 1);
                                this.earphoneStatus.setImgId(call == 1 ? MipmapRes.wrist_watch_earphone_2
                                        : MipmapRes.wrist_watch_earphone_1);
                                if (!this.statusItems.contains(this.earphoneStatus)) {
                                    this.statusItems.add(this.earphoneStatus);
                                }
                                this.statusAdapter.setData(this.statusItems);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On each resume: the alexa state is redrawn, types 9 and 10 ask for battery and device info
     * when connected, and the notification tile rechecks listener access, which may have changed
     * in system settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.updateAlexaStatus();

        //刷新数据
        if (WatchBleManager.getInstance().getConnectState() == 2 && (WatchBleManager.getInstance().getDeviceType() == 9
                || WatchBleManager.getInstance().getDeviceType() == 10)) {
            WatchBleManager.getInstance().getAtkManager().requestBattery();
            WatchBleManager.getInstance().getAtkManager().requestDeviceInfo();
        }


        if (this.notifyStatus != null) {
            if (NumberUtils.isNotificationListenerEnabled(this.context)) {
                this.notifyStatus.setImgId(MipmapRes.application_notice_2);
                this.notifyStatus.setOpen(true);
            } else {
                this.notifyStatus.setImgId(MipmapRes.application_notice_1);
                this.notifyStatus.setOpen(false);
            }
            this.statusAdapter.setData(this.statusItems);
        }
    }

    /**
     * Rechecks the firmware offer on each start, but only when connected and not syncing. The
     * cached offer is used when present; otherwise the stored JSON is parsed and cached. A missing
     * or unparsable offer means no update, and the rolling lines are rebuilt in every case.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (WatchBleManager.getInstance().getConnectState() != 2) {
            return;
        }
        if (AccountManager.getInstance().isSyncing()) {
            return;
        }
        if (this.firmwareUpdateInfo != null) {
            this.updateFirmwareVersionState(this.firmwareUpdateInfo);
        } else {
            String infoJson = (String) SPUtils.getFromFile(this.context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
            if (!TextUtils.isEmpty(infoJson)) {
                try {
                    // The assignment inside the call caches the parsed offer, so the next start
                    // skips the JSON.
                    this.updateFirmwareVersionState(this.firmwareUpdateInfo = new Gson().fromJson(infoJson, FirmwareUpdateBean.class));
                } catch (Exception e) {
                    this.firmwareHasUpdate = false;
                    this.updateStatusMessages();
                    e.printStackTrace();
                }
            } else {
                this.firmwareHasUpdate = false;
                this.updateStatusMessages();
            }
        }
    }

    /**
     * Static listener for the popup's delete row that holds the fragment directly.
     * devicePopupWindow already refers to the showing popup when a click arrives.
     */
    private static final class CancelClickListener implements View.OnClickListener {
        private final DeviceFragment fragment;

        private CancelClickListener(DeviceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            this.fragment.devicePopupWindow.dismiss();
            this.fragment.bindOrUnbindDevice();
        }
    }

    /**
     * Add row of the unbound popup: closes the popup, picks the open-app route and runs startScan.
     */
    private static final class ConfirmClickListener implements View.OnClickListener {
        private final DeviceFragment fragment;

        private ConfirmClickListener(DeviceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            this.fragment.devicePopupWindow.dismiss();
            this.fragment.scanByOpenApp = true;
            this.fragment.startScan();
        }
    }

    /**
     * Camera permission callback that returns to openQrCapture.
     */
    private static final class QrScanCallback implements PermissionHelper.PermissionCallback {
        private final DeviceFragment fragment;

        private QrScanCallback(DeviceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess() {
            this.fragment.openQrCapture();
        }
    }

    /**
     * Scan row of the unbound popup: closes the popup and opens the QR camera.
     */
    private static final class StartClickListener implements View.OnClickListener {
        private final DeviceFragment fragment;

        private StartClickListener(DeviceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            this.fragment.devicePopupWindow.dismiss();
            this.fragment.openQrCapture();
        }
    }

    /**
     * Observer for the time-format write to a type 4 wristband. Every callback is empty, so the
     * outcome is not reported.
     */
    private final class TimeSystemObserver implements CompletableObserver {
        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onSubscribe(Disposable d) {

        }
    }

    /**
     * Observer for the camera-state write to a type 4 wristband; it also ignores the outcome.
     */
    private final class CameraStateObserver implements CompletableObserver {
        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onSubscribe(Disposable d) {

        }
    }
}
