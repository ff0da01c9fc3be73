/*
 * Screen that updates a Bluetooth device's firmware: it shows the stored device version and a
 * server version, downloads the image through the presenter, and then flashes it. Flashing goes
 * one of two ways: device type 9 hands the file to AtkDfuController, and other devices use
 * GattDfuAdapter through startOtaUpgrade, which connects, builds a DfuConfig and starts the OTA
 * procedure. An image with several file contents is sent one file per connection cycle, driven by
 * an index queue, with the "App Image" content last. The flags isDfu and isUpgradeFail block
 * leaving the screen while work is running. A Bluetooth state receiver disables the button when
 * the adapter turns off and restarts the whole flow when it turns back on.
 */
package com.weldevo.zd.mvp.view.activity;

import android.Manifest;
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

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.realsil.sdk.dfu.exception.LoadFileException;
import com.realsil.sdk.dfu.image.BinFactory;
import com.realsil.sdk.dfu.image.LoadParams;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.FileTypeInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.BluetoothDfuAdapter;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AtkDfuController;
import com.weldevo.zd.common.AutoConnect;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.FirmwareUpdateBean;
import com.weldevo.zd.mvp.Contract.FirmwareXkyUpgradeContract;
import com.weldevo.zd.mvp.presenter.FirmwareXkyUpgradePresenter;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.widgets.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view: the presenter reports download success or failure, and the base
 * class reports connection success, through the overridden callbacks.
 */
public class FirmwareXkyUpgradeActivity extends BaseBluetoothDataActivity<FirmwareXkyUpgradeContract.IFirmwareXkyUpgradePresenter> implements FirmwareXkyUpgradeContract.IFirmwareXkyUpgradeView {
    private static final String TAG = FirmwareXkyUpgradeActivity.class.getSimpleName();
    private ImageView iv_back;
    private TextView tv_cur_value,tv_new_value;
    private TextView mFirmwareTip;
    private Button mFirmwareStart;
    private TextView mFirmwareProgressTv;
    private String mCurrentAddress;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set true from the moment the download starts and kept true through connect and transfer;
     * reset by otaFinished, onDfuAborted, onDfuError and a failed download. While true, back
     * navigation and key presses are refused.
     */
    private boolean isDfu;
    /**
     * Only read in onResponseConnectSuccess, where a true value restarts the download once and is
     * then cleared.
     */
    private boolean isScanTimeout;
    private LocalBroadcastReceiver mLocalBroadcastReceiver;
    private GattDfuAdapter mDfuAdapter;
    private String mServiceVersion;
    private String mUrlPath;
    /**
     * Device address used for the OTA connection; it is saved under FIRMWARE_DEVICE_ADDRESS so a
     * relaunch with isAgain can reuse it.
     */
    private String mNewAddress;
    private boolean isUpgradeFail;
    private FirmwareUpdateBean firmwareUpdateBean;
    private String mFirmwareFilePath;
    private AlertDialog mBindDeviceDialog;
    /**
     * Read from the launch intent: when true, initData starts the upgrade at once and a finished
     * download reuses the saved address instead of the current MAC.
     */
    private boolean isAgain;
    /**
     * Content name that is moved to the end of the multi-file send order.
     */
    private static final String appPatchName = "App Image";
    /**
     * Device info read when the connection is prepared; configureDevOps passes it to the image
     * loader.
     */
    private OtaDeviceInfo mOtaDeviceInfo;
    private BinInfo mBinInfo;
    /**
     * The fields from here down to mFileOtaIndexQueue hold state for one OTA session, survive the
     * reconnects between files and are reset together by clearOtaInfo.
     */
    private List<FileTypeInfo> mFileContentTypeInfos;
    private DfuConfig mDfuConfig;
    private boolean mIsMultiOta;
    /**
     * Number of file contents in the image; in multi-file mode mCurrentIndex counts the files
     * already sent.
     */
    private int mOtaSize = 0;
    private int mCurrentIndex;
    /**
     * Indices into mFileContentTypeInfos in send order; the head is the file currently being sent
     * and is removed only after it finishes.
     */
    private Queue<Integer> mFileOtaIndexQueue;
    /**
     * Posts the delayed restart and the delayed exit after success; its pending callbacks are
     * removed in onDestroy.
     */
    private Handler mHandler = new Handler();

    private int mUpgradeFailNum;

    /**
     * @param isAgain 是否重连
     */
    public static void startFirmwareUpgradeActivity(Context context ,boolean isAgain) {
        // The isAgain extra is read back in initView.
        Intent intent = new Intent(context, FirmwareXkyUpgradeActivity.class);
        intent.putExtra("isAgain",isAgain);
        context.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.cl_login_status)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.color_write)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected FirmwareXkyUpgradeContract.IFirmwareXkyUpgradePresenter createPresenter() {
        return new FirmwareXkyUpgradePresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Keeps the display on so a long transfer is not interrupted by the screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        iv_back = findViewById(R.id.iv_back);
        mFirmwareTip = (TextView)findViewById(R.id.firmware_upgrade_tip);
        mFirmwareStart = (Button)findViewById(R.id.firmware_upgrade_start);
        mFirmwareProgressTv = (TextView)findViewById(R.id.firmware_upgrade_progress);

        tv_cur_value =(TextView) findViewById(R.id.tv_cur_value);
        tv_new_value =(TextView) findViewById(R.id.tv_new_value);

        // Registered here and unregistered in onDestroy, so both adapter on and off events reach
        // the screen while it exists.
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mLocalBroadcastReceiver, intentFilter);

        Intent intent = getIntent();
        if (intent!=null){
            isAgain = intent.getBooleanExtra("isAgain",false);
        }
        iv_back.setOnClickListener(this);
        mFirmwareStart.setOnClickListener(this);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.firmware_version));
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mCurrentAddress = UserOperationManager.get().getMac();
        // The DFU adapter is obtained once here; each startOtaUpgrade call initializes it again.
        mDfuAdapter = GattDfuAdapter.getInstance(mContext);

        // Both values come from the FIRMWARE_INFO preferences, and an empty string is the default
        // when nothing is stored.
        String deviceVersion = (String) SPUtils.get(mContext,"FIRMWARE_INFO","FIRMWARE_VERSION","");
        String firmwareUpGradeInfo = (String) SPUtils.get(mContext,"FIRMWARE_INFO","FIRMWARE_INFO_SERVICE","");
        if (!TextUtils.isEmpty(firmwareUpGradeInfo)){
            // If the JSON does not parse, firmwareUpdateBean stays null, no versions are shown and
            // the start button ends up disabled.
            try {
                firmwareUpdateBean = new Gson().fromJson(firmwareUpGradeInfo,FirmwareUpdateBean.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (firmwareUpdateBean!=null){
            mServiceVersion = firmwareUpdateBean.getVersion();
            mUrlPath = firmwareUpdateBean.getFile();
            tv_cur_value.setText(deviceVersion);
            tv_new_value.setText(mServiceVersion);
        }
        // The button is enabled only when the server info named a file URL to download.
        if (mUrlPath!=null&&!TextUtils.isEmpty(mUrlPath)){
            mFirmwareStart.setEnabled(true);
        }else {
            mFirmwareStart.setEnabled(false);
        }
        mFirmwareStart.setText(getString(R.string.string_start_upgrade_firmware));
        mFirmwareTip.setText(getString(R.string.string_upgrade_firmware_tip));
        mFirmwareTip.setVisibility(View.VISIBLE);
        // When relaunched for a retry, the download starts without waiting for a click.
        if (isAgain){
            startUpgradeFirmware();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending callbacks stops a delayed restart or success exit from running after
        // the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mLocalBroadcastReceiver != null) {
            unregisterReceiver(mLocalBroadcastReceiver);
        }
        if (mBindDeviceDialog != null) {
            mBindDeviceDialog.dismiss();
            mBindDeviceDialog = null;
        }
        if (mDfuAdapter != null) {
            // abort is called only on an initialized adapter, but close is called in every case.
            if (mDfuAdapter.isInitalized()) {
                mDfuAdapter.abort();
            }
            mDfuAdapter.close();
        }
        AtkDfuController.get().release();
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
    protected int getLayout() {
        return R.layout.activity_firmware_upgrade;
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaving is refused while the upgrade flags are set; the same check guards the
                // back id and onKeyDown.
                if (isDfu || isUpgradeFail) {
                    Toast.makeText(mContext,getString( R.string.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
                    break;
                }
                finish();
                break;
            case R.id.back: {
                if (isDfu || isUpgradeFail) {
                    Toast.makeText(mContext,getString( R.string.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
                    break;
                }
                onBackPressed();
                break;
            }
            case R.id.firmware_upgrade_start: {
                // The network is checked first, then storage permission is requested; a denial and
                // an error from the request show the same toast.
                if (NetWorkUtils.isConnect(this)){
                    new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                startUpgradeFirmware();
                            } else {
                                Toast.makeText(mContext, getString(R.string.string_allow_storage_permissions), Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(mContext, getString(R.string.string_allow_storage_permissions), Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onComplete() {

                        }
                    });
                }else {
                    Toast.makeText(mContext, getString(R.string.string_connect_net), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, is consumed while an upgrade is in progress.
        if (isDfu || isUpgradeFail) {
            Toast.makeText(mContext, getString(R.string.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Restarts automatic reconnection whenever the screen is left this way, including the exit
        // that follows a successful upgrade.
        AutoConnect.get().startAutoConnect();
    }

    @Override
    public void onDownloadFirmwareFileSuccess(String path) {
        // All work is posted to the UI thread because it updates views and reads fields shared
        // with the DFU callbacks.
        runOnUiThread(() -> {
            LogUtil.i(TAG, "onDownloadFirmwareFileSuccess = " + path);
            mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_ready));
            mFirmwareFilePath = path;
            // Tells AutoConnect that a firmware update is running; otaFinished, onDfuAborted and
            // onDfuError clear the flag again.
            AutoConnect.get().setDfuUpgrade(true);

            // A retry reuses the stored address; device type 9 uses the AtkDfuController path; any
            // other device uses the current MAC.
            if (isAgain){
                mNewAddress = (String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "");
                startOtaUpgrade();
            }else if (BleProfileManager.getInstance().getDeviceType() == 9){
                // The controller callbacks are routed into the same UI handlers as the GATT path;
                // mNewAddress is only passed along for logging here.
                AtkDfuController.get().init(path, AtkDfuController.OTA_TYPE_FIRMWARE, new AtkDfuController.DfuHelperCallback() {
                    @Override
                    public void onStarted() {
                        onDfuProcessStarted(mNewAddress);
                    }

                    @Override
                    public void onProgressChanged(int progress, int currentIndex, int maxCount) {
                        onDfuProgressChanged(progress, currentIndex, maxCount);
                    }

                    @Override
                    public void onSuccess() {
                        otaFinished();
                    }

                    @Override
                    public void onError(int code) {
                        onDfuError(mNewAddress, 0, code);
                    }
                });
            }else {
                // With no current MAC nothing starts, and the button stays disabled showing the
                // ready text.
                if (!TextUtils.isEmpty(mCurrentAddress)) {
                    mNewAddress = mCurrentAddress;
                    // The address is saved before starting, so a later relaunch with isAgain can
                    // connect to the same device.
                    SPUtils.put(mContext, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", mNewAddress);
                    startOtaUpgrade();
                    SPUtils.put(mContext, "dfu_mode", true);
                }
            }
        });
    }



    @Override
    public void onDownloadFirmwareFileFail() {
        runOnUiThread(() -> {
            // All flags are cleared and the button re-enabled, so the user can try the download
            // again.
            isDfu = false;
            isScanTimeout = false;
            isUpgradeFail = false;
            mFirmwareStart.setEnabled(true);
            mFirmwareStart.setText(getString(R.string.string_download_firmware_file_fail));
        });
    }

    @Override
    public void onResponseConnectSuccess() {
        super.onResponseConnectSuccess();
        runOnUiThread(() -> {
            // Only a connection that arrives while this flag is set restarts the download; other
            // connection events only reach the base class.
            if (isScanTimeout) {
                isDfu = true;
                isScanTimeout = false;
                mFirmwareStart.setEnabled(false);
                mFirmwareStart.setText(getString(R.string.string_download_firmware_file));
                if (mPresenter != null) {
                    ((FirmwareXkyUpgradeContract.IFirmwareXkyUpgradePresenter) mPresenter).downloadFirmwareFile(mServiceVersion, mUrlPath);
                }
            }
        });
    }

    /**
     * Listens for Bluetooth adapter state changes while the screen is alive.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra is treated as the adapter being off.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        runOnUiThread(() -> {
                            mFirmwareStart.setEnabled(false);
                            mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable));
                            mFirmwareTip.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable_tip));
                        });
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Waits 2000 ms after the adapter turns on before restarting the upgrade
                        // flow.
                        mHandler.postDelayed(() -> runOnUiThread(() -> startUpgradeFirmware()), 2000L);
                        break;
                    default:
                        break;
                }
            }
        }
    }



    /**
     * Created lazily; clearOtaInfo nulls it so each new session starts from a fresh config.
     */
    private DfuConfig getDfuConfig() {
        if (mDfuConfig == null) {
            mDfuConfig = new DfuConfig();
        }
        return mDfuConfig;
    }

    private void configureDevOps() {
        // Without a target address the config is left as it is.
        if (mNewAddress == null || "".equals(mNewAddress)) {
            return;
        }
        getDfuConfig().setAddress(mNewAddress);
        getDfuConfig().setOtaWorkMode(0);
        getDfuConfig().setFileLocation(0);
        getDfuConfig().setFilePath(mFirmwareFilePath);
        getDfuConfig().setFileSuffix("bin");
        getDfuConfig().setBatteryCheckEnabled(true);
        // Battery checking is enabled with a threshold of 30 as the library expects it; error code
        // 269 is shown later as a low-battery tip.
        getDfuConfig().setLowBatteryThreshold(30);
        getDfuConfig().setVersionCheckEnabled(true);

        try {
            // The image is parsed only once per session, using the device info read in the
            // prepared state so the IC check can compare against it.
            if (mBinInfo == null) {
                mBinInfo = BinFactory.loadImageBinInfo(new LoadParams.Builder()
                        .with(FirmwareXkyUpgradeActivity.this)
                        .setFilePath(mFirmwareFilePath)
                        .setFileSuffix("bin")
                        .setOtaDeviceInfo(mOtaDeviceInfo)
                        .setIcCheckEnabled(true)
                        .setSectionSizeCheckEnabled(false)
                        .setVersionCheckEnabled(true)
                        .build());
            }
            if (mBinInfo != null) {
                if (mFileContentTypeInfos == null) {
                    mFileContentTypeInfos = BluetoothDfuAdapter.getSupportedFileContents(mBinInfo);
                }
                // An image with no supported contents gets indicator -1.
                if (mFileContentTypeInfos.size() <= 0) {
                    getDfuConfig().setFileIndicator(-1);
                } else {
                    mOtaSize = mFileContentTypeInfos.size();
                    // For a single content, the indicator is one bit at its bit number; for
                    // example, bit number 3 gives 1 << 3 = 8.
                    if (mOtaSize == 1) {
                        FileTypeInfo fileType = mFileContentTypeInfos.get(0);
                        int bitMask = 1 << fileType.getBitNumber();
                        getDfuConfig().setFileIndicator(bitMask);
                    } else {
                        mIsMultiOta = true;
                        // Stops configuring once the counter has gone past the number of contents.
                        if (mCurrentIndex > mOtaSize) {
                            return;
                        }
                        // The queue is built on the first call only; for names [A, App Image, B]
                        // it holds 0, 2, 1.
                        if (mFileOtaIndexQueue == null) {
                            int appPatchIndex = 0;
                            mFileOtaIndexQueue = new ArrayDeque<Integer>();
                            for (int i = 0; i < mOtaSize; i++) {
                                String fileContent = mFileContentTypeInfos.get(i).getName();
                                if (appPatchName.equals(fileContent)) {
                                    appPatchIndex = i;
                                } else {
                                    mFileOtaIndexQueue.add(i);
                                }
                            }
                            mFileOtaIndexQueue.add(appPatchIndex);
                        }
                        // peek rather than poll: the head stays in place until
                        // otaFileProgressChanged removes it once that file has completed.
                        Integer otaFileIndex = mFileOtaIndexQueue.peek();
                        if (otaFileIndex == null) {
                            return;
                        }
                        // Only the head file's bit is set; a bit number of 31 gives a negative int
                        // and takes the -1 branch.
                        int bitMask = 0 | (1 << mFileContentTypeInfos.get(otaFileIndex).getBitNumber());
                        if (bitMask > 0) {
                            getDfuConfig().setFileIndicator(bitMask);
                        } else {
                            getDfuConfig().setFileIndicator(-1);
                        }
                        LogUtil.d(TAG, "configureDevOps = " + otaFileIndex + ", " + mOtaSize);
                    }
                }
            }
        } catch (LoadFileException e) {
            // A load failure is only logged; the config keeps the settings made above and the
            // procedure is still started.
            LogUtil.e(TAG, "load file error = " + e.getMessage());
        }
    }

    /**
     * One connect-and-send cycle: it initializes the adapter, connects when initialization reports
     * OK, and then configures and starts the OTA. In multi-file mode it runs again for each
     * remaining file.
     */
    private void startOtaUpgrade() {
        ConnectParams.Builder connectParamsBuilder = new ConnectParams.Builder()
                .address(mNewAddress).reconnectTimes(3);
        mDfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                // The connection is opened only once the adapter has reported its initialized
                // state.
                if (state == 258) {
                    LogUtil.d(TAG, "STATE_INIT_OK");
                    mDfuAdapter.connectDevice(connectParamsBuilder.build());
                } else if (state == 527) {
                    LogUtil.d(TAG, "STATE_PREPARED");
                    onDeviceConnected(mNewAddress);
                    mOtaDeviceInfo = mDfuAdapter.getOtaDeviceInfo();
                    getDfuConfig().setAddress(mNewAddress);
                    if (mOtaDeviceInfo != null) {
                        getDfuConfig().setProtocolType(mOtaDeviceInfo.getProtocolType());
                    } else {
                        getDfuConfig().setProtocolType(0);
                    }
                    onDfuProcessStarting(mNewAddress);
                    configureDevOps();
                    // The started state is shown only if the library accepts the procedure.
                    if (mDfuAdapter.startOtaProcedure(getDfuConfig(), mOtaDeviceInfo, true)) {
                        onDfuProcessStarted(mNewAddress);
                    }
                } else if (state == 269) {
                    // no action for this state
                } else if (state == 4097 || state == 4098) {
                    onDeviceDisconnected(mNewAddress);
                } else if (state == 8192 || state == 8193) {
                    onDfuAborted(mNewAddress);
                } else {
                    LogUtil.d(TAG, "onStateChanged state:" + state);
                }

            }

            @Override
            public void onError(int type, int errCode) {
                super.onError(type, errCode);
                LogUtil.d(TAG, "onError" + type + ", " + errCode);
                onDfuError(mNewAddress, type, errCode);
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo info) {
                super.onTargetInfoChanged(info);
                LogUtil.d(TAG, "onTargetInfoChanged");

            }

            @Override
            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                // Process state 258 is treated as the end of the current file, which moves on to
                // the next file or finishes the upgrade.
                if (state == 258) {
                    otaFileProgressChanged(mNewAddress);
                }
                LogUtil.d(TAG, "onProcessStateChanged: " + state);

            }

            @Override
            public void onProgressChanged(DfuProgressInfo info) {
                super.onProgressChanged(info);
                LogUtil.d(TAG, info.getProgress() + "%");
                onDfuProgressChanged(mNewAddress, info);
            }
        });
    }

    public void onDeviceConnected(String address) {
        LogUtil.i(TAG, "onDeviceConnected = " + address);
        runOnUiThread(() -> {
            isDfu = true;
            mFirmwareStart.setEnabled(false);
        });
    }

    public void onDfuProcessStarting(String address) {
        LogUtil.i(TAG, "onDfuProcessStarting = " + address);
        runOnUiThread(() -> {
            isDfu = true;
            mFirmwareStart.setEnabled(false);
        });
    }

    public void onDfuProcessStarted(String address) {
        LogUtil.i(TAG, "onDfuProcessStarted = " + address);
        runOnUiThread(() -> {
            isDfu = true;
            mFirmwareStart.setEnabled(false);
            // In multi-file mode the button text is left for the progress updates.
            if (!mIsMultiOta) {
                mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_ing));
            }
        });
    }

    private void onDfuProgressChanged(int progress, int currentIndex, int maxCount) {
        runOnUiThread(() -> {
            // Math.min keeps the shown file number within the count; index 2 of 3 shows "3 of 3",
            // and so does index 3.
            mFirmwareProgressTv.setText(getString(R.string.string_upgrade_firmware_send_file, Math.min(currentIndex + 1, maxCount), maxCount));
            mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_ing_progress, progress + "%"));
            mFirmwareTip.setText(getString(R.string.string_upgrade_firmware_tip));
        });
    }

    public void onDfuProgressChanged(String address, DfuProgressInfo info) {

        runOnUiThread(() -> {
            int progress = info.getProgress();
            mFirmwareProgressTv.setText(getString(R.string.string_upgrade_firmware_send_file, Math.min(info.getCurrentFileIndex() + 1, info.getMaxFileCount()), info.getMaxFileCount()));
            mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_ing_progress, progress + "%"));
            mFirmwareTip.setText(getString(R.string.string_upgrade_firmware_tip));
            // multi Ota
            if (mIsMultiOta) {
                mFirmwareProgressTv.setText(getString(R.string.string_upgrade_firmware_send_file, Math.min(mCurrentIndex + 1, mOtaSize), mOtaSize));
                // Using 1 when mOtaSize is 0 avoids dividing by zero.
                int maxProgress = (mOtaSize == 0) ? 1 : mOtaSize;
                progress = (progress + mCurrentIndex * 100) / maxProgress;
                mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_ing_progress, progress + "%"));
            } else {
                mFirmwareProgressTv.setText(getString(R.string.string_upgrade_firmware_send_file, Math.min(info.getCurrentFileIndex() + 1, info.getMaxFileCount()), info.getMaxFileCount()));
                mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_ing_progress, progress + "%"));
            }
            mFirmwareTip.setText(getString(R.string.string_upgrade_firmware_tip));
        });
    }

    public void onDeviceDisconnected(String address) {
        LogUtil.i(TAG, "onDeviceDisconnected = " + address);
        // Disconnects are ignored for device type 9, whose transfer runs through AtkDfuController.
        if (BleProfileManager.getInstance().getDeviceType() == 9){
            return;
        }
        runOnUiThread(() -> {
            // isDfu stays true here, so back navigation remains blocked after a failed connection.
            isDfu = true;
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(R.string.connect_fail));
        });
    }

    public void otaFileProgressChanged(String address) {
        LogUtil.i(TAG, "otaFileProgressChanged = " + address);
        runOnUiThread(() -> {
            // The finished head is dropped and the counter advanced; until every file is done, a
            // new cycle starts with the cached image info, so configureDevOps picks the next
            // index.
            if (mIsMultiOta) {
                mFileOtaIndexQueue.poll();
                mCurrentIndex++;
                if (mCurrentIndex == mOtaSize) {
                    otaFinished();
                } else {
                    startOtaUpgrade();
                }
            } else {
                otaFinished();
            }
        });
    }

    /**
     * Views are updated directly here, without runOnUiThread; the GATT path reaches this method
     * from inside a runOnUiThread block.
     */
    private void otaFinished() {
        LogUtil.i(TAG, "otaFinished");
        clearOtaInfo();
        mFirmwareProgressTv.setText("");
        AutoConnect.get().setDfuUpgrade(false);
        isDfu = false;
        isUpgradeFail = false;
        mFirmwareStart.setEnabled(false);
        mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_success));
        Toast.makeText(mContext, getString(R.string.string_upgrade_firmware_success), Toast.LENGTH_SHORT).show();
        // The new version becomes the stored device version, and the saved address is cleared so a
        // later isAgain launch has no address to reuse.
        SPUtils.getEditor(mContext,"FIRMWARE_INFO").putString("FIRMWARE_VERSION",mServiceVersion).putString("FIRMWARE_DEVICE_ADDRESS","").apply();
        SPUtils.put(mContext, "dfu_mode", false);
        //发送升级成功的消息
        mHandler.postDelayed(() -> {
            EventBus.getDefault().post(new MessageEvent("receive_firmware_upgrade_success"));
            onBackPressed();
        }, 2000);


    }


    /**
     * Resets the session state, so the next startOtaUpgrade reloads the image and rebuilds the
     * file queue.
     */
    private void clearOtaInfo() {
        mBinInfo = null;
        mFileContentTypeInfos = null;
        mDfuConfig = null;
        mOtaDeviceInfo = null;
        mIsMultiOta = false;
        mOtaSize = 0;
        mCurrentIndex = 0;
        mFileOtaIndexQueue = null;
    }

    /**
     * After an abort the session is reset and the button re-enabled for a retry.
     */
    public void onDfuAborted(String address) {
        LogUtil.i(TAG, "onDfuAborted = " + address);
        runOnUiThread(() -> {
            clearOtaInfo();
            mFirmwareProgressTv.setText("");
            isDfu = false;
            mFirmwareStart.setEnabled(true);
            mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_fail2));
            AutoConnect.get().setDfuUpgrade(false);
            SPUtils.put(mContext, "dfu_mode", false);
        });
    }

    /**
     * Resets the session and flags so a retry is possible; the message depends on whether
     * Bluetooth is enabled, and error code 269 adds the low-battery tip.
     */
    public void onDfuError(String address, int typeError, int errorCode) {
        LogUtil.i(TAG, "onError = " + address + typeError+","+errorCode);
        runOnUiThread(() -> {
            clearOtaInfo();
            mFirmwareProgressTv.setText("");
            isUpgradeFail = false;
            isDfu = false;
            AutoConnect.get().setDfuUpgrade(false);
            SPUtils.put(mContext, "dfu_mode", false);
            mFirmwareStart.setEnabled(true);
            if (!mBluetoothAdapter.isEnabled()) {
                mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable));
                mFirmwareTip.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable_tip));
            } else {
                mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_fail2));
                if (errorCode==269){
                    mFirmwareTip.setText(getString(R.string.string_low_battery_to_upgrade_firmware));
                }
            }
        });
    }

    /**
     * Shared entry point for the start button, an isAgain launch and the adapter turning on. It
     * disables the button and asks the presenter to download the file, or shows the Bluetooth-off
     * text when the adapter is disabled.
     */
    private void startUpgradeFirmware() {
        if (mBluetoothAdapter.isEnabled()) {
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(R.string.string_download_firmware_file));
            if (mPresenter != null) {
                // isDfu is set only when a presenter exists to run the download.
                isDfu = true;
                ((FirmwareXkyUpgradeContract.IFirmwareXkyUpgradePresenter) mPresenter).downloadFirmwareFile(mServiceVersion, mUrlPath);
            }
        } else {
            mFirmwareStart.setEnabled(false);
            mFirmwareStart.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable));
            mFirmwareTip.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        }
    }
}
