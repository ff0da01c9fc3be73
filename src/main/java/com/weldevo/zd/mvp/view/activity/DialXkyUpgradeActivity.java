/*
 * Lists watch faces in a three-column grid and pushes the chosen one to the connected band. On
 * start, the stored firmware code and the device type go to the presenter, which returns the list
 * through onRequestDialListSuccess. A tap on a face either opens the custom editor or asks for
 * confirmation, checks network and storage permission, and has the presenter download the file.
 * The downloaded path is then routed by device type to one of five transfer paths. All paths
 * report progress into one shared non-cancelable dialog and end in otaSuccess or otaError, which
 * clear the DFU flags and restart auto-connect.
 */
package com.weldevo.zd.mvp.view.activity;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.Decoration.DialDecoration;
import com.weldevo.zd.adapter.DialXkyAdapter;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dial.DialXkyData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AtkDfuController;
import com.weldevo.zd.common.AutoConnect;
import com.weldevo.zd.common.RtkDialController;
import com.weldevo.zd.common.TjdDialController;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DialXkyUpgradeContract;
import com.weldevo.zd.mvp.presenter.DialXkyUpgradePresenter;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.SPUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialXkyUpgradeActivity extends BaseBluetoothDataActivity<DialXkyUpgradeContract.IDialXkyUpgradePresenter> implements DialXkyUpgradeContract.IDialXkyUpgradeView, DialXkyAdapter.OnChildItemClickListener, RtkDialController.OnRtkDialUpgradeListener, TjdDialController.OnTjdDialUpgradeListener {
    private static final String TAG = DialXkyUpgradeActivity.class.getSimpleName();
    private DialXkyAdapter mAdapter;
    private List<DialXkyData> mDialList = new ArrayList<>();
    /**
     * Created during construction, so it posts to the main looper; only used for the delayed
     * auto-connect in otaSuccess, and cleared in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Shared by every upgrade path and created lazily by createUpgradeDialog; onDestroy sets it
     * back to null.
     */
    private AlertDialog mUpgradeDialog;
    private GattDfuAdapter mDfuAdapter;
    /**
     * Filled from UserOperationManager when a download finishes, before any transfer path starts;
     * the Realsil path passes it to both the connection and the DfuConfig.
     */
    private String mCurrentAddress;
    /**
     * Created on the first HeTang upgrade, reused by later ones, and released in onDestroy.
     */
    private DfuManager mDfuManager;
    /**
     * While true, the back key is swallowed. The Realsil path sets it on the prepared state and
     * the HeTang path sets it on states 1–4; otaSuccess, otaError and a failed download clear it.
     */
    private boolean isDfu;

    public static void startDialUpgradeActivity(Context context) {
        Intent intent = new Intent(context, DialXkyUpgradeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected DialXkyUpgradeContract.IDialXkyUpgradePresenter createPresenter() {
        return new DialXkyUpgradePresenter(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dial_xky_upgrade;
    }

    @Override
    protected void initView() {
        super.initView();

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        RecyclerView recyclerView = findViewById(R.id.dial_xky_upgrade_recyclerView);
        // The adapter holds mDialList itself, so onRequestDialListSuccess refills that same list
        // in place and only needs notifyDataSetChanged.
        mAdapter = new DialXkyAdapter(this, mDialList);
        mAdapter.setOnChildItemClickListener(this);
        int spanCount = 3; // 3 columns
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new DialDecoration(this));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.dial_push));
        // Only fetched here; initialize is called later, and only when a file goes down the
        // default Realsil path.
        mDfuAdapter = GattDfuAdapter.getInstance(mContext);
        requestData();
    }

    private void requestData() {
        // The firmware code is stored as a string. If it is missing or empty, no request is made
        // and the grid stays empty; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String firmwareCode = (String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_CODE", "");
        int deviceType = BleProfileManager.getInstance().getDeviceType();
        if (firmwareCode == null || "".equals(firmwareCode)) {
            return;
        }
        int currentFirmwareCode = Integer.parseInt(firmwareCode);
        mPresenter.getDialXkyList(deviceType, currentFirmwareCode);
    }

    @Override
    public void onChildItemClick(List<DialXkyData> list, int position, View view) {
        if (BleProfileManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
            if (position > mDialList.size()) {
                return;
            }
            DialXkyData dialData = mDialList.get(position);
            // Editable faces open the custom screen straight away. Others need a confirmation,
            // whose positive button leads to checkPermission with the same position.
            if (dialData.isEditable()) {
                DialXkyCustomActivity.startDialUpgradeActivity(mContext, dialData);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.string_dial_upgrade_tip);
                builder.setMessage(R.string.string_dial_upgrade_message);
                builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                    dialog.dismiss();
                    checkPermission(position);
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
        } else {
            showToast(getString(R.string.please_connect_device_first));
        }
    }

    /**
     * start dial update
     */
    private void startDialUpgrade(String filePath) {
        // Reuses the shared dialog and resets its text to the 0% tip before the SDK reports any
        // progress.
        if (mUpgradeDialog == null) {
            createUpgradeDialog(getTip(0));
        }
        mUpgradeDialog.setMessage(getTip(0));
        mUpgradeDialog.show();

        // Built here but only used inside the callback once the adapter reports its init state;
        // the connection is retried up to 3 times.
        ConnectParams.Builder connectParamsBuilder = new ConnectParams.Builder()
                .address(mCurrentAddress)
                .reconnectTimes(3);

        // The whole sequence is driven from this callback. The state logged as STATE_INIT_OK
        // triggers connectDevice, and the state logged as STATE_PREPARED configures and starts the
        // OTA. Calling startOtaProcedure before that state would run without a prepared
        // connection.
        mDfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);

                if (state == 258) {
                    Log.i(TAG, "STATE_INIT_OK");
                    mDfuAdapter.connectDevice(connectParamsBuilder.build());
                } else if (state == 527) {
                    Log.i(TAG, "STATE_PREPARED");
                    // The protocol type is taken from the device info when the SDK has it,
                    // otherwise 0 is used.
                    OtaDeviceInfo otaDeviceInfo = mDfuAdapter.getOtaDeviceInfo();
                    //开始ota
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(mCurrentAddress);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(filePath);
                    dfuConfig.setFileSuffix("bin");
                    if (otaDeviceInfo != null) {
                        dfuConfig.setProtocolType(otaDeviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }
                    // With the battery check on, the SDK gets a threshold of 30; a refusal arrives
                    // through onError and then onUpgradeError.
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);
                    //标记正在dfu
                    SPUtils.put(mContext, "dfu_mode_dial", true);
                    isDfu = true;
                    //开始升级
                    mDfuAdapter.startOtaProcedure(dfuConfig);
                } else if (state == 4097 || state == 4098) {
                    showToast(getString(R.string.connect_fail));
                } else if (state == 8192 || state == 8193) {
                    Log.i(TAG, "dfu abort");
                } else {
                    Log.i(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onError(int type, int errorCode) {
                super.onError(type, errorCode);
                Log.i(TAG, "onError" + type + ", " + errorCode);
                onUpgradeError(errorCode);
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
                super.onTargetInfoChanged(deviceInfo);
                Log.i(TAG, "onTargetInfoChanged");
            }

            @Override
            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                // The value 258 here belongs to the process-state callback, not to onStateChanged
                // above, and it is the only state treated as success.
                if (state == 258) {
                    onUpgradeSuccess();
                }
                Log.i(TAG, "onProcessStateChanged: " + state);
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progress) {
                super.onProgressChanged(progress);
                Log.i(TAG, progress.getProgress() + "%");
                // The dialog is rebuilt when missing, then shown again, so progress stays visible
                // even if it was dismissed.
                if (mUpgradeDialog == null) {
                    createUpgradeDialog(getTip(0));
                }
                mUpgradeDialog.setMessage(getTip(progress.getProgress()));
                mUpgradeDialog.show();
            }
        });
    }

    /**
     * Network is checked first, then storage permission through RxPermissions. When permission is
     * granted, the dialog shows the "updating" text and the presenter downloads the file; the
     * result comes back through onDownloadFirmwareFileSuccess or onDownloadFirmwareFileFail.
     */
    private void checkPermission(int position) {
        if (NetWorkUtils.isConnect(this)) {
            RxPermissions rxPermission = new RxPermissions(this);
            rxPermission
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                // The position is the one captured when the confirmation dialog
                                // was built, read against the current list.
                                DialXkyData data = mDialList.get(position);
                                if (data != null) {
                                    if (mUpgradeDialog == null) {
                                        createUpgradeDialog(getString(R.string.string_app_version_updating));
                                    }
                                    mUpgradeDialog.setMessage(getString(R.string.string_app_version_updating));
                                    mUpgradeDialog.show();
                                    mPresenter.downloadFirmwareFile(data.getUpgradeFile());
                                }
                            } else {
                                // Both a denial and an error from the permission stream show the
                                // same storage-permission toast, and nothing is downloaded.
                                showToast(getString(R.string.string_allow_storage_permissions));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast(getString(R.string.string_allow_storage_permissions));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            showToast(getString(R.string.string_connect_net));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the user cannot leave while isDfu is set; other
        // keys and the idle state fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isDfu) {
            showToast(getString(R.string.string_is_upgrading_firmware));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * create upgrade dialog
     *
     * @param tip tip message
     */
    private void createUpgradeDialog(CharSequence tip) {
        // The dialog is non-cancelable and ignores outside touches, so only otaSuccess, otaError,
        // a failed download or onDestroy close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.string_dial_upgrade_tip);
        builder.setMessage(tip);
        builder.setCancelable(false);
        mUpgradeDialog = builder.create();
        mUpgradeDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * dial update success
     */
    private void onUpgradeSuccess() {
        otaSuccess();
    }

    /***
     * dial update error
     * @param errorCode errorCode
     */
    private void onUpgradeError(int errorCode) {
        // The toast is posted to the UI thread because SDK callbacks may arrive elsewhere. Error
        // code 269 picks its own message resource; any other code is formatted into the generic
        // failure text. Cleanup is left to otaError.
        runOnUiThread(() -> {
            if (errorCode == 269) {
                showToast(getString(R.string.string_dial_push_low_battery_tip));
            } else {
                showToast(getString(R.string.string_dial_push_fail_tip, errorCode));
            }
        });
        otaError();
    }

    @Override
    public void onDownloadFirmwareFileSuccess(String filePath) {
        runOnUiThread(() -> {
            // The MAC is read when the download completes, not when the face was tapped. If it is
            // empty, only a toast is shown and no flag is touched.
            mCurrentAddress = UserOperationManager.get().getMac();
            Log.i(TAG, "onDownloadFirmwareFileSuccess = " + filePath + "," + mCurrentAddress);
            if (!TextUtils.isEmpty(mCurrentAddress)) {
                //标记正在dfu
                AutoConnect.get().setDialDfuUpgrade(true);
                // Routing by device type: 7 goes to RtkDialController, 6 to TjdDialController, 4
                // to startHeTangDialUpgrade, 9 to AtkDfuController, and any other value to
                // startDialUpgrade. Types 6 and 7 get the dialog shown here because their progress
                // listeners only change its text.
                if (BleProfileManager.getInstance().getDeviceType() == 7
                        || BleProfileManager.getInstance().getDeviceType() == 6) {
                    if (mUpgradeDialog == null) {
                        createUpgradeDialog(getTip(0));
                    }
                    mUpgradeDialog.setMessage(getTip(0));
                    mUpgradeDialog.show();
                    if (BleProfileManager.getInstance().getDeviceType() == 7) {
                        RtkDialController.getInstance().setOnRtkDialUpgradeListener(this);
                        RtkDialController.getInstance().startRtkDialUpgrade(filePath);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 6) {
                        TjdDialController.getInstance().setOnTjdDialUpgradeListener(this);
                        TjdDialController.getInstance().setTjdDialUpgrade(this, filePath, false, 0, 0);
                    }
                } else {
                    if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        startHeTangDialUpgrade(filePath);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                        // The Atk callback mirrors the others: progress updates the shared dialog,
                        // success goes to otaSuccess, and errors show the failure toast and then
                        // call otaError.
                        AtkDfuController.get().init(filePath, AtkDfuController.OTA_TYPE_DIAL, new AtkDfuController.DfuHelperCallback() {
                            @Override
                            public void onStarted() {
                                Log.i(TAG, "onStarted");
                            }

                            @Override
                            public void onProgressChanged(int progress, int maxProgress, int type) {
                                Log.i(TAG, progress + "%");
                                if (mUpgradeDialog == null) {
                                    createUpgradeDialog(getTip(0));
                                }
                                mUpgradeDialog.setMessage(getTip(progress));
                                mUpgradeDialog.show();
                            }

                            @Override
                            public void onSuccess() {
                                otaSuccess();
                            }

                            @Override
                            public void onError(int errorCode) {
                                Log.i(TAG, "onError" + errorCode);
                                runOnUiThread(() -> showToast(getString(R.string.string_dial_push_fail_tip, errorCode)));
                                otaError();
                            }
                        });
                    } else {
                        startDialUpgrade(filePath);
                    }
                }
            } else {
                showToast(getString(R.string.bluetooth_is_not_connect));
            }
        });
    }

    @Override
    public void onDownloadFirmwareFileFail() {
        runOnUiThread(() -> {
            // The AutoConnect flag is not touched here because it is only set after a successful
            // download. The dialog is closed, and the failure is reported to Sentry.
            isDfu = false;
            if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
                mUpgradeDialog.dismiss();
            }
            showToast(getString(R.string.string_download_firmware_file_fail));
            Sentry.captureMessage("download dial fail");
        });
    }

    @Override
    public void onRequestDialListSuccess(List<DialXkyData> dialList) {
        runOnUiThread(() -> {
            // Clearing and refilling keeps the list object the adapter holds; the unmodifiable
            // wrapper is only read by addAll, which copies the elements into mDialList.
            mDialList.clear();
            mDialList.addAll(Collections.unmodifiableList(dialList));
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onRequestDialListFail() {
        runOnUiThread(() -> {
            Log.i(TAG, "onRequestDialListFail");
        });
    }

    @Override
    public void onUpgradeRtkDialProgress(int progress) {
        Log.i(TAG, "onUpgradeRtkDialProgress = " + progress);
        // Only changes the text; the dialog was created and shown before startRtkDialUpgrade was
        // called.
        mUpgradeDialog.setMessage(getTip(progress));
    }

    @Override
    public void onUpgradeRtkDialSuccess() {
        otaSuccess();
    }

    @Override
    public void onUpgradeRtkDialError() {
        showToast(getString(R.string.string_dial_push_fail));
        otaError();
    }


    /**
     * Types 6 and 7 get only the progress line; every other type gets the push tip, a newline,
     * then the progress line. For example, progress 40 on type 4 gives the push tip followed by
     * the progress message formatted with 40.
     */
    private CharSequence getTip(int progress) {
        if (6 == BleProfileManager.getInstance().getDeviceType() || 7 == BleProfileManager.getInstance().getDeviceType()) {
            return getString(R.string.string_dial_upgrade_progress_message, progress);
        } else {
            return getString(R.string.string_dial_push_tip) + "\n" + getString(R.string.string_dial_upgrade_progress_message, progress);
        }
    }

    @Override
    public void onUpgradeTjdDialProgress(int progress) {
        Log.i(TAG, "onUpgradeTjdDialProgress = " + progress);
        // Like the Rtk listener, this relies on the dialog already shown before setTjdDialUpgrade
        // was called.
        mUpgradeDialog.setMessage(getTip(progress));
    }

    @Override
    public void onUpgradeTjdDialSuccess() {
        otaSuccess();
    }

    @Override
    public void onUpgradeTjdDialError() {
        showToast(getString(R.string.string_dial_push_fail));
        otaError();
    }

    /**
     * Clears isDfu, the AutoConnect flag and the stored dfu_mode_dial flag, then closes the dialog
     * and resets its text to 0% for the next push. Auto-connect restarts after 2000 ms through
     * mHandler, so onDestroy can still cancel it.
     */
    private void otaSuccess() {
        runOnUiThread(() -> {
            showToast(getString(R.string.string_dial_push_success));
            isDfu = false;
            //标记dfu结束
            AutoConnect.get().setDialDfuUpgrade(false);
            SPUtils.put(mContext, "dfu_mode_dial", false);
            if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
                mUpgradeDialog.dismiss();
                mUpgradeDialog.setMessage(getTip(0));
            }
            mHandler.postDelayed(() -> AutoConnect.get().startAutoConnect(), 2000);
        });
    }

    /**
     * The same cleanup as otaSuccess, plus a Sentry report. Here auto-connect restarts at once,
     * without the 2000 ms delay.
     */
    private void otaError() {
        runOnUiThread(() -> {
            isDfu = false;
            Sentry.captureMessage("update dial fail");
            //标记dfu结束
            AutoConnect.get().setDialDfuUpgrade(false);
            SPUtils.put(mContext, "dfu_mode_dial", false);
            if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
                mUpgradeDialog.dismiss();
                mUpgradeDialog.setMessage(getTip(0));
            }
            AutoConnect.get().startAutoConnect();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed auto-connect from otaSuccess so it does not run after the screen
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mDfuManager != null) {
            mDfuManager.release();
        }
        if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
            mUpgradeDialog.dismiss();
        }
        // Cleared so that any later callback rebuilds the dialog through the null checks instead
        // of reusing this one.
        mUpgradeDialog = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back press restarts auto-connect, even when no push was started.
        AutoConnect.get().startAutoConnect();
    }

    /**
     * The dialog is shown with whatever text it last held. The DfuManager is reused, but its
     * callback is replaced on every call, so only the latest push gets events.
     */
    private void startHeTangDialUpgrade(String filePath) {
        if (mUpgradeDialog == null) {
            createUpgradeDialog(getTip(0));
        }
        mUpgradeDialog.show();

        if (mDfuManager == null) {
            mDfuManager = new DfuManager(this);
        }

        mDfuManager.setDfuCallback(new DfuCallback() {
            @Override
            public void onError(int errorType, int errorCode) {
                onUpgradeError(errorCode);
                Log.i(TAG, "onError errorType = " + errorType + " ; errorCode = " + errorCode);
            }

            @Override
            public void onStateChanged(int state, boolean heTang) {
                // States 1 to 4 mark the push as running, which blocks the back key, and reset the
                // text to 0%.
                if (state == 1
                        || state == 2
                        || state == 3
                        || state == 4) {
                    isDfu = true;
                    mUpgradeDialog.setMessage(getTip(0));
                }
                Log.i(TAG, "onStateChanged = " + state);
            }

            @Override
            public void onProgressChanged(int current) {
                if (mUpgradeDialog == null) {
                    createUpgradeDialog(getTip(0));
                }
                mUpgradeDialog.setMessage(getTip(current));
                mUpgradeDialog.show();
                Log.i(TAG, "onProgressChanged = " + current);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess");
                onUpgradeSuccess();
            }
        });

        // init runs before upgradeDial on every push; the face file is passed with a flag byte of
        // 0.
        mDfuManager.init();
        mDfuManager.upgradeDial(filePath, (byte) 0);
    }
}
