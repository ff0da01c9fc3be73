/*
 * Runs a firmware upgrade screen. initData shows the cached update info and asks the presenter for
 * fresh info. The start button, or an isAgain launch, calls startUpgrade, which branches on
 * upgradeType. Types 6 and 10 hand the whole job to a SifliDfuController or a JieliDfuController,
 * chosen by the saved MCU platform. Other types ask the presenter for the file through
 * setNotifyValue; its showDownloadComplete callback reaches onFirmwareDownloaded, which starts one
 * of four transfers: a firmware-init request answered in onMessageEvent, FirmwareTransfer, the
 * GattDfuAdapter set up by initDfu and configureDfu, or DfuManager. Results come back through
 * onUpgradeError, onDfuAborted and onUpgradeFinished, which reset the shared DFU fields. The
 * upgrading and dfuBusy flags block back and key presses, and handler holds the delayed tasks that
 * onDestroy cancels.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.crrepa.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.crrepa.ble.ota.jieli.JieliDfuController;
import com.crrepa.ble.ota.sifli.SifliDfuController;
import com.crrepa.ble.scan.bean.CRPScanRecordInfo;
import com.glyphix.mas.api.GxApp;
import com.glyphix.mas.callback.GlyphixResolver;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.realsil.sdk.dfu.exception.LoadFileException;
import com.realsil.sdk.dfu.image.FirmwareLoaderX;
import com.realsil.sdk.dfu.image.LoadParams;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.BinParameters;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.FileTypeInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.OtaManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.mvp.presenter.FirmwareDownloadPresenter;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;

import app.bluetooth.WatchBleManager;

import contract.FirmwareUpgradeView;
import mvp.contract.NotifySettingsView;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

import ota.DfuManager;

import util.FileUtils;

/**
 * 固件升级
 */
public class FirmwareXkyUpgradeActivity extends BaseBluetoothDataActivity<NotifySettingsView> implements FirmwareUpgradeView {

    private static final String TAG = "FirmwareXkyUpgradeActivity";

    /**
     * Holds three kinds of task: the 6 s firmware-init timeout, the 2 s retry after Bluetooth
     * turns on and the 2 s exit after success. A firmware-init reply and onDestroy clear all of
     * them at once with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    private BluetoothAdapter bluetoothAdapter;
    private ImageView backImage;
    private TextView tipText;
    private Button startButton;
    private TextView progressText;
    private TextView currentVersionText;
    private TextView newVersionText;
    private TextView descriptionText;
    private BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * MAC from UserOperationManager; on a fresh, non-isAgain GattDfuAdapter upgrade it becomes
     * deviceAddress and is saved as FIRMWARE_DEVICE_ADDRESS.
     */
    private String deviceMac;
    private String firmwareFileUrl;
    private String targetVersion;
    private FirmwareUpdateBean firmwareUpdateInfo;
    private AlertDialogBuilder downloader;
    /**
     * Set in onFirmwareDownloaded and read later by configureDfu and the OtaManager path, so it
     * stays null until a download completes.
     */
    private String localFilePath;
    /**
     * Value of getNewFwUpdate; chooses the branch in startUpgrade and again in
     * onFirmwareDownloaded.
     */
    private int upgradeType;
    /**
     * Read from the intent in initEvent. When true, initData starts the upgrade at once and the
     * DFU address comes from the saved FIRMWARE_DEVICE_ADDRESS rather than the current MAC.
     */
    private boolean isAgain;
    private boolean upgrading;     //是否在升级中
    /**
     * When true, the next onConnectSucceeded starts the download through downloadIfPending.
     */
    private boolean downloadPending; //是否等待下载
    private boolean dfuBusy;         //dfu 是否忙碌

    private GattDfuAdapter dfuAdapter; //dfu
    /**
     * Address the GattDfuAdapter connects to and writes into dfuConfig; configureDfu returns early
     * when it is null or empty.
     */
    private String deviceAddress;
    /**
     * Number of image types from getSupportedFileContents. It is the divisor for overall progress
     * and the end point of the per-image loop in handleProcessState. resetState puts it back to 0.
     */
    private int fileCount = 0;

    /**
     * Indices of the files still to be transmitted
     */
    private Queue fileQueue;
    /**
     * Index of the image being sent in a multi-image upgrade. handleProcessState raises it by one
     * per finished image, and updateProgress keeps it at least at the SDK's reported index.
     */
    private int currentFileIndex;
    private boolean buttonTextLocked;//is button text locked。锁定按钮文字显示。
    /**
     * These four values persist across the per-image reconnects of one upgrade; resetState nulls
     * them so the next attempt loads everything again.
     */
    private OtaDeviceInfo otaDeviceInfo;
    private DfuConfig dfuConfig;
    private BinInfo binInfo;
    private List fileTypes;

    /**
     * Reached through onDfuProcessStarted once startOtaProcedure returns true. The button text is
     * left alone while buttonTextLocked is set.
     */
    private void showUpgradingState() {
        upgrading = true;
        startButton.setEnabled(false);
        if (!buttonTextLocked) {
            startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ing));
        }
    }

    /**
     * Reached through onDfuProcessStarting, before configureDfu runs; it only locks the button and
     * leaves its text unchanged.
     */
    private void showPreparingState() {
        upgrading = true;
        startButton.setEnabled(false);
    }

    /**
     * Used by the FirmwareTransfer path. The file label is 1-based and capped at the total:
     * fileIndex 2 with totalFiles 2 shows 2 of 2, not 3.
     */
    private void showSendingProgress(int fileIndex, int totalFiles, int progress) {
        progressText.setText(getString(StringResourceIds.string_upgrade_firmware_send_file, Math.min(fileIndex + 1, totalFiles), totalFiles));
        startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ing_progress, progress + "%"));
        tipText.setText(getString(StringResourceIds.string_upgrade_firmware_tip));
    }

    /**
     * Later setText calls overwrite earlier ones, so the view ends with the overall percentage and
     * the activity's own file counter. For example, fileCount 3, SDK index 1 and progress 50 give
     * (1*100+50)/3 = 50%; a fileCount of 0 is divided as 1.
     */
    private void updateProgress(DfuProgressInfo info) {
        startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ing_progress, info.getProgress() + "%"));
        // Never moves backwards, so an SDK index that restarts after a per-image reconnect does
        // not pull the counter down.
        currentFileIndex = Math.max(currentFileIndex, info.getCurrentFileIndex());
        tipText.setText(getString(StringResourceIds.string_upgrade_firmware_tip));
        progressText.setText(getString(StringResourceIds.string_upgrade_firmware_send_file, Math.min(info.getCurrentFileIndex() + 1, info.getMaxFileCount()), info.getMaxFileCount()));
        startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ing_progress, ((info.getCurrentFileIndex() * 100 + info.getProgress()) / (fileCount == 0 ? 1 : fileCount)) + "%"));
        tipText.setText(getString(StringResourceIds.string_upgrade_firmware_tip));
        progressText.setText(getString(StringResourceIds.string_upgrade_firmware_send_file, Math.min(currentFileIndex + 1, fileCount), fileCount));

    }

    /**
     * Clears every busy flag and re-enables the button so the user can retry the download.
     */
    private void showDownloadFailed() {
        LogUtils.debug(TAG, "onDownloadFirmwareFileFail");
        upgrading = false;
        downloadPending = false;
        dfuBusy = false;
        startButton.setEnabled(true);
        startButton.setText(getString(StringResourceIds.string_download_firmware_file_fail));
    }

    /**
     * Target of the 6 s timeout set for upgradeType 11; it reports OtaManager.ERROR_DEFAULT
     * through onUpgradeError.
     */
    private void reportDefaultError() {
        onUpgradeError(UserOperationManager.get().getMac(), WatchBleManager.getInstance().getWatchType(), OtaManager.ERROR_DEFAULT);
    }

    /**
     * Runs on the UI thread through showDownloadComplete. It stores the path and marks BleManager
     * as upgrading before choosing a transfer path by upgradeType.
     */
    private void onFirmwareDownloaded(String filePath) {
        LogUtils.info(TAG, "onDownloadFirmwareFileSuccess = " + filePath);
        startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ready));
        localFilePath = filePath;
        BleManager.getInstance().setUpgrading(true);
        //進行升級
        if (upgradeType == 11) {
            WatchBleManager.getInstance().getStateHelper().requestFirmwareInit();
            // report an error unless the watch answers within 6 s
            handler.postDelayed(this::reportDefaultError, 6000);
            return;
        }

        // Every type except 8 returns from this block. A type other than 7, with isAgain false and
        // an empty deviceMac, starts no transfer here.
        if (upgradeType != 8) {
            if (upgradeType == 7) {
                FirmwareTransfer.getInstance().startFromFile(filePath, FirmwareTransfer.MODE_MUSIC, new FirmwareDownloadCallback(this));
            } else if (isAgain) {
                deviceAddress = (String) SPUtils.getFileValue(context, "FIRMWARE_INFO",
                        "FIRMWARE_DEVICE_ADDRESS", "");
                initDfu();
                // showAborted, showUpgradeError and onUpgradeFinished set "dfu_mode" back to
                // false.
                SPUtils.putValue(context, "dfu_mode", true);
            } else if (!TextUtils.isEmpty(deviceMac)) {
                deviceAddress = deviceMac;
                // Saved so that an isAgain relaunch can reach the same device; onUpgradeFinished
                // blanks it again.
                SPUtils.putFileValue(context, "FIRMWARE_INFO",
                        "FIRMWARE_DEVICE_ADDRESS", deviceAddress);
                initDfu();
                SPUtils.putValue(context, "dfu_mode", true);
            }
            return;
        }

        // upgradeType 8 reads the whole file into memory. A read failure shows the error state and
        // stops before DfuManager is touched further.
        try {
            byte[] firmware = FileUtils.readBytes(filePath);
            DfuManager.getInstance().load(firmware);
        } catch (IOException ignore) {
            showMessage("升级文件读取出错");
            showUpgradeError(OtaManager.ERROR_DEFAULT);
            return;
        }
        // Reset, prepare and clear run before the file mask is set. The listener is attached and
        // the transfer starts only when DfuManager then reports isReady.
        DfuManager.getInstance().reset();
        DfuManager.getInstance().prepare();
        DfuManager.getInstance().clear();
        DfuManager.getInstance().setFileMask(0xFFFF);
        if (DfuManager.getInstance().isReady()) {
            DfuManager.getInstance().setListener(new OtaUpgradeCallback(this));
            DfuManager.getInstance().startTransfer();
            DfuManager.getInstance().execute();
        }
    }

    /**
     * Called from onConnectSucceeded. The flag is cleared before the request, so a repeated
     * connect event does not ask the presenter twice.
     */
    private void downloadIfPending() {
        if (downloadPending) {
            upgrading = true;
            downloadPending = false;
            startButton.setEnabled(false);
            startButton.setText(getString(StringResourceIds.string_download_firmware_file));
            if (presenter != null) {
                presenter.setNotifyValue(targetVersion, firmwareFileUrl);
            }
        }
    }

    /**
     * Reacts to adapter state changes. OFF shows the Bluetooth tip; ON schedules startUpgrade 2 s
     * later.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {

        private void showBluetoothDisabled() {
            startButton.setEnabled(false);
            startButton.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable));
            tipText.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        }

        /**
         * This runs from handler on the main looper; runOnUiThread then runs startUpgrade
         * directly, which checks the adapter again before acting.
         */
        private void retryAfterBluetoothOn() {
            runOnUiThread(() -> startUpgrade());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra counts as STATE_OFF. TURNING_ON, TURNING_OFF and other states
                // fall through to default and are ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        runOnUiThread(this::showBluetoothDisabled);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Posted on handler, so onDestroy cancels a retry that has not run yet.
                        handler.postDelayed(this::retryAfterBluetoothOn, 2000);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static void start(Context context, boolean isAgain) {
        AppNavigator.getInstance().openFirmwareUpgrade(context, isAgain);
    }

    @Override
    protected NotifySettingsView createPresenter() {
        // The presenter delivers the download result back through the FirmwareUpgradeView
        // callbacks showDownloadComplete and showDownloadError.
        return new FirmwareDownloadPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_firmware_upgrade;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(StringResourceIds.firmware_version));
        DeviceAdapterData userInfo = UserOperationManager.get().getDeviceAdapterData();
        // Without device data, the screen closes before any request or view setup.
        if (userInfo == null) {
            finish();
            return;
        }
        int supportFirmomwareId = WatchBleManager.getInstance().getWatchType();
        // The saved code defaults to "0". Integer.parseInt throws NumberFormatException for a
        // stored value that is not a number.
        String fimwareCode = (String) SPUtils.getFileValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        presenter.requestFirmwareUpdateInfo(supportFirmomwareId, Integer.parseInt(fimwareCode));
        upgradeType = userInfo.getNewFwUpdate();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceMac = UserOperationManager.get().getMac();
        dfuAdapter = GattDfuAdapter.getInstance(context);
        //初始化信息
        String versionString = (String) SPUtils.getFileValue(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        // Cached JSON from an earlier query. If parsing fails, the exception is printed,
        // firmwareUpdateInfo stays null, and the version and description fields stay blank.
        String firmwareInfoUpdate = (String) SPUtils.getFileValue(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
        if (!TextUtils.isEmpty(firmwareInfoUpdate)) {
            try {
                firmwareUpdateInfo = new Gson().fromJson(firmwareInfoUpdate, FirmwareUpdateBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (firmwareUpdateInfo != null) {
            targetVersion = firmwareUpdateInfo.getVersion();
            firmwareFileUrl = firmwareUpdateInfo.getFile();
            currentVersionText.setText(versionString);
            newVersionText.setText(targetVersion);
            String des = firmwareUpdateInfo.getDescription();
            descriptionText.setText(des == null ? "" : des);
        }

        // The start button is usable only when some source has supplied a firmware file URL;
        // onMessageEvent can supply one later, but it does not re-enable the button.
        if (TextUtils.isEmpty(firmwareFileUrl)) {
            //没有可更新的固件地址
            startButton.setEnabled(false);
        } else {
            startButton.setEnabled(true);
        }
        startButton.setText(getString(StringResourceIds.string_start_upgrade_firmware));
        tipText.setText(getString(StringResourceIds.string_upgrade_firmware_tip));
        tipText.setVisibility(View.VISIBLE);
        startButton.setEnabled(!TextUtils.isEmpty(firmwareFileUrl));

        // An isAgain launch starts immediately, skipping the button press and its network check in
        // onClick.
        if (isAgain) {
            startUpgrade();
        }

        // For the DfuManager path (type 8), an MTU request is made as soon as the screen is set
        // up.
        if (upgradeType == 8) {
            WatchBleManager.getInstance().requestMtu();
        }
    }

    /**
     * 初始化dfu对象
     */
    private void initDfu() {
        // Connects with up to 3 reconnects. The callback chain is STATE_INIT_OK, then
        // connectDevice, then STATE_PREPARED, then configureDfu and startOtaProcedure.
        // handleProcessState calls initDfu again for each remaining image, so the adapter is
        // re-initialized with the same builder address for every image.
        ConnectParams.Builder builder = new ConnectParams.Builder();
        builder.address(deviceAddress).reconnectTimes(3);
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {

            @Override
            public void onError(int errorType, int errorCode) {
                super.onError(errorType, errorCode);
                LogUtils.debug(TAG, "onError" + errorType + ", " + errorCode);
                // A zero type paired with a zero code is only logged; any other pair goes to
                // onUpgradeError.
                if (errorType != 0 || errorCode != 0) {
                    onUpgradeError(deviceAddress, errorType, errorCode);
                }
            }

            private void handleProcessState(int state) {
                // 0x0102 ends the upgrade; 0x020C drops the head of fileQueue and counts one
                // finished image. With fileCount 3, the index goes 0 to 1 and then 1 to 2, and
                // each step re-runs initDfu; at 3 the upgrade finishes.
                if (state == 0x0102) {
                    onUpgradeFinished();
                } else if (state == 0x020C) {
                    if (fileQueue != null) {
                        fileQueue.poll();
                    }
                    currentFileIndex++;
                    if (currentFileIndex < fileCount) {
                        initDfu();
                    } else {
                        //complete
                        onUpgradeFinished();
                    }
                }
                LogUtils.debug(TAG, "onProcessStateChanged: " + state);
            }

            @Override
            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                // Handled on the UI thread because the handler changes views and may start a new
                // initDfu.
                runOnUiThread(() -> handleProcessState(state));
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo ota) {
                super.onTargetInfoChanged(ota);
                LogUtils.debug(TAG, "onTargetInfoChanged");
            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == DfuAdapter.STATE_DISCONNECTED || state == DfuAdapter.STATE_CONNECT_FAILED) {
                    onDeviceDisconnected(deviceAddress);
                } else if (state == 8192 || state == 8193) {
                    onDfuAborted(deviceAddress);
                } else if (state == DfuAdapter.STATE_INIT_OK) {
                    LogUtils.debug(TAG, "STATE_INIT_OK");
                    dfuAdapter.connectDevice(builder.build());
                } else if (state == DfuAdapter.STATE_PREPARED) {
                    LogUtils.debug(TAG, "STATE_PREPARED");
                    onDeviceConnected(deviceAddress);
                    otaDeviceInfo = dfuAdapter.getOtaDeviceInfo();
                    // Protocol type falls back to 0 when the adapter has no device info.
                    ensureDfuConfig().setAddress(deviceAddress);
                    if (otaDeviceInfo != null) {
                        ensureDfuConfig().setProtocolType(otaDeviceInfo.getProtocolType());
                    } else {
                        ensureDfuConfig().setProtocolType(0);
                    }
                    // configureDfu must fill the config before startOtaProcedure reads it. A false
                    // result leaves the screen in the preparing state from onDfuProcessStarting.
                    onDfuProcessStarting(deviceAddress);
                    //一般情况
                    configureDfu();
                    boolean result = dfuAdapter.startOtaProcedure(ensureDfuConfig(), otaDeviceInfo, true);
                    if (result) {
                        onDfuProcessStarted(deviceAddress);
                    }
                } else if (state != 269) {
                    LogUtils.debug(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                LogUtils.debug(TAG, progressInfo.getProgress() + "%");
                // Passed on to updateProgress, which runs on the UI thread.
                onDfuProgress(deviceAddress, progressInfo);
            }
        });
    }

    /**
     * With Bluetooth off, only the tip is shown; BluetoothStateReceiver calls this method again 2
     * s after the adapter turns on.
     */
    private void startUpgrade() {

        if (bluetoothAdapter.isEnabled()) {
            switch (upgradeType) {
                case 6:
                case 10:
                    // Saved platform value, default 0. If it matches neither platform, the method
                    // returns with nothing started and the button unchanged.
                    int platform = (int) SPUtils.getValue(context, SPUtils.MCU_PLATFORM, 0);
                    if (platform == CRPScanRecordInfo.McuPlatform.PLATFORM_SIFLI.getValue()) {
                        upgrading = true;
                        startButton.setEnabled(false);
                        startButton.setText(getString(StringResourceIds.string_download_firmware_file));
                        SifliDfuController sifliDfuController = new SifliDfuController();
                        // Set before start; handleError and handleAborted reset it, as does
                        // onUpgradeFinished.
                        SPUtils.putValue(context, "dfu_mode", true);
                        sifliDfuController.setUpgradeListener(new CRPBleFirmwareUpgradeListener() {
                            // Errors and aborts are moved to the UI thread here, and an abort is
                            // reported with code -200. The progress and completion callbacks below
                            // set views directly.
                            private void handleError(int errorCode) {
                                onUpgradeError(UserOperationManager.get().getMac(), WatchBleManager.getInstance().getWatchType(), errorCode);
                                SPUtils.putValue(context, "dfu_mode", false);
                            }

                            private void handleAborted() {
                                onUpgradeError(UserOperationManager.get().getMac(), WatchBleManager.getInstance().getWatchType(), -200);
                                SPUtils.putValue(context, "dfu_mode", false);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                runOnUiThread(() -> handleError(errorCode));
                            }

                            @Override
                            public void onUpgradeAborted() {
                                runOnUiThread(() -> handleAborted());
                            }

                            @Override
                            public void onUpgradeProgressChanged(int progress, float speed) {
                                startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ing_progress, progress + "%"));
                                tipText.setText(getString(StringResourceIds.string_upgrade_firmware_tip));
                            }


                            @Override
                            public void onFirmwareDownloadStarting() {
                                //do nothing
                            }

                            @Override
                            public void onUpgradeProgressStarting(boolean isContinue) {
                                //do nothing
                            }


                            @Override
                            public void onFirmwareDownloadComplete() {
                                startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ready));
                                BleManager.getInstance().setUpgrading(true);
                            }

                            @Override
                            public void onUpgradeCompleted() {
                                // Clears the IS_FIRMWARE flag before the success state and the
                                // delayed exit.
                                SPUtils.putFileValue(context, "FIRMWARE_INFO", "IS_FIRMWARE", false);
                                onUpgradeFinished();
                            }
                        });
                        sifliDfuController.start(UserOperationManager.get().getMac());
                    } else if (platform == CRPScanRecordInfo.McuPlatform.PLATFORM_JIELI.getValue()) {
                        upgrading = true;
                        startButton.setEnabled(false);
                        startButton.setText(getString(StringResourceIds.string_download_firmware_file));
                        JieliDfuController jieliDfuController = new JieliDfuController();
                        SPUtils.putValue(context, "dfu_mode", true);
                        // The Jieli listener reports errors through onUpgradeError, which posts to
                        // the UI thread and resets "dfu_mode" in showUpgradeError. Only completion
                        // is posted explicitly.
                        jieliDfuController.setUpgradeListener(new CRPBleFirmwareUpgradeListener() {
                            @Override
                            public void onError(int errorCode, String message) {
                                onUpgradeError(UserOperationManager.get().getMac(), WatchBleManager.getInstance().getWatchType(), errorCode);
                            }

                            @Override
                            public void onUpgradeAborted() {
                                onUpgradeError(UserOperationManager.get().getMac(), WatchBleManager.getInstance().getWatchType(), -200);
                            }

                            @Override
                            public void onUpgradeProgressChanged(int progress, float speed) {
                                startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ing_progress, progress + "%"));
                                tipText.setText(getString(StringResourceIds.string_upgrade_firmware_tip));
                            }

                            @Override
                            public void onFirmwareDownloadStarting() {
                                //do nothing
                            }

                            @Override
                            public void onUpgradeProgressStarting(boolean isContinue) {
                                //do nothing
                            }

                            @Override
                            public void onFirmwareDownloadComplete() {
                                startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ready));
                                BleManager.getInstance().setUpgrading(true);
                            }

                            @Override
                            public void onUpgradeCompleted() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SPUtils.putFileValue(context, "FIRMWARE_INFO", "IS_FIRMWARE", false);
                                        onUpgradeFinished();
                                    }
                                });
                            }
                        });
                        // Unlike the Sifli controller, this start call is given no device address.
                        jieliDfuController.start();
                    }
                    return;
                default:
                    // Download path for every other type. upgrading is set only when a presenter
                    // exists, so without one the button stays disabled and back is still allowed.
                    startButton.setEnabled(false);
                    startButton.setText(getString(StringResourceIds.string_download_firmware_file));
                    if (presenter != null) {
                        upgrading = true;
                        presenter.setNotifyValue(targetVersion, firmwareFileUrl);
                    }
            }

        } else {
            startButton.setEnabled(false);
            startButton.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable));
            tipText.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        }

    }

    @Override
    protected void initStatusBar() {
        // debugMode selects light status-bar text and a dark navigation bar; otherwise dark icons
        // on the color_write bar are used.
        if (SettingsManager.debugMode) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true)
                    .init();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        backImage = findViewById(ViewIds.iv_back);
        tipText = findViewById(ViewIds.firmware_upgrade_tip);
        startButton = findViewById(ViewIds.firmware_upgrade_start);
        progressText = findViewById(ViewIds.firmware_upgrade_progress);
        currentVersionText = findViewById(ViewIds.tv_cur_value);
        newVersionText = findViewById(ViewIds.tv_new_value);
        descriptionText = findViewById(ViewIds.tv_des);

        //注册蓝牙
        bluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means a normal, non-repeat launch.
            isAgain = intent.getBooleanExtra("isAgain", false);
        }

        backImage.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * Builds dfuConfig for the image at the head of fileQueue. It runs once per image, because
     * STATE_PREPARED calls it after each initDfu.
     */
    private void configureDfu() {
        if (deviceAddress == null || "".equals(deviceAddress)) {
            return;
        }
        //为升级的文件增加新的顺序
        int[] mSortReference = Arrays.copyOf(BinParameters.SORT_REFERENCE_ALL, BinParameters.SORT_REFERENCE_ALL.length);
        // Two-index swap from both ends; with an odd length, the middle element stays in place.
        for (int i = 0, size = mSortReference.length - 1; i < size; i++, size--) {
            int temp = mSortReference[i];
            mSortReference[i] = mSortReference[size];
            mSortReference[size] = temp;
        }
        ensureDfuConfig().setBinParameters(new BinParameters.Builder()
                .filePath(localFilePath)
                .sort(true, mSortReference)
                .build());
        ensureDfuConfig().setAddress(deviceAddress);
        ensureDfuConfig().setOtaWorkMode(0);
        ensureDfuConfig().setFileLocation(0);
        ensureDfuConfig().setFilePath(localFilePath);
        ensureDfuConfig().setFileSuffix("bin");
        ensureDfuConfig().setBatteryCheckEnabled(true);
        ensureDfuConfig().setLowBatteryThreshold(30);
        ensureDfuConfig().setVersionCheckEnabled(false);

        try {
            // The bin info and the supported file list are loaded once per upgrade and reused on
            // each per-image re-init, until resetState clears them.
            if (binInfo == null) {
                binInfo = FirmwareLoaderX.loadImageBinInfo(new LoadParams.Builder()
                        .with(this)
                        .setFilePath(localFilePath)
                        .setFileSuffix("bin")
                        .setOtaDeviceInfo(otaDeviceInfo)
                        .setIcCheckEnabled(true)
                        .setSectionSizeCheckEnabled(false)
                        .setVersionCheckEnabled(false)
                        .build());
            }

            if (binInfo != null) {
                if (fileTypes == null) {
                    fileTypes = DfuAdapter.getSupportedFileContents(binInfo);
                }
                // An empty list sets the indicator to -1 and stops, leaving fileCount unchanged.
                if (fileTypes.size() <= 0) {
                    ensureDfuConfig().setFileIndicator(-1);
                    return;
                }

                fileCount = fileTypes.size();
                // A single image sends only its own bit: bit number 3 gives 1 << 3 = 8.
                if (fileCount == 1) {
                    FileTypeInfo fileTypeInfo = (FileTypeInfo) fileTypes.get(0);
                    ensureDfuConfig().setFileIndicator(1 << (fileTypeInfo.getBitNumber()));
                } else {
                    buttonTextLocked = false;
                    // An index beyond the count returns without updating the file indicator.
                    if (currentFileIndex > fileCount) {
                        return;
                    }

                    int appIndex = 0;
                    // The queue is built once per upgrade. It holds every index whose name is not
                    // "App Image", in order, then the app index. For example, names [Patch, App
                    // Image, Data] give the queue 0, 2, 1.
                    if (fileQueue == null) {
                        fileQueue = new ArrayDeque<Integer>();

                        // the app image is sent last
                        for (int i = 0; i < fileCount; i++) {
                            if ("App Image".equals(((FileTypeInfo) fileTypes.get(i)).getName())) {
                                appIndex = i;
                                continue;
                            }
                            fileQueue.add(i);
                        }
                        fileQueue.add(appIndex);
                    }

                    // The head is the image to send now. handleProcessState polls it after each
                    // finished image, so the next initDfu configures the following one.
                    Integer fileIndex = (Integer) fileQueue.peek();
                    if (fileIndex == null) {
                        return;
                    }
                    int fileIndicator =
                            1 << ((FileTypeInfo) fileTypes.get(fileIndex)).getBitNumber();
                    // Shifting by bit number 31 gives a negative int, which falls back to -1.
                    if (fileIndicator > 0) {
                        ensureDfuConfig().setFileIndicator(fileIndicator);
                    } else {
                        ensureDfuConfig().setFileIndicator(-1);
                    }
                    LogUtils.debug(TAG, "configureDevOps = " + fileIndex + ", " + fileCount);
                }
            }
        } catch (LoadFileException e) {
            // A load failure is only logged; startOtaProcedure still runs with the settings made
            // before the failure.
            LogUtils.error(TAG, "load file error = " + e.getMessage());
        }

    }

    /**
     * Created lazily, so calls before and after resetState each see a usable instance; a new one
     * appears after each reset.
     */
    private DfuConfig ensureDfuConfig() {
        if (dfuConfig == null) {
            dfuConfig = new DfuConfig();
        }
        return dfuConfig;
    }

    @Override
    public void showDownloadError() {
        // Presenter callbacks can arrive off the main thread, so both are moved onto it before
        // touching views.
        runOnUiThread(this::showDownloadFailed);
    }

    @Override
    public void showDownloadComplete(String filePath) {
        runOnUiThread(() -> onFirmwareDownloaded(filePath));
    }

    private void showConnected() {
        upgrading = true;
        startButton.setEnabled(false);
    }

    /**
     * upgrading stays true here, so back and key presses remain blocked after a disconnect.
     */
    private void showDisconnected() {
        upgrading = true;
        startButton.setEnabled(false);
        LogUtils.debug(TAG, "onDeviceDisconnected");
        startButton.setText(getString(StringResourceIds.connect_fail));
    }

    private void showAborted() {
        // Clearing the per-upgrade state lets the next attempt start again from the first image.
        resetState();
        progressText.setText("");
        upgrading = false;
        startButton.setEnabled(true);
        startButton.setText(getString(StringResourceIds.string_upgrade_firmware_fail2));
        BleManager.getInstance().setUpgrading(false);
        SPUtils.putValue(context, "dfu_mode", false);
    }

    /**
     * Called by every end state (abort, error, success), so no cached bin info or queue position
     * carries over into another attempt.
     */
    private void resetState() {
        binInfo = null;
        fileTypes = null;
        dfuConfig = null;
        otaDeviceInfo = null;
        buttonTextLocked = false;
        fileCount = 0;
        currentFileIndex = 0;
        fileQueue = null;
    }

    private void showUpgradeError(int errorCode) {
        resetState();
        progressText.setText("");
        dfuBusy = false;
        upgrading = false;
        BleManager.getInstance().setUpgrading(false);
        SPUtils.putValue(context, "dfu_mode", false);
        startButton.setEnabled(true);
        // With Bluetooth off, the Bluetooth tip takes priority; the low-battery tip is shown only
        // when the adapter is on and either listed code arrives.
        if (!bluetoothAdapter.isEnabled()) {
            startButton.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable));
            tipText.setText(getString(StringResourceIds.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        } else {
            startButton.setText(getString(StringResourceIds.string_upgrade_firmware_fail2));
            if (errorCode == 0x010D || errorCode == OtaManager.ERROR_LOW_BATTERY) {
                tipText.setText(getString(StringResourceIds.string_low_battery_to_upgrade_firmware));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while any upgrade is active. BleManager is released only when the
        // screen really closes.
        if (upgrading || dfuBusy) {
            Toast.makeText(context, getString(StringResourceIds.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            BleManager.getInstance().release();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.firmware_upgrade_start) {
            // The network check guards every path, including the two controller paths that start
            // directly.
            boolean connect = NetworkUtils.isConnected(this);
            if (connect) {
                startUpgrade();
            } else {
                Toast.makeText(context, getString(StringResourceIds.string_connect_net), Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.back || id == ViewIds.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending timeout, Bluetooth retry and delayed exit so they cannot run against
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (bluetoothStateReceiver != null) {
            unregisterReceiver(bluetoothStateReceiver);
        }
        if (downloader != null) {
            downloader.dismiss();
            downloader = null;
        }
        // The adapter is aborted only if it was initialized, then closed in both cases; the other
        // transfer managers are cancelled and released after it.
        if (dfuAdapter != null) {
            if (dfuAdapter.isInitalized()) {
                dfuAdapter.abort();
            }
            dfuAdapter.close();
        }
        OtaManager.getInstance().setBusy(false);
        FirmwareTransfer.getInstance().cancel();
        DfuManager.getInstance().release();
        OtaManager.getInstance().release();
    }

    @Override
    public void onConnectSucceeded() {
        super.onConnectSucceeded();
        // A pending download starts as soon as the watch connection succeeds.
        runOnUiThread(this::downloadIfPending);
    }

    /**
     * Package-level accessors that let OtaUpgradeCallback reach private members of this activity.
     */
    static Button getStartButton(FirmwareXkyUpgradeActivity activity) {
        return activity.startButton;
    }

    static TextView getTipText(FirmwareXkyUpgradeActivity activity) {
        return activity.tipText;
    }

    static void finishUpgrade(FirmwareXkyUpgradeActivity activity) {
        activity.onUpgradeFinished();
    }

    /**
     * Called by FirmwareDownloadCallback from the FirmwareTransfer thread; the drawing happens on
     * the UI thread.
     */
    private void updateProgressOnUi(int progress, int fileIndex, int fileCount) {
        runOnUiThread(() -> showSendingProgress(fileIndex, fileCount, progress));
    }

    /**
     * Stores the new version and clears the saved device address, so a later isAgain launch does
     * not reuse it. The screen exits 2 s later through handler.
     */
    private void onUpgradeFinished() {
        LogUtils.info(TAG, "otaFinished");
        resetState();
        progressText.setText("");
        BleManager.getInstance().setUpgrading(false);
        upgrading = false;
        dfuBusy = false;
        // The button stays disabled after success, because the screen closes itself 2 s later.
        startButton.setEnabled(false);
        startButton.setText(getString(StringResourceIds.string_upgrade_firmware_success));
        Toast.makeText(context, getString(StringResourceIds.string_upgrade_firmware_success), Toast.LENGTH_SHORT).show();
        SPUtils.editFile(context, "FIRMWARE_INFO")
                .putString("FIRMWARE_VERSION", targetVersion)
                .putString("FIRMWARE_DEVICE_ADDRESS", "")
                .apply();
        SPUtils.putValue(context, "dfu_mode", false);
        handler.postDelayed(this::exitAfterSuccess, 2000);
    }

    private void exitAfterSuccess() {
        // By now the flags are cleared, so onBackPressed closes the screen and releases BleManager
        // rather than showing the upgrading toast.
        EventBus.getDefault().post(new EventMessage("receive_firmware_upgrade_success"));
        onBackPressed();
    }

    public void onDeviceConnected(String address) {
        LogUtils.info(TAG, "onDeviceConnected = " + address);
        runOnUiThread(this::showConnected);
    }

    public void onDeviceDisconnected(String address) {
        LogUtils.info(TAG, "onDeviceDisconnected = " + address);
        // The FirmwareTransfer path (type 7) ignores disconnects and waits for its own listener
        // result.
        if (upgradeType == 7) {
            return;
        }
        runOnUiThread(this::showDisconnected);
    }

    public void onDfuAborted(String address) {
        LogUtils.info(TAG, "onDfuAborted = " + address);
        runOnUiThread(this::showAborted);
    }

    public void onUpgradeError(String address, int errorType, int errorCode) {
        LogUtils.info(TAG, "onError = " + address + ",type:" + errorType + "," + errorCode);
        runOnUiThread(() -> showUpgradeError(errorCode));
    }

    public void onDfuProcessStarted(String address) {
        LogUtils.info(TAG, "onDfuProcessStarted = " + address);
        runOnUiThread(this::showUpgradingState);
    }

    public void onDfuProgress(String address, DfuProgressInfo info) {
        runOnUiThread(() -> updateProgress(info));
    }

    public void onDfuProcessStarting(String address) {
        LogUtils.info(TAG, "onDfuProcessStarting = " + address);
        runOnUiThread(this::showPreparingState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed while an upgrade is active, not only the back key.
        if (upgrading || dfuBusy) {
            Toast.makeText(FirmwareXkyUpgradeActivity.this.context, getString(StringResourceIds.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(EventMessage actionMessage) {
        super.onMessageEvent(actionMessage);
        String action = actionMessage.getName();
        if ("receive_jx_firmware_init".equals(action)) {
            // The data is read as a byte: 0 means ready, 1 reports low battery, and any other
            // value reports an unknown error. Every pending handler task is cancelled, including
            // the 6 s timeout.
            int isReady = (byte) actionMessage.getData();
            handler.removeCallbacksAndMessages(null);
            // A reply that arrives after an error or a finish has cleared upgrading is ignored.
            if (!upgrading) {
                return;
            }
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            if (adapterData != null && adapterData.isUninstallWx()) {
                // When isUninstallWx is set, the named app is asked to exit before the OTA starts.
                // Both results return 0 and do not affect the upgrade.
                GxApp.exit("com.dtno1.wxReply", new GlyphixResolver() {
                    @Override
                    public Integer onSuccess(JSONObject result) {
                        return 0;
                    }

                    @Override
                    public Integer onFailed(JSONObject result) {
                        return 0;
                    }
                });
            }
            if (isReady == 0) {
                OtaManager.getInstance().setBusy(true);
                // The OtaManager callbacks set views directly. onError and onFinished clear the
                // busy flag that was set just before this call.
                OtaManager.getInstance().startOta(FirmwareXkyUpgradeActivity.this, localFilePath, new OtaManager.Callback() {

                    @Override
                    public void start() {
                        startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ing_progress, "0%"));
                        tipText.setText(getString(StringResourceIds.string_upgrade_firmware_tip));
                    }

                    @Override
                    public void onProgress(int left, int total, int progress) {
                        startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ing_progress, progress + "%"));
                        tipText.setText(getString(StringResourceIds.string_upgrade_firmware_tip));
                    }

                    @Override
                    public void onError(int errorCode) {
                        onUpgradeError(UserOperationManager.get().getMac(), WatchBleManager.getInstance().getWatchType(), errorCode);
                        OtaManager.getInstance().setBusy(false);
                    }

                    @Override
                    public void onPrepared() {
                        startButton.setText(getString(StringResourceIds.string_upgrade_firmware_ready));
                        BleManager.getInstance().setUpgrading(true);
                    }

                    @Override
                    public void onFinished() {
                        SPUtils.putFileValue(context, "FIRMWARE_INFO", "IS_FIRMWARE", false);
                        // The watch is disconnected before the success state and the delayed exit.
                        WatchBleManager.getInstance().disconnect();
                        onUpgradeFinished();
                        OtaManager.getInstance().setBusy(false);
                    }

                });
            } else if (isReady == 1) {
                onUpgradeError(UserOperationManager.get().getMac(), WatchBleManager.getInstance().getWatchType(), OtaManager.ERROR_LOW_BATTERY);
            } else {
                onUpgradeError(UserOperationManager.get().getMac(), WatchBleManager.getInstance().getWatchType(), OtaManager.ERROR_UNKNOWN);
            }
        } else if ("receive_firmware_update_info_success".equals(action)) {//固件升级信息
            // Updates the target version, the URL and the texts shown; the button's enabled state
            // is not changed here.
            FirmwareUpdateBean bean = (FirmwareUpdateBean) actionMessage.getData();
            if (bean != null) {
                targetVersion = bean.getVersion();
                firmwareFileUrl = bean.getFile();
                newVersionText.setText(targetVersion);
                String des = bean.getDescription();
                descriptionText.setText(des == null ? "" : des);
            }
        }
    }

    /**
     * A static nested class holding an explicit activity reference. Progress is drawn on the UI
     * thread; onError goes through onUpgradeError, which posts to the UI thread, and onSuccess
     * calls onUpgradeFinished directly.
     */
    private static class FirmwareDownloadCallback implements FirmwareTransfer.TransferListener {

        final FirmwareXkyUpgradeActivity activity;

        FirmwareDownloadCallback(FirmwareXkyUpgradeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(int progress, int fileIndex, int fileCount) {
            activity.updateProgressOnUi(progress, fileIndex, fileCount);
        }

        @Override
        public void onError(int errorCode) {
            // Passes errorType 0, so only the code reaches showUpgradeError.
            activity.onUpgradeError(activity.deviceAddress, 0, errorCode);
        }

        @Override
        public void onSuccess() {
            activity.onUpgradeFinished();
        }
    }
}
