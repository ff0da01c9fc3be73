/*
 * Lets the user pick a watch face from a three-column grid and push it to the connected watch,
 * choosing the transfer path from the watch type that WatchBleManager reports. Tapping a
 * non-editable face asks for confirmation, then the presenter downloads the face file.
 * onDownloadSuccess sends that file to RtkDialController (type 7), DialUpgradeSender (type 6),
 * OtaHelper (type 4), FirmwareTransfer (types 9 and 10) or GattDfuAdapter (any other type). Every
 * path reports progress into one shared non-cancelable dialog and ends in DfuModeFail or
 * DfuModeSuccess. Those methods clear the upgrading flag, the BleManager DFU mode and the stored
 * "dfu_mode_dial" preference, then release BleManager; while upgrading is true the back key is
 * swallowed.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.realsil.sdk.dfu.model.DeviceInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.cylalia.lib_core.adapter.Decoration.DialDecoration;
import com.cylalia.lib_core.adapter.DialXkyAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.DialUpgradeSender;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.RtkDialController;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.ClockDialPresenter;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mvp.contract.ClockDialPresenterContract;
import mvp.contract.ClockDialView;

import ota.OtaHelper;
import ota.OtaHelper.OtaListener;

/**
 * Serves as the presenter's view, the grid's item-click listener and the listener for both dial
 * senders, so all their callbacks land here and funnel into the shared finish methods below.
 */
public class DialXkyUpgradeActivity extends BaseBluetoothDataActivity<ClockDialPresenterContract> implements ClockDialView,
        DialXkyAdapter.ChildItemClickListener, RtkDialController.UpgradeListener, DialUpgradeSender.DialUpgradeListener {

    private final static String TAG = "DialXkyUpgradeActivity";

    private DialXkyAdapter dialAdapter;
    /**
     * The adapter is built over this same list instance in initEvent, so it must be changed in
     * place, never reassigned, for notifyDataSetChanged to show new items.
     */
    private List dialList = new ArrayList();
    /**
     * Created lazily by createProgressDialog and reused for every push; it is nulled in onDestroy,
     * which is why the asynchronous progress callbacks check it for null.
     */
    private AlertDialog progressDialog;
    /**
     * Set true only once a transfer has actually started (DFU prepared state or OTA states 1 to
     * 4); onKeyDown reads it to block the back key, and the failure, success and download-failure
     * paths reset it.
     */
    private boolean upgrading;

    /**
     * Bound to the looper of the thread that constructs the activity and used only to delay the
     * BleManager release after a success; onDestroy clears its pending posts.
     */
    private Handler handler = new Handler();
    /**
     * Read from UserOperationManager when a download succeeds, then used as the target address for
     * the DFU connection and its config.
     */
    private String mac;

    private GattDfuAdapter dfuAdapter;
    /**
     * Created on the first OTA push and reused after that; released in onDestroy.
     */
    private OtaHelper otaHelper;

    @Override
    public void onDialListFailed() {
        // A failed list request only logs, so the grid keeps whatever it showed before.
        runOnUiThread(() -> DialXkyUpgradeActivity.onRequestDialListFail());
    }

    private static void onRequestDialListFail() {
        LogUtils.d(TAG, "onRequestDialListFail");
    }

    @Override
    public void showDialList(List dialList) {
        // Presenter results may arrive off the main thread, so the list swap and adapter refresh
        // are posted to the UI thread.
        runOnUiThread(() -> {
            DialXkyUpgradeActivity.this.dialList.clear();
            // The element references are copied into the member list, so later structural changes
            // to the presenter's list do not reach the grid.
            DialXkyUpgradeActivity.this.dialList.addAll(Collections.unmodifiableList(dialList));
            dialAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onUpgradeFailed() {
        // Listener callback for a failed dial send: it shows the push-fail message, then runs the
        // shared failure cleanup.
        showMessage(getString(StringResourceIds.string_dial_push_fail));
        DfuModeFail();
    }

    @Override
    public void onUpgradeFinished() {
        DfuModeSuccess();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_xky_upgrade;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The title is set and the DFU adapter fetched before initFirmware, which hands the stored
        // firmware code to the presenter.
        super.initData(savedInstanceState);
        setTitle3(getString(StringResourceIds.dial_push));
        dfuAdapter = GattDfuAdapter.getInstance(context);
        initFirmware();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Keeps the screen awake while this activity is showing, which covers the whole length of
        // a push.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RecyclerView recyclerView = findViewById(ViewIds.dial_xky_upgrade_recyclerView);
        // The adapter shares dialList with this activity, and showDialList relies on that.
        dialAdapter = new DialXkyAdapter(this, dialList);
        dialAdapter.setOnChildItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new DialDecoration(this));
        recyclerView.setAdapter(dialAdapter);

    }

    @Override
    protected ClockDialPresenterContract createPresenter() {
        return new ClockDialPresenter(this);
    }


    /**
     * DfuMode fail
     */
    private void DfuModeFail() {
        // Resets all push state after a failed transfer. It runs on the UI thread because its
        // callers include transfer-library callbacks.
        runOnUiThread(() -> {
            upgrading = false;
            BleManager.getInstance().setDfuMode(false);
            SPUtils.put(context, "dfu_mode_dial", false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // The message is reset after dismissal so the next push opens the dialog at 0%
                // instead of stale progress.
                progressDialog.setMessage(getDialUpgradeProgressMessage(0));
            }

            // BleManager is released at once on failure, whereas the success path waits two
            // seconds.
            BleManager.getInstance().release();

        });
    }


    /**
     * DfuMode success
     */
    private void DfuModeSuccess() {
        // Does the same cleanup as DfuModeFail plus a success message, but delays the BleManager
        // release by 2000 ms on the handler. If onDestroy runs before then, it removes that
        // pending release.
        runOnUiThread(() -> {

            showMessage(getString(StringResourceIds.string_dial_push_success));
            upgrading = false;
            BleManager.getInstance().setDfuMode(false);
            SPUtils.put(context, "dfu_mode_dial", false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.setMessage(getDialUpgradeProgressMessage(0));
            }
            handler.postDelayed(() -> {
                        BleManager.getInstance().release();
                    }, 2000
            );


        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BleManager is released after the default back handling has run.
        BleManager.getInstance().release();
    }

    private void initFirmware() {
        // Reads the stored firmware code as a string with an empty default. Only a non-empty value
        // is parsed, and a non-numeric one makes Integer.parseInt throw NumberFormatException.
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "");
        int watchType = WatchBleManager.getInstance().getWatchType();
        if (firmwareCode != null && !"".equals(firmwareCode)) {
            int code = Integer.parseInt(firmwareCode);
            // Example: a stored "123" on a watch of type 4 calls setFirmwareCode(4, 123).
            presenter.setFirmwareCode(watchType, code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any delayed release still queued by DfuModeSuccess before the OTA helper and DFU
        // adapter are shut down.
        handler.removeCallbacksAndMessages(null);
        if (otaHelper != null)
            otaHelper.release();
        if (dfuAdapter != null)
            dfuAdapter.close();

        // The dialog is dismissed before the reference is nulled so its window does not outlive
        // the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a push is running, the back key is consumed and only a reminder is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && upgrading) {
            showMessage(getString(StringResourceIds.string_is_upgrading_firmware));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChildItemClick(List data, int position, View childView) {
        // Unless the watch link is connected, a tap only shows a connect prompt.
        if (WatchBleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            if (position <= dialList.size()) {
                DialXkyData dialModel = (DialXkyData) dialList.get(position);
                // Editable faces open the customization screen instead of being pushed; other
                // faces need confirmation before upgradeDial runs.
                if (dialModel.isEditable()) {
                    DialXkyCustomActivity.launch(context, dialModel);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Debug mode swaps in the dark dialog theme.
                    if (SettingsManager.debugMode)
                        builder = new AlertDialog.Builder(context, StyleRes.darkTheme);
                    builder.setTitle(StringResourceIds.string_dial_upgrade_tip);
                    builder.setMessage(StringResourceIds.string_dial_upgrade_message);
                    builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> {
                        dialog.dismiss();
                        upgradeDial(position);
                    });
                    builder.setNegativeButton(StringResourceIds.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.create().show();
                }
            }
        } else {
            showMessage(getString(StringResourceIds.please_connect_device_first));
        }

    }

    @Override
    public void onDownloadFailure() {
        // A download failure comes before setDfuMode(true) is ever called, so only the flag and
        // the dialog are reset and BleManager is left as it is.
        runOnUiThread(() -> {
            upgrading = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showMessage(getString(StringResourceIds.string_download_firmware_file_fail));
        });

    }


    /**
     * Upgrade dial
     *
     * @param position 表盘
     */
    private void upgradeDial(int position) {
        // Network is required because the presenter downloads the face file; the result comes back
        // through onDownloadSuccess or onDownloadFailure.
        if (NetworkUtils.isNetworkConnected(this)) {
            DialXkyData dialModel = (DialXkyData) dialList.get(position);
            if (dialModel != null) {
                // During the download the dialog shows an updating message, and the transfer paths
                // later replace it with progress text.
                if (progressDialog == null) {
                    createProgressDialog(getString(StringResourceIds.string_app_version_updating));
                }
                progressDialog.setMessage(getString(StringResourceIds.string_app_version_updating));
                progressDialog.show();
                presenter.upgradeFirmware(dialModel.getUpgradeFile());
            }
        } else {
            showMessage(getString(StringResourceIds.string_connect_net));
        }

    }

    private void createProgressDialog(CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringResourceIds.string_dial_upgrade_tip);
        builder.setMessage(message);
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the dialog text for a percentage. Watch types 6 and 7 get only the formatted progress
     * line; others get the push tip, a newline, then that line. Example: progress 40 on type 4
     * yields the tip, a newline and the progress line filled with 40.
     */
    private CharSequence getDialUpgradeProgressMessage(int progress) {
        if (6 == WatchBleManager.getInstance().getWatchType() || 7 == WatchBleManager.getInstance().getWatchType()) {
            return getString(StringResourceIds.string_dial_upgrade_progress_message, progress);
        } else {
            return getString(StringResourceIds.string_dial_push_tip) + "\n"
                    + getString(StringResourceIds.string_dial_upgrade_progress_message, progress);
        }

    }

    @Override
    public void onDownloadSuccess(String filePath) {
        runOnUiThread(() -> {
            // The stored MAC gates every transfer path, not only DFU; an empty one shows a
            // not-connected message and starts nothing.
            mac = UserOperationManager.get().getMac();
            LogUtils.i(TAG, "onDownloadFirmwareFileSuccess = " + filePath + "," + mac);
            if (!TextUtils.isEmpty(mac)) {
                // DFU mode is switched on before any path starts, and both DfuModeFail and
                // DfuModeSuccess switch it back off.
                BleManager.getInstance().setDfuMode(true);
                if (WatchBleManager.getInstance().getWatchType() == 7 || WatchBleManager.getInstance().getWatchType() == 6) {
                    // For types 6 and 7 the dialog is created here, before the listener is
                    // registered, because their progress callbacks update it without a null check.
                    if (progressDialog == null) {
                        createProgressDialog(getDialUpgradeProgressMessage(0));
                    }
                    progressDialog.setMessage(getDialUpgradeProgressMessage(0));
                    progressDialog.show();
                    if (WatchBleManager.getInstance().getWatchType() == 7) {
                        RtkDialController.getInstance().setOnRtkDialUpgradeListener(DialXkyUpgradeActivity.this);
                        RtkDialController.getInstance().loadDialFromZip(filePath);
                    } else if (WatchBleManager.getInstance().getWatchType() == 6) {
                        DialUpgradeSender.getInstance().setOnTjdDialUpgradeListener(DialXkyUpgradeActivity.this);
                        DialUpgradeSender.getInstance().sendImage(this, filePath, false, 0, 0);
                    }
                } else if (WatchBleManager.getInstance().getWatchType() == 4) {
                    startOtaUpgrade(filePath);
                } else if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                    // FirmwareTransfer reports through DownloadCallback, which holds this activity
                    // and forwards to the same finish methods.
                    FirmwareTransfer.getInstance().startFromFile(filePath, FirmwareTransfer.MODE_SINGLE,
                            new DownloadCallback(DialXkyUpgradeActivity.this));
                } else {
                    startDfuUpgrade(filePath);
                }
            } else {
                showMessage(getString(StringResourceIds.bluetooth_is_not_connect));
            }
        });

    }


    public static void launchDfuMode(Context context) {
        // Static entry point that only delegates navigation to AppNavigator.
        AppNavigator.getInstance().openDfuUpgrade(context);
    }


    private void startDfuUpgrade(String filePath) {
        if (progressDialog == null) {
            createProgressDialog(getDialUpgradeProgressMessage(0));
        }
        progressDialog.setMessage(getDialUpgradeProgressMessage(0));
        progressDialog.show();


        // Allows up to three reconnect attempts when the DFU adapter connects to the stored MAC.
        ConnectParams.Builder paramBuilder = new ConnectParams.Builder()
                .address(mac)
                .reconnectTimes(3);

        // The adapter drives a fixed sequence: initialize leads to STATE_INIT_OK, which triggers
        // connectDevice. STATE_PREPARED then builds the config and starts the OTA procedure.
        // Errors, disconnects and failed connects all go to the shared failure path.
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {

            @Override
            public void onError(int errorType, int errorCode) {
                super.onError(errorType, errorCode);
                LogUtils.d(TAG, "onError" + errorType + ", " + errorCode);
                onPushError(errorCode);
            }

            @Override
            public void onProcessStateChanged(int processState, Throughput throughput) {
                super.onProcessStateChanged(processState, throughput);
                // In this callback, process state 258 is treated as completion. The same number
                // means init OK in onStateChanged.
                if (processState == 258) {
                    dispatchUpgradeSucceeded();
                }
                LogUtils.d(TAG, "onProcessStateChanged: " + processState);
            }

            @Override
            public void onProgressChanged(DfuProgressInfo info) {
                super.onProgressChanged(info);
                LogUtils.d(TAG, info.getProgress() + "%");
                // Library progress is marshalled to the UI thread, and the null check covers a
                // dialog cleared by onDestroy.
                runOnUiThread(() -> {
                    if (progressDialog != null) {
                        progressDialog.setMessage(getDialUpgradeProgressMessage(info.getProgress()));
                    }
                });
            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == DfuAdapter.STATE_INIT_OK) {
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    dfuAdapter.connectDevice(paramBuilder.build());
                } else if (state == DfuAdapter.STATE_PREPARED) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();

                    // The config takes the downloaded file path, suffix "bin" and the protocol
                    // type the device reports, falling back to 0 when no device info is available.
                    DfuConfig otaConfig = new DfuConfig();
                    otaConfig.setAddress(mac);
                    otaConfig.setOtaWorkMode(0);
                    otaConfig.setFileLocation(0);
                    otaConfig.setFilePath(filePath);
                    otaConfig.setFileSuffix("bin");

                    if (deviceInfo != null) {
                        otaConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        otaConfig.setProtocolType(0);
                    }
                    // With the battery check enabled, the library is given a low-battery threshold
                    // of 30.
                    otaConfig.setBatteryCheckEnabled(true);
                    otaConfig.setLowBatteryThreshold(30);
                    // The preference and the upgrading flag are set only here, just before the
                    // procedure starts, so the back key still works while the adapter is
                    // connecting.
                    SPUtils.put(context, "dfu_mode_dial", true);
                    upgrading = true;
                    dfuAdapter.startOtaProcedure(otaConfig);
                } else if (state == DfuAdapter.STATE_DISCONNECTED || state == DfuAdapter.STATE_CONNECT_FAILED) {
                    showMessage(getString(StringResourceIds
                            .connect_fail));
                    DfuModeFail();
                } else if (state == 8192 || state == 8193) {
                    // These two states are only logged; no cleanup runs for them here.
                    LogUtils.d(TAG, "dfu abort");
                } else {
                    LogUtils.d(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo info) {
                super.onTargetInfoChanged(info);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }

        });


    }

    private void startOtaUpgrade(String filePath) {
        if (progressDialog == null) {
            createProgressDialog(getDialUpgradeProgressMessage(0));
        }
        progressDialog.show();
        if (otaHelper == null) {
            otaHelper = new OtaHelper(this);
        }
        // The listener is replaced on every push and is set before prepare and startUpgrade are
        // called.
        otaHelper.setListener(new OtaListener() {
            @Override
            public void onProgress(int progress) {
                progressDialog.setMessage(getDialUpgradeProgressMessage(progress));
                LogUtils.d(TAG, "onProgressChanged = " + progress);
            }

            @Override
            public void onStateChanged(int newState, boolean success) {
                // States 1 to 4 mark a push in progress and reset the dialog text to 0%.
                if (newState == 1 || newState == 2 || newState == 3 || newState == 4) {
                    upgrading = true;
                    progressDialog.setMessage(getDialUpgradeProgressMessage(0));
                }
                LogUtils.i(TAG, "onStateChanged = " + newState);
            }

            @Override
            public void onError(int errorType, int errorCode) {
                // OTA errors go through onPushError, which turns the code into a message and then
                // cleans up.
                onPushError(errorCode);
                LogUtils.i(TAG, "onError errorType = " + errorType + " ; errorCode = " + errorCode);
            }

            @Override
            public void onSuccess() {
                LogUtils.v(TAG, "onSuccess");
                dispatchUpgradeSucceeded();
            }
        });

        otaHelper.prepare();
        otaHelper.startUpgrade(filePath, (byte) 0);
    }

    @Override
    public void onProgressChanged(int progress) {

        LogUtils.d(this.getClass().getSimpleName(), "onUpgradeTjdDialProgress = " + progress);
        // Relies on onDownloadSuccess having created the dialog before this listener was
        // registered.
        progressDialog.setMessage(getDialUpgradeProgressMessage(progress));

    }

    @Override
    public void onComplete() {
        // Listener completion goes through the same success cleanup as the other paths.
        DfuModeSuccess();
    }

    @Override
    public void onLoadFailed() {
        // Listener load failure shows the push-fail message, then runs the shared failure cleanup.
        showMessage(getString(StringResourceIds.string_dial_push_fail));
        DfuModeFail();
    }

    @Override
    public void onProgress(int progress) {

        LogUtils.d(this.getClass().getSimpleName(), "onUpgradeRtkDialProgress = " + progress);
        // Like onProgressChanged above, this uses the dialog created in onDownloadSuccess before
        // the listener was set.
        progressDialog.setMessage(getDialUpgradeProgressMessage(progress));
    }

    /**
     * Handle push error
     *
     * @param code Error code
     */
    private void onPushError(int code) {
        // The message is posted first, and DfuModeFail posts its own cleanup afterwards, so both
        // run on the UI thread in that order. Code 0x0109 selects the low-battery message; any
        // other code is formatted into the generic fail text.
        runOnUiThread(() -> {
            if (code == 0x0109) {
                showMessage(getString(StringResourceIds.string_dial_push_low_battery_tip));
            } else {
                showMessage(getString(StringResourceIds.string_dial_push_fail_tip, code));
            }
        });
        DfuModeFail();
    }

    /**
     * Handle push success
     */
    private void dispatchUpgradeSucceeded() {
        // Single success funnel for the DFU and OTA paths.
        DfuModeSuccess();
    }

    /**
     * Being static, it carries no implicit outer reference; it holds the activity explicitly and
     * reaches its private members through that field.
     */
    private static class DownloadCallback implements FirmwareTransfer.TransferListener {
        final DialXkyUpgradeActivity activity;

        DownloadCallback(DialXkyUpgradeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(int percent, int currentIndex, int totalCount) {
            LogUtils.d(TAG, percent + "%");
            // Transfer progress is marshalled to the UI thread, and the null check covers a dialog
            // cleared in onDestroy.
            activity.runOnUiThread(() -> {
                if (activity.progressDialog != null) {
                    activity.progressDialog.setMessage(activity.getDialUpgradeProgressMessage(percent));
                }
            });
        }

        @Override
        public void onError(int errorCode) {
            activity.runOnUiThread(() -> activity.showMessage(activity.getString(StringResourceIds.string_dial_push_fail_tip, errorCode)));
            // DfuModeFail posts to the UI thread itself, so it is called directly from this
            // callback.
            activity.DfuModeFail();
        }

        @Override
        public void onSuccess() {
            activity.DfuModeSuccess();
        }
    }
}
