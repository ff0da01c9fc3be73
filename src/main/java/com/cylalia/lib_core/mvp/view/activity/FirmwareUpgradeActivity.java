/*
 * Runs a watch firmware upgrade screen. It reads the stored firmware info, has the presenter
 * download the file, then flashes it by a route chosen from WatchBleManager's device type. Type 4
 * uses the wristband DfuManager, and type 7 starts Nordic DFU directly on the bound address. Other
 * types send a firmware-update command, derive a DFU address from the bound MAC, and wait for a
 * BLE scan to find that address advertising as DfuTarg. Scan results, Nordic DFU callbacks,
 * base-class connection callbacks and Bluetooth on/off broadcasts coordinate through the flags
 * isDfu, isUpgradeFail, isDfuUpgrading and isScanTimeout, which decide whether back is blocked and
 * what startUpgradeFirmware does next.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.mvp.presenter.FirmwareDownloadPresenter;
import com.cylalia.lib_core.mvp.view.service.DfuService;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import contract.FirmwareView;
import mvp.contract.NotifySettingsView;

import java.io.File;

import no.nordicsemi.android.dfu.DfuLogListener;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is itself the LeScanCallback passed to startLeScan and stopLeScan, and the Nordic
 * progress and log listener that initEvent registers and onDestroy unregisters.
 */
public class FirmwareUpgradeActivity extends BaseBluetoothDataActivity implements FirmwareView,
        BluetoothAdapter.LeScanCallback, DfuProgressListener, DfuLogListener  {

    private static final String TAG = "FirmwareUpgradeActivity";

    /**
     * Comes from the "isAgain" extra. When true, a download with this flag skips commanding the
     * watch and scans for the DFU address saved by an earlier attempt.
     */
    private boolean isAgain;

    /**
     * Set only by the Nordic onError callback. While true, back is refused, and both
     * startUpgradeFirmware and the scan timeout go straight back to scanning.
     */
    private boolean isUpgradeFail;
    /**
     * While true, the back button, the back view and the hardware back key all show the
     * "upgrading" toast instead of leaving.
     */
    private boolean isDfu;
    /**
     * True once the Nordic DFU process has started or reports progress. While true,
     * onConnectFailed does not start its own scan.
     */
    private boolean isDfuUpgrading;

    private BluetoothAdapter mBluetoothAdapter;
    private Handler mHandler = new Handler();
    private AlertDialog mBindDeviceDialog;
    private FirmwareUpdateBean firmwareUpdateBean;
    /**
     * MAC of the bound watch, read in initData. Finding it in a scan means the watch came back in
     * normal mode.
     */
    private String mCurrentAddress;
    /**
     * Address expected to advertise as DfuTarg. It is derived by getNewMac, loaded from SPUtils on
     * a repeat run, or equal to mCurrentAddress for device type 7.
     */
    private String mNewAddress;
    private String mServiceVersion;
    private String mUrlPath;
    private String mFirmwareFilePath;
    /**
     * Set when a scan times out without a failed upgrade. The next onConnectSucceeded then
     * restarts the download instead of being ignored.
     */
    private boolean isScanTimeout;

    /**
     * Counts Nordic errors seen with Bluetooth on. It only picks which tip text onError shows.
     */
    private int mUpgradeFailNum;

    private ImageView iv_back;
    private TextView mFirmwareTip;
    private TextView tv_cur_value;
    private TextView tv_new_value;
    private Button mFirmwareStart;

    /**
     * Created only on the device type 4 route and released in onDestroy.
     */
    private DfuManager mDfuManager;

    // 监听蓝牙开关
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    /**
     * Timeout for every scan started by reScanDevice or onConnectFailed, posted 60000 ms after the
     * scan starts. After a failed upgrade it rescans, so the search repeats in 60 second rounds
     * until a device is found. Otherwise it leaves DFU mode and re-enables the start button.
     */
    private Runnable mScanRunnable = () -> runOnUiThread(() -> {
        isDfu = false;
        isScanTimeout = true;
        mBluetoothAdapter.stopLeScan(FirmwareUpgradeActivity.this);
        if (isUpgradeFail) {
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_fail_upgrade));
            // reScanDevice posts this same runnable again, which keeps the retry loop going.
            reScanDevice();
        } else {
            // 重新扫描没有搜索到绑定设备
            BleManager.getInstance().setDfuMode(false);
            mFirmwareStart.setEnabled(true);
            mFirmwareStart.setText(getString(StringResourceIds.string_start_upgrade_firmware));
        }
        mFirmwareTip.setText(getString(StringResourceIds.string_is_not_scan_firmware_device));
    });

    /**
     * The flag is delivered as the "isAgain" extra that initEvent reads back.
     */
    public static void start(Context context, boolean isAgain) {
        Intent intent = new Intent(context, FirmwareUpgradeActivity.class);
        intent.putExtra("isAgain", isAgain);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return new FirmwareDownloadPresenter(this);
    }

    @Override
    protected void initEvent() {
        // The screen is kept on for the whole upgrade, which can run several minutes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        iv_back = (ImageView) findViewById(ViewIds.iv_back);
        mFirmwareTip = (TextView) findViewById(ViewIds.firmware_upgrade_tip);
        tv_cur_value = (TextView) findViewById(ViewIds.tv_cur_value);
        tv_new_value = (TextView) findViewById(ViewIds.tv_new_value);
        mFirmwareStart = (Button) findViewById(ViewIds.firmware_upgrade_start);

        // Nordic DFU progress and log events reach this activity only while these registrations
        // last; onDestroy removes them.
        DfuServiceListenerHelper.registerProgressListener(this, this);
        DfuServiceListenerHelper.registerLogListener(this, this);

        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Bluetooth on/off changes drive LocalBroadcastReceiver, which restarts the upgrade flow
        // two seconds later.
        registerReceiver(mLocalBroadcastReceiver, intentFilter);

        Intent intent = getIntent();
        if (intent != null) {
            isAgain = intent.getBooleanExtra("isAgain", false);
        }
        iv_back.setOnClickListener(this);
        mFirmwareStart.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setToolbarTitle(getString(StringResourceIds.firmware_version));

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // onLeScan calls equals on this value, so it has to be non-null before any scan result
        // arrives.
        mCurrentAddress = UserOperationManager.get().getMac();

        // Both values come from the "FIRMWARE_INFO" store. The info entry holds the server
        // firmware descriptor as JSON.
        String version = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        String info = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            try {
                // A parse failure is only printed, which leaves firmwareUpdateBean null. The
                // version labels, service version and URL then stay unset.
                firmwareUpdateBean = gson.fromJson(info, FirmwareUpdateBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (firmwareUpdateBean != null) {
            mServiceVersion = firmwareUpdateBean.getVersion();
            mUrlPath = firmwareUpdateBean.getFile();

            tv_cur_value.setText(version);
            tv_new_value.setText(mServiceVersion);
        }

        // Without a download URL the start button stays disabled. A forced or repeat upgrade below
        // can still call startUpgradeFirmware.
        if (mUrlPath == null || TextUtils.isEmpty(mUrlPath)) {
            mFirmwareStart.setEnabled(false);
        } else {
            mFirmwareStart.setEnabled(true);
        }

        mFirmwareStart.setText(getString(StringResourceIds.string_start_upgrade_firmware));
        mFirmwareTip.setText(getString(StringResourceIds.string_upgrade_firmware_tip));
        mFirmwareTip.setVisibility(View.VISIBLE);

        // A repeat run or a force-update descriptor starts the upgrade at once, without a button
        // press.
        if (isAgain || (firmwareUpdateBean != null && firmwareUpdateBean.isForceUpdate())) {
            // 再次自动更新
            startUpgradeFirmware();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending scan timeout as well as any delayed success exit or Bluetooth
        // restart runnable, so none of them can touch this destroyed activity.
        mHandler.removeCallbacksAndMessages(null);

        mBluetoothAdapter.stopLeScan(this);

        DfuServiceListenerHelper.unregisterProgressListener(this, this);
        DfuServiceListenerHelper.unregisterLogListener(this, this);
        if (mLocalBroadcastReceiver != null) {
            unregisterReceiver(mLocalBroadcastReceiver);
        }

        if (mBindDeviceDialog != null) {
            mBindDeviceDialog.dismiss();
            mBindDeviceDialog = null;
        }

        if (mDfuManager != null) {
            mDfuManager.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_firmware_upgrade;
    }

    @Override
    public void onClick(View v) {
        // Both back views keep the user on the screen while DFU is active or a failed upgrade is
        // still retrying.
        if (v.getId() == ViewIds.back) {
            if (isDfu || isUpgradeFail) {
                Toast.makeText(context, getString(StringResourceIds.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
            } else {
                onBackPressed();
            }
        } else if (v.getId() == ViewIds.iv_back) {
            // iv_back applies the same upgrade check as back above.
            if (isDfu || isUpgradeFail) {
                Toast.makeText(context, getString(StringResourceIds.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
            } else {
                onBackPressed();
            }
        } else if (v.getId() == ViewIds.firmware_upgrade_start) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Runs startUpgradeFirmware only after the storage permission request, and only
                // when a network is available for the download.
                PermissionHelper.getInstance().requestPermissions(this, this::startUpgradeFirmware,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                Toast.makeText(context, getString(StringResourceIds.string_connect_net), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && (isDfu || isUpgradeFail)) {
            Toast.makeText(context, getString(StringResourceIds.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the screen always asks BleManager to reconnect, including the exits after
        // success and from the reconnect dialog.
        BleManager.getInstance().connect();
    }

    @Override
    public void showDownloadComplete(String filePath) {
        runOnUiThread(() -> {
            LogUtils.info(TAG, "onDownloadFirmwareFileSuccess = " + filePath);
            mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_ready));
            // onLeScan and both Nordic start paths read this path, so it must be set before any
            // route below runs.
            mFirmwareFilePath = filePath;
            // DFU is flagged to BleManager before any transfer begins. Every success or give-up
            // path clears the flag again.
            BleManager.getInstance().setDfuMode(true);
            // Device type 4 is flashed by the wristband DfuManager without scanning. Every other
            // type goes through Nordic DFU.
            if (WatchBleManager.getInstance().getDeviceType() == 4) {
                startHeTangUpgradeFirmware();
            } else if (isAgain) {
                // 再次更新时
                mNewAddress = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "");
                // Here mNewAddress is the address a previous attempt saved under
                // "FIRMWARE_DEVICE_ADDRESS".
                reScanDevice();
            } else {
                // If no bound address is known, nothing further starts, and the button keeps its
                // "ready" text.
                if (!TextUtils.isEmpty(mCurrentAddress)) {
                    // The persisted "dfu_mode" flag is cleared again on success and in
                    // goToReconnectBindDevice.
                    SPUtils.put(context, "dfu_mode", true);
                    if (WatchBleManager.getInstance().getDeviceType() == 7) {
                        // With mNewAddress equal to the bound address, a later scan hit on that
                        // address is taken as the bound device by onLeScan, not as a DFU target.
                        mNewAddress = mCurrentAddress;
                        WatchBleManager.getInstance().disconnect();
                        // Retries up to 3 times with packet receipt notifications off. The
                        // buttonless secure DFU option lets the service switch the watch into DFU
                        // mode itself.
                        final DfuServiceInitiator starter = new DfuServiceInitiator(mCurrentAddress)
                                .setKeepBond(false)
                                .setForceDfu(false)
                                .setNumberOfRetries(3)
                                .setPacketsReceiptNotificationsEnabled(false)
                                .setPacketsReceiptNotificationsValue(12)
                                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
                        final Uri uri = Uri.fromFile(new File(mFirmwareFilePath));
                        starter.setZip(uri, mFirmwareFilePath);
                        // The DFU library posts its progress notification on a channel, which must
                        // exist before the service starts on Android 8.0 and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            DfuServiceInitiator.createDfuNotificationChannel(context);
                        }
                        starter.start(context, DfuService.class);
                    } else {
                        // The derived address is saved so that a repeat run can find it again. The
                        // DfuTarg scan then starts from onConnectFailed once the watch connection
                        // fails.
                        mNewAddress = getNewMac(mCurrentAddress);
                        SPUtils.put(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", mNewAddress);
                        WatchBleManager.getInstance().getWatchCommandSender().sendFirmUpdate(null);
                    }
                }
            }
        });
    }

    @Override
    public void showDownloadError() {
        runOnUiThread(() -> {
            // 下载固件文件失败
            isDfu = false;
            isScanTimeout = false;
            isUpgradeFail = false;
            mFirmwareStart.setEnabled(true);
            mFirmwareStart.setText(getString(StringResourceIds.string_download_firmware_file_fail));
        });
    }

    @Override
    public void onConnectFailed() {
        super.onConnectFailed();
        runOnUiThread(() -> {
            // A connection failure during a running Nordic transfer, or on device type 4, must not
            // start a scan. Otherwise a scan starts with the same 60 second timeout.
            if (!isDfuUpgrading && WatchBleManager.getInstance().getDeviceType() != 4) {
                // 当前设备未连接，开启扫描，60后超时
                mBluetoothAdapter.startLeScan(this);
                mHandler.postDelayed(mScanRunnable, 60000);
            }
        });
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        runOnUiThread(() -> {
            // Only reconnects that follow a scan timeout change the button. Ordinary reconnects
            // leave it alone.
            if (isScanTimeout) {
                mFirmwareStart.setEnabled(false);
                mFirmwareStart.setText(getString(StringResourceIds.string_firmware_device_connecting));
            }
        });
    }

    @Override
    public void onConnectSucceeded() {
        super.onConnectSucceeded();
        runOnUiThread(() -> {
            // After a timed-out scan, a successful reconnect restarts the whole flow from the
            // download. Clearing isScanTimeout first keeps this from firing again.
            if (isScanTimeout) {
                isDfu = true;
                isScanTimeout = false;

                mFirmwareStart.setEnabled(false);
                mFirmwareStart.setText(getString(StringResourceIds.string_download_firmware_file));
                if (presenter != null) {
                    ((NotifySettingsView) presenter).setNotifyValue(mServiceVersion, mUrlPath);
                }
            }
        });
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results with no address or no name are dropped, which also excludes nameless advertisers
        // from the DfuTarg match.
        if (device == null || device.getAddress() == null || TextUtils.isEmpty(device.getAddress()) ||
                device.getName() == null || TextUtils.isEmpty(device.getName())) {
            return;
        }

        LogUtils.debug(TAG, "onLeScan = " + device.getAddress() + " ; dfu = " + mNewAddress + " ; bind = " + mCurrentAddress);
        // The bound address is tested first. When both addresses are equal (the device type 7 path
        // sets mNewAddress to mCurrentAddress), seeing that address always goes to reconnecting,
        // never to starting DFU. mCurrentAddress must be non-null by the time a scan result arrives.
        if (mCurrentAddress.equals(device.getAddress())) {
            // 搜到绑定的设备
            LogUtils.info(TAG, "Find bind address");
            mBluetoothAdapter.stopLeScan(this);
            mHandler.removeCallbacks(mScanRunnable);

            goToReconnectBindDevice();
        } else if (device.getAddress().equals(mNewAddress) && !TextUtils.isEmpty(device.getName()) && device.getName().contains("DfuTarg")) {
            // 搜到更新固件的设备
            LogUtils.info(TAG, "Find dfu address");
            // Clearing both flags here keeps a later scan timeout from treating this run as failed
            // or timed out.
            isUpgradeFail = false;
            isScanTimeout = false;

            mBluetoothAdapter.stopLeScan(this);
            mHandler.removeCallbacks(mScanRunnable);

            // Same options as the device type 7 start, plus the scanned device name.
            final DfuServiceInitiator starter = new DfuServiceInitiator(mNewAddress)
                    .setDeviceName(device.getName())
                    .setKeepBond(false)
                    .setForceDfu(false)
                    .setNumberOfRetries(3)
                    .setPacketsReceiptNotificationsEnabled(false)
                    .setPacketsReceiptNotificationsValue(12)
                    .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

            final Uri uri = Uri.fromFile(new File(mFirmwareFilePath));
            starter.setZip(uri, mFirmwareFilePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DfuServiceInitiator.createDfuNotificationChannel(context);
            }
            starter.start(context, DfuService.class);
        }
    }

    @Override
    public void onDeviceConnecting(String deviceAddress) {
        LogUtils.info(TAG, "onDeviceConnecting = " + deviceAddress);
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
        LogUtils.info(TAG, "onDeviceConnected = " + deviceAddress);
        runOnUiThread(() -> {
            // The DFU service has reached the device, so the scan and its timeout are cancelled.
            mBluetoothAdapter.stopLeScan(this);
            mHandler.removeCallbacks(mScanRunnable);

            isDfu = true;
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(StringResourceIds.connect_success));
        });
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
        LogUtils.info(TAG, "onDfuProcessStarting = " + deviceAddress);
        runOnUiThread(() -> {
            // onDfuProcessStarting and onDfuProcessStarted share this body, so whichever arrives
            // first stops the scan and marks the transfer as running.
            isDfuUpgrading = true; // dfu 升级开始

            mBluetoothAdapter.stopLeScan(this);
            mHandler.removeCallbacks(mScanRunnable);

            isDfu = true;
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_ing));
        });
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {
        LogUtils.info(TAG, "onDfuProcessStarted = " + deviceAddress);
        runOnUiThread(() -> {
            isDfuUpgrading = true; // dfu 升级开始

            mBluetoothAdapter.stopLeScan(this);
            mHandler.removeCallbacks(mScanRunnable);

            isDfu = true;
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_ing));
        });
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
        LogUtils.info(TAG, "onEnablingDfuMode = " + deviceAddress);
        runOnUiThread(() -> {
            isDfu = true;
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_ing));
        });
    }

    @Override
    public void onLogEvent(String deviceAddress, int level, String message) {
        LogUtils.debug(TAG, "onLogEvent message = " + message);
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        LogUtils.info(TAG, "onProgressChanged = " + deviceAddress + " ; " + percent);
        runOnUiThread(() -> {
            isDfuUpgrading = true; // dfu 升级开始
            // The percentage is formatted as text, e.g. 42 becomes "42%" in the progress string.
            mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_ing_progress, percent + "%"));
            mFirmwareTip.setText(getString(StringResourceIds.string_upgrade_firmware_tip));
        });
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
        LogUtils.info(TAG, "onFirmwareValidating = " + deviceAddress);
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
        LogUtils.info(TAG, "onDeviceDisconnecting = " + deviceAddress);
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
        LogUtils.info(TAG, "onDeviceDisconnected = " + deviceAddress);
        runOnUiThread(() -> {
            isDfuUpgrading = false;
            // isDfu stays true, so back remains blocked after this disconnect.
            isDfu = true;
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(StringResourceIds.connect_fail));
        });
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        LogUtils.info(TAG, "onDfuCompleted = " + deviceAddress);
        runOnUiThread(() -> {
            // 固件升级成功
            BleManager.getInstance().setDfuMode(false);
            isDfuUpgrading = false;
            isDfu = false;
            isUpgradeFail = false;
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_success));
            Toast.makeText(context, getString(StringResourceIds.string_upgrade_firmware_success), Toast.LENGTH_SHORT).show();
            /* 固件升级成功，更新SP *  */
            SPUtils.put(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", mServiceVersion);
            // Clearing the saved DFU address and "dfu_mode" keeps a later run from taking the
            // repeat path.
            SPUtils.put(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "");
            SPUtils.put(context, "dfu_mode", false);
            // After two seconds it broadcasts the success event and leaves the screen, which also
            // triggers a reconnect.
            mHandler.postDelayed(() -> {
                EventBus.getDefault().post(new EventMessage("receive_firmware_upgrade_success"));
                onBackPressed();
            }, 2000L);
        });
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        LogUtils.info(TAG, "onDfuAborted = " + deviceAddress);
        runOnUiThread(() -> {
            // An abort only clears isDfuUpgrading, leaving the button and the other flags
            // unchanged.
            isDfuUpgrading = false;
        });
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        LogUtils.info(TAG, "onError = " + deviceAddress + " ; " + message);
        runOnUiThread(() -> {
            isDfuUpgrading = false;

            // Marking the failure blocks back and makes the scan timeout keep rescanning.
            isUpgradeFail = true;
            isDfu = false;
            mFirmwareStart.setEnabled(false);

            // With Bluetooth off, nothing rescans here. The receiver restarts the flow once
            // Bluetooth reports STATE_ON.
            if (!mBluetoothAdapter.isEnabled()) {
                // 蓝牙未打开状态
                mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable));
                mFirmwareTip.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable_tip));
            } else {
                // 蓝牙已打开状态
                mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_fail_upgrade));
                // The counter is checked before it is incremented, so failures one to four show
                // the normal tip and the fifth onwards shows the limit tip.
                if (mUpgradeFailNum > 3) {
                    // 固件升级失败大于3次时提示
                    mFirmwareTip.setText(getString(StringResourceIds.string_upgrade_firmware_fail_to_max_three_time));
                } else {
                    mFirmwareTip.setText(getString(StringResourceIds.string_upgrade_firmware_fail_tip));
                }
                reScanDevice();
                mUpgradeFailNum++;
            }
        });
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra counts as STATE_OFF.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        runOnUiThread(() -> {
                            mHandler.removeCallbacks(mScanRunnable);
                            mFirmwareStart.setEnabled(false);
                            mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable));
                            mFirmwareTip.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable_tip));
                        });
                        break;
                    default:
                        return;
                }
                // Only STATE_ON and STATE_OFF reach this point; intermediate states return above.
                // With Bluetooth off, startUpgradeFirmware just shows the Bluetooth-off text
                // again. With Bluetooth on, it rescans after a failure or otherwise downloads
                // again.
                mHandler.postDelayed(() -> runOnUiThread(() -> startUpgradeFirmware()), 2000);
            }
        }
    }

    /**
     * Increments the last hex byte of the MAC without carrying into earlier bytes.
     */
    private String getNewMac(String mac) {
        // Assumes the last two characters are hex digits; anything else makes Integer.valueOf
        // throw NumberFormatException.
        String id = mac.substring(0, mac.length() - 2);
        String end = mac.substring(mac.length() - 2, mac.length());
        int end_i = Integer.valueOf(end, 16);
        end_i = end_i + 1;
        end = Integer.toHexString(end_i).toUpperCase();
        // A three-digit result only comes from FF: 255 + 1 = 256 gives "100", cut to "00", so
        // "AA:BB:CC:DD:EE:FF" becomes "AA:BB:CC:DD:EE:00". Likewise "0F" becomes "10", and "08"
        // becomes "9", padded to "09".
        if (end.length() == 3) {
            end = end.substring(1, 3);
        } else if (end.length() == 1) {
            end = "0" + end;
        }
        return id + end;
    }

    private void reScanDevice() {
        // 重新去扫描
        mBluetoothAdapter.startLeScan(FirmwareUpgradeActivity.this);
        // Every scan started here is ended either by a matching onLeScan or by this timeout.
        mHandler.postDelayed(mScanRunnable, 60000); // 开启扫描，60后超时
    }

    private void startUpgradeFirmware() {
        if (mBluetoothAdapter.isEnabled()) {
            // After a failure the file is already downloaded, so only the DFU target has to be
            // found again.
            if (isUpgradeFail) {
                reScanDevice();
            } else {
                isDfu = true;
                // After a scan timeout the flow first looks for the device again. Otherwise the
                // presenter downloads the file and ends in showDownloadComplete or
                // showDownloadError.
                if (isScanTimeout) {
                    // 当前设备未连接，开启扫描
                    mFirmwareStart.setEnabled(false);
                    mFirmwareStart.setText(getString(StringResourceIds.string_firmware_device_connecting));
                    reScanDevice();
                } else {
                    // 下载固件升级
                    mFirmwareStart.setEnabled(false);
                    mFirmwareStart.setText(getString(StringResourceIds.string_download_firmware_file));
                    if (presenter != null) {
                        ((NotifySettingsView) presenter).setNotifyValue(mServiceVersion, mUrlPath);
                    }
                }
            }
        } else {
            // 蓝牙未打开状态
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable));
            mFirmwareTip.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        }
    }

    private void goToReconnectBindDevice() {
        // Finding the bound watch in normal mode ends the upgrade attempt. DFU mode, the saved DFU
        // address and "dfu_mode" are cleared before reconnecting.
        BleManager.getInstance().setDfuMode(false);
        isDfu = false;
        isUpgradeFail = false;
        SPUtils.put(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "");
        SPUtils.put(context, "dfu_mode", false);
        BleManager.getInstance().connect();
        // The dialog cannot be cancelled, so its exit button, which leaves through onBackPressed,
        // is the only way out. It is kept in a field so onDestroy can dismiss it.
        mBindDeviceDialog = new AlertDialog.Builder(this)
                .setTitle(getString(StringResourceIds.string_tip))
                .setMessage(getString(StringResourceIds.string_upgrade_firmware_to_reconnect_bind_device))
                .setNegativeButton(getString(StringResourceIds.string_exit), (dialog, which) -> onBackPressed())
                .setCancelable(false)
                .create();
        mBindDeviceDialog.show();
    }

    private void startHeTangUpgradeFirmware() {
        mDfuManager = new DfuManager(this);
        mDfuManager.setDfuCallback(mDfuCallback);
        mDfuManager.init();
        // Uri.parse(...).getPath() returns a plain absolute path unchanged and reduces a file: URI
        // to its path.
        mDfuManager.upgradeFirmware(Uri.parse(mFirmwareFilePath).getPath());
    }

    private DfuCallback mDfuCallback = new DfuCallback() {
        @Override
        public void onStateChanged(int state, boolean isDfuMode) {
            // State values 1 to 4 mark DFU as active and disable the button; other values change
            // nothing.
            if (state == 1 || state == 2 || state == 3 || state == 4) {
                isDfu = true;
                mFirmwareStart.setEnabled(false);
                mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_ready));
            }
        }

        @Override
        public void onError(int dfuState, int errorCode) {
            runOnUiThread(() -> {
                BleManager.getInstance().setDfuMode(false);
                isDfuUpgrading = false;
                isDfu = false;
                // The button is re-enabled and isUpgradeFail is left false, so the user may leave
                // or start again.
                mFirmwareStart.setEnabled(true);
                mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_fail2));
            });
        }

        @Override
        public void onProgressChanged(int progress) {
            isDfuUpgrading = true; // dfu 升级开始
            isDfu = true;
            // 0 and 100 get fixed texts; values in between show the percentage, e.g. 37 becomes
            // "37%".
            if (progress == 0) {
                mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_ing));
            } else if (progress == 100) {
                mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_success));
            } else {
                mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_ing_progress, progress + "%"));
            }
        }

        @Override
        public void onSuccess() {
            // 固件升级成功
            BleManager.getInstance().setDfuMode(false);
            // Same cleanup as onDfuCompleted: DFU mode and all flags are cleared, and the new
            // version and cleared DFU keys are saved before the delayed exit.
            isDfuUpgrading = false;
            isDfu = false;
            isUpgradeFail = false;
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(StringResourceIds.string_upgrade_firmware_success));
            Toast.makeText(context, getString(StringResourceIds.string_upgrade_firmware_success), Toast.LENGTH_SHORT).show();
            /* 固件升级成功，更新SP *  */
            SPUtils.put(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", mServiceVersion);
            SPUtils.put(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "");
            SPUtils.put(context, "dfu_mode", false);
            mHandler.postDelayed(() -> {
                EventBus.getDefault().post(new EventMessage("receive_firmware_upgrade_success"));
                onBackPressed();
            }, 2000L);
        }
    };
}
