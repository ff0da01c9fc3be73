/*
 * Builds a custom watch face from a video and installs it on the connected watch. A recorded or
 * picked video goes to a trim screen, and the trimmed result comes back as a
 * "dial_video_cut_complete" event that becomes the dial background. Style choices from the adapter
 * tint and place the number and style images over that preview. When the presenter reports a ready
 * dial file, the file is pushed by a file transfer for watch types 9 and 10, or by a GATT DFU
 * procedure for type 3; the save button instead sends cached files plus style indices through
 * DeviceSyncManager. installingLiveData, BleManager's dial-pushing flag and the "dfu_mode_dial"
 * preference are set when a push starts and cleared on success or error, and the back key is
 * refused while the dial-pushing flag is set.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.realsil.sdk.dfu.model.DeviceInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.dial.DialWatchFaceCustomAdapter;
import com.cylalia.lib_core.adapter.dial.DialWatchFaceCustomStyleAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.DialCustomPresenter;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.DialResourceUtils;
import com.cylalia.lib_core.tool.DrawableUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.ImageUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ImagePickDialog;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.ProgressDialog;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.TrimVideo2Activity;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.TrimVideoActivity;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.VideoCameraActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bluetooth.WatchBleManager;

import mvp.contract.CustomDialView;
import mvp.contract.DialCustomView;

import storage.PathProvider;

public class DialWatchFaceCustomForVideoActivity extends BaseBluetoothDataActivity<CustomDialView> implements DialCustomView {
    private static final String TAG = DialWatchFaceCustomForVideoActivity.class.getSimpleName();
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * AndroidX requires. The picker hands back a null Uri when the user cancels, and
     * handlePickedVideo ignores that case.
     */
    ActivityResultLauncher<PickVisualMediaRequest> videoPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri ->
                    handlePickedVideo(uri));
    private AppCompatTextView installText;
    /**
     * Read once when the activity is constructed and may be null. Every shape decision in this
     * class treats null like a round watch, and the video and crop sizes fall back or are skipped
     * without it.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
    private ConstraintLayout showLayout;
    private AppCompatImageView backgroundImage;
    private AppCompatImageView numberImage;
    private AppCompatImageView upStyleImage;
    private AppCompatImageView downStyleImage;
    private AppCompatImageView backImage;
    private AppCompatTextView selectText;
    private AppCompatButton saveButton;
    private RecyclerView styleList;
    private ProgressBar installProgress;
    /**
     * Set only by loadDialBackground. The save button derives a file-name prefix from it, and the
     * install click scales the file at this path.
     */
    private String dialImagePath;
    private final Gson gson = new Gson();
    /**
     * Taken from the "post_index" extra, defaulting to 0. It names the cached preview file
     * dial_<index>.png and is stored in the WatchFaceData given to the presenter.
     */
    private int postIndex;
    private ProgressDialog loadingDialog6;
    private InstallDialog tipDialog;
    /**
     * Raw LiveData holding a Boolean, so every read casts it. postValue applies on the main thread
     * later, so getValue() straight after a post can still return the previous value.
     */
    private MutableLiveData installingLiveData = new MutableLiveData<>(false);
    /**
     * Captured from showLayout's drawing cache when install is tapped, then written to the custom
     * dial path after a successful push.
     */
    private Bitmap previewBitmap;
    private DialWatchFaceCustomAdapter dialAdapter = new DialWatchFaceCustomAdapter();
    private Uri tempImageUri;
    /**
     * Posted after a successful push and handed to hideLoadingWithCallback. The guard turns it
     * into a no-op once the install flag reads false.
     */
    private Runnable installSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            if ((Boolean) installingLiveData.getValue()) {
                onInstallComplete();
            }
        }
    };

    /**
     * Without watch info there is no target size for trimming, so nothing happens. Path resolution
     * runs on AppUtils.executor, and prepareVideo hops back to the UI thread to open the first
     * trim screen: count 15, duration 5000 ms, isDial true. openTrimVideo ignores isDial on that
     * route.
     */
    private void handlePickedVideo(final Uri uri) {
        if (watchInfo == null) {
            return;
        }
        final int width = watchInfo.getWidth();
        final int height = watchInfo.getHeight();
        if (null != uri) {
            AppUtils.executor.execute(() -> {
                prepareVideo(uri, false, width, height, 15, 5000, true);
            });
        }
    }

    private void showPushError(int errorCode) {
        // Only the code 0x10D selects the low-battery message; any other code shows the generic
        // failure text.
        if (errorCode == 0x10D) {
            showMessage(getString(R.string.string_dial_push_low_battery_tip));
        } else {
            showMessage(getString(R.string.string_dial_push_fail));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dial_watchface_custom;
    }

    /**
     * Touches views, so it must run on the UI thread; resetInstallUi provides that. It restores
     * the install button, sets progress to 100 and lets the screen sleep again. It also clears
     * BleManager's pushing state and the "dfu_mode_dial" preference, which releases the back-key
     * block.
     */
    private void resetInstallState() {
        installingLiveData.postValue(false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        installProgress.setProgress(100);
        installText.setText(getString(R.string.string_app_install));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BleManager.getInstance().setDialPushing(false);
        SPUtils.put(context, "dfu_mode_dial", false);
        BleManager.getInstance().finishDialPush();
    }

    /**
     * Called from the DFU callback. The message and the state reset are both posted to the UI
     * thread, in that order.
     */
    private void onInstallError(int errorCode) {
        runOnUiThread(() -> showPushError(errorCode));
        resetInstallUi();
    }

    /**
     * Runs when the DFU process reports state 258. It clears the push flags and posts
     * installSuccessRunnable through showLayout so the completion UI runs on the main thread. It
     * then registers a "custom" WatchFaceData whose preview path is the per-index PNG.
     */
    private void finishInstall() {
        BleManager.getInstance().setDialPushing(false);
        BleManager.getInstance().finishDialPush();
        SPUtils.put(context, "dfu_mode_dial", false);
        showLayout.post(installSuccessRunnable);
        String path = getCustomDialPath();
        WatchFaceData watchFaceData = new WatchFaceData();
        watchFaceData.setPos_index(postIndex);
        watchFaceData.setPreview(path);
        watchFaceData.setType("custom");
        presenter.showWatchFace(watchFaceData);
        // The bitmap is written on a separate thread to keep file IO off the UI thread. The
        // layout's drawing cache is dropped only after the write.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveBitmap(previewBitmap, path);
                showLayout.destroyDrawingCache();
            }
        }).start();
    }

    private void resetInstallUi() {
        runOnUiThread(() -> resetInstallState());
    }

    /**
     * Non-round watches get the image clipped with the watch's corner radius and size; round
     * watches or missing watch info load it unclipped. Any loaded background makes installing
     * possible, so the install button is enabled here.
     */
    private void loadDialBackground(String path) {
        this.dialImagePath = path;
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            ImageLoader.with(context).loadRounded(path, backgroundImage, watchInfo.getCorners(), watchInfo.getWidth(), watchInfo.getHeight());
        } else {
            ImageLoader.with(context).load(path, backgroundImage);
        }
        installText.setEnabled(true);
    }

    private void showTipDialog() {
        // Built once and reused on later calls; confirming only dismisses it.
        if (tipDialog == null) {
            tipDialog = new InstallDialog(this);
            tipDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    tipDialog.dismiss();
                }
            });
        }
        tipDialog.show();
    }

    @Override
    public void showDialCustomList(List dialCustomList) {

    }

    @Override
    public void onUploadStart() {
    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    public void showDialCustomEmpty() {

    }

    @Override
    public void showDialCustomFailed() {

    }

    @Override
    public void onUploadProgress(int progress) {

    }

    @Override
    public boolean isShowToolbar() {
        return false;
    }

    @Override
    public void showDialCustomUploaded(DialCustomUploadResp dialCustomUpload) {

    }

    /**
     * Built on first use and then reused, non-cancelable so a transfer cannot be hidden by a tap
     * outside it. show() can throw once the activity window is no longer valid, and that exception
     * is only printed.
     */
    private void showLoading2(int progress) {
        if (loadingDialog6 == null) {
            loadingDialog6 = new ProgressDialog(this).build();
            loadingDialog6.setCancelable(false);
        }
        loadingDialog6.setProgress(progress);
        try {
            loadingDialog6.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialFileFailed() {
    }

    /**
     * DFU path for watch type 3. The adapter reports state 258 (logged as STATE_INIT_OK), which
     * triggers a connect. State 527 (logged as STATE_PREPARED) then builds the config and starts
     * OTA. States 4097 and 4098 reset with a connect-failure message, and process state 258
     * completes via finishInstall.
     */
    private void startOtaDfu(String filePath) {
        final GattDfuAdapter dfuAdapter = GattDfuAdapter.getInstance(context);
        String deviceAddress = UserOperationManager.get().getMac();
        BleManager.getInstance().setDialPushing(true);
        // The device address comes from UserOperationManager. The builder is built only once
        // initialization succeeds, allowing 3 reconnect attempts.
        final ConnectParams.Builder builder = new ConnectParams.Builder().address(deviceAddress).reconnectTimes(3);
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            private void updateProgress(final DfuProgressInfo progressInfo) {
                installProgress.setProgress(progressInfo.getProgress());
                installText.setText(getString(R.string.string_app_dial_pushing) + progressInfo.getProgress() + "%");
            }

            @Override
            public void onError(int type, int code) {
                super.onError(type, code);
                LogUtils.d(TAG, "onError" + type + ", " + code);
                onInstallError(code);
            }

            @Override
            public void onProcessStateChanged(int processState, Throughput throughput) {
                super.onProcessStateChanged(processState, throughput);
                // Only this process-state value counts as completion. It shares the number 258
                // with the init state in onStateChanged, but arrives through a different callback.
                if (processState == 258) {
                    finishInstall();
                }
                LogUtils.d(TAG, "onProcessStateChanged: " + processState);
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                // The callback's progress is applied to views only through runOnUiThread.
                runOnUiThread(() -> updateProgress(progressInfo));
            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == 258) {
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    dfuAdapter.connectDevice(builder.build());
                } else if (state == 527) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    // The protocol type is copied from the device the adapter connected to,
                    // falling back to 0 when no device info is available.
                    DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(deviceAddress);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(filePath);
                    dfuConfig.setFileSuffix("bin");
                    if (deviceInfo != null) {
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }
                    // Turns on the SDK's battery check with threshold 30; an error it raises
                    // reaches onError and then showPushError.
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);

                    // Set just before OTA starts, and cleared again in finishInstall or
                    // resetInstallState.
                    SPUtils.put(context, "dfu_mode_dial", true);
                    dfuAdapter.startOtaProcedure(dfuConfig);
                } else if (state == 4097 || state == 4098) {
                    showMessage(getString(R.string.connect_fail));
                    resetInstallUi();
                } else if (state == 8192 ||
                        state == 8193) {
                    LogUtils.d(TAG, "dfu abort");
                } else {
                    LogUtils.d(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
                super.onTargetInfoChanged(deviceInfo);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }
        });
    }

    /**
     * Opens this screen through AppNavigator rather than an explicit Intent.
     */
    public static void launch(Context context) {
        AppNavigator.getInstance().openDialCustomForVideo(context);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing extra leaves the slot index at 0, so the preview is saved as dial_0.png.
        postIndex = getIntent().getIntExtra("post_index", 0);
        String path = DialResourceUtils.getDefaultDialPath(context);
        // Starts the default background load, then passes the same path to the adapter so its
        // style list starts from that background.
        loadDialBackground(path);
        dialAdapter.setBackgroundPath(path);
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            float radius = AppUtils.dpToPx(185.0F);
            // Draws a black placeholder 185 dp tall, with width and corner radius scaled by the
            // watch's aspect. Example at density 3 (185 dp = 555 px) for a 240x280 watch with
            // corners 40: width (int)(240/280*555) = 475, corner (int)(555*40/280) = 79. The float
            // casts stop integer division from truncating the ratio to 0.
            backgroundImage.setImageDrawable(DrawableUtils.createRoundRect((int) ((float) watchInfo.getWidth() / watchInfo.getHeight() * radius), (int) radius, (int) (radius * ((float) watchInfo.getCorners() / watchInfo.getHeight())), "#000000", 0, getResources().getColor(R.color.black)));
        } else {
            float radius = AppUtils.dpToPx(185.0F);
            // Round or unknown watches get a 185 dp black circle instead.
            backgroundImage.setImageDrawable(DrawableUtils.createOval((int) radius, (int) radius, "#000000", 0, getResources().getColor(R.color.black)));
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        immersionBar = ImmersionBar.y0(this);
        // The two branches pass different boolean flags and a different navigation-bar colour
        // resource depending on SettingsManager.debugMode.
        if (SettingsManager.debugMode) {
            immersionBar.o0(false)
                    .R(R.color.color_dark_navigationbar)
                    .T(false);
        } else {
            immersionBar.o0(true)
                    .R(R.color.color_write)
                    .T(true);
        }
        immersionBar.J();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setTitle3(getString(R.string.string_dial_picture));
        backgroundImage = findViewById(R.id.iv_bg);
        numberImage = findViewById(R.id.iv_num);
        upStyleImage = findViewById(R.id.iv_up_style);
        downStyleImage = findViewById(R.id.iv_down_style);
        backImage = findViewById(R.id.iv_back);
        installText = findViewById(R.id.tv_install);
        showLayout = findViewById(R.id.layout_show);
        installProgress = findViewById(R.id.pb_install);
        selectText = findViewById(R.id.iv_selet);
        styleList = findViewById(R.id.rv_list);
        saveButton = findViewById(R.id.btn_save);
        // Install starts off and disabled; loadDialBackground enables the button once a background
        // path has been set.
        installingLiveData.postValue(false);
        installText.setEnabled(false);
        styleList.setLayoutManager(new LinearLayoutManager(this));
        styleList.setAdapter(dialAdapter);
        selectText.setText("+更换视频");
        // Draws the default style selection before any listener can fire.
        refreshStyleImages();
        setLoadingMessage(getString(R.string.string_installing));
        initListeners();
    }

    /**
     * All images come from the first child adapter of dialAdapter. The number image is indexed by
     * number style, and the up and down images by [numberStyle][upIndex or downIndex]. The colour
     * string goes through Color.parseColor, which throws on a malformed value. SRC_IN keeps each
     * image's alpha and replaces its colour.
     */
    private void refreshStyleImages() {
        numberImage.setImageResource(((DialWatchFaceCustomStyleAdapter) dialAdapter.getAdapters().get(0)).getNumberImages()[dialAdapter.getNumberStyleIndex()]);
        upStyleImage.setImageResource(((DialWatchFaceCustomStyleAdapter) dialAdapter.getAdapters().get(0)).getStyleImages()[dialAdapter.getNumberStyleIndex()][dialAdapter.getUpStyleIndex()]);
        downStyleImage.setImageResource(((DialWatchFaceCustomStyleAdapter) dialAdapter.getAdapters().get(0)).getStyleImages()[dialAdapter.getNumberStyleIndex()][dialAdapter.getDownStyleIndex()]);
        String color = ((DialWatchFaceCustomStyleAdapter) dialAdapter.getAdapters().get(0)).getColors()[dialAdapter.getColorIndex()];
        numberImage.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        upStyleImage.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        downStyleImage.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        int rp = dialAdapter.getNumberPosition();
        int pw = 0, ph = 0;
        // The placement box is 30x70 dp for non-round watches and 50x50 dp for round ones, then
        // the adapter positions numberImage at the chosen position inside it.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            pw = (int) AppUtils.dpToPx(30);
            ph = (int) AppUtils.dpToPx(70);
        } else {
            pw = (int) AppUtils.dpToPx(50);
            ph = (int) AppUtils.dpToPx(50);
        }
        ((DialWatchFaceCustomStyleAdapter) dialAdapter.getAdapters().get(0)).setNumberPosition(numberImage, rp, pw, ph);
    }

    private void initListeners() {
        installText.setOnClickListener(this);
        selectText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The millisecond timestamp gives each screen instance a distinct target file. Request 101
        // later crops from this Uri.
        tempImageUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");
        // All seven values the adapter reports are dropped; the change just triggers a redraw from
        // the adapter's current indices.
        dialAdapter.setListener((wp, wIndex, rp, bgp, cp, pp, ss) ->
                onStyleChanged(wp, wIndex, rp, bgp, cp, pp, ss));
    }

    /**
     * Resets the install UI in the same way as resetInstallState and shows a success message, but
     * leaves BleManager's flags and the DFU preference untouched.
     */
    private void onInstallComplete() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        installingLiveData.postValue(false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        installProgress.setProgress(100);
        installText.setText(getString(R.string.string_app_install));
        showMessage(getString(R.string.string_dial_push_success));
    }

    /**
     * Shows the "installing" tip as a side effect whenever it returns true, so callers only need
     * to return.
     */
    private boolean isInstalling() {
        if ((Boolean) installingLiveData.getValue()) {
            showMessage(getString(R.string.string_dial_tip_installing));
            return true;
        }
        return false;
    }

    private void onStyleChanged(int wp, int wIndex, int rp, int bgp, int cp, int pp, int ss) {
        refreshStyleImages();
    }

    private void hideLoading3() {
        if (loadingDialog6 != null) {
            loadingDialog6.dismiss();
        }
    }

    /**
     * An empty path opens nothing. Cache clearing is queued on the executor and not awaited before
     * the trim screen starts. Only the second trim screen receives isDial.
     */
    private void openTrimVideo(String video, boolean isV2Activity, int pw, int ph, int mc, long dur, boolean isDial) {
        if (!TextUtils.isEmpty(video)) {
            clearCacheDirs();
            if (isV2Activity) {
                TrimVideo2Activity.start(this, video, pw, ph, mc, dur, isDial);
            } else {
                TrimVideoActivity.start(this, video, pw, ph, mc, dur);
            }
        }
    }

    /**
     * Runs on the executor thread. The Uri is resolved to a path there, and the activity launch is
     * posted back to the UI thread.
     */
    private void prepareVideo(Uri uri, boolean isV2Activity, int pw, int ph, int mc, long dur, boolean isDial) {
        String videoPath = AppUtils.getPathFromUri(context, uri);
        runOnUiThread(() -> openTrimVideo(videoPath, isV2Activity, pw, ph, mc, dur, isDial));
    }

    /**
     * The presenter hands over the dial file path. Everything below runs on the UI thread: it
     * shows 0%, keeps the screen on and sets the pushing flag. Watch types 9 and 10 use
     * FirmwareTransfer in single mode, type 3 uses DFU, and any other type stops after those UI
     * changes.
     */
    @Override
    public void onDialFileReady(String ss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installText.setText(getString(R.string.string_app_dial_pushing) + 0 + "%");
                installProgress.setProgress(0);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                BleManager.getInstance().setDialPushing(true);
                if (WatchBleManager.getInstance().getWatchType() == 9
                        || WatchBleManager.getInstance().getWatchType() == 10) {
                    FirmwareTransfer.getInstance().startFromFile(ss, FirmwareTransfer.MODE_SINGLE, new FirmwareTransfer.TransferListener() {
                        private void showPushFailed() {
                            showMessage(getString(R.string.string_dial_push_fail));
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        private void showPushProgress(int progress) {
                            installProgress.setProgress(progress);
                            installText.setText(getString(R.string.string_app_dial_pushing) + progress + "%");
                        }

                        @Override
                        public void onProgressChanged(int status, int progress, int sn) {
                            runOnUiThread(() -> showPushProgress(status));
                        }

                        @Override
                        public void onError(int err) {
                            runOnUiThread(() -> showPushFailed());
                            // Posted after the failure message, so the button reset lands after it
                            // on the UI thread.
                            resetInstallUi();
                        }

                        @Override
                        public void onSuccess() {
                            // Mirrors finishInstall, except the completion UI is delayed 100 ms
                            // through installText. This path never sets "dfu_mode_dial", so it
                            // does not clear it either.
                            BleManager.getInstance().setDialPushing(false);
                            BleManager.getInstance().finishDialPush();
                            installText.postDelayed(installSuccessRunnable, 100);
                            String path = getCustomDialPath();
                            WatchFaceData watchFaceData = new WatchFaceData();
                            watchFaceData.setPos_index(postIndex);
                            watchFaceData.setPreview(path);
                            watchFaceData.setType("custom");
                            presenter.showWatchFace(watchFaceData);
                            // Writes the preview off the UI thread, then drops showLayout's
                            // drawing cache.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapUtils.saveBitmap(previewBitmap, path);
                                    showLayout.destroyDrawingCache();
                                }
                            }).start();
                        }
                    });
                } else if (WatchBleManager.getInstance().getWatchType() == 3) {
                    startOtaDfu(ss);
                }
            }
        });
    }

    @Override
    protected CustomDialView createPresenter() {
        // The presenter receives this activity as its DialCustomView and reports back through
        // onDialFileReady.
        return new DialCustomPresenter(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Branches are tested in order. 101 is a successful capture into tempImageUri, which is
        // cropped into a new timestamped PNG in the dial directory.
        if (requestCode == 101
                && resultCode == Activity.RESULT_OK) {
            Uri outPutUri = Uri.fromFile(
                    new File(getDialDirectory(), "customDail" + System.currentTimeMillis() + ".png"));
            cropImage(tempImageUri, outPutUri);
        } else if (requestCode == 103
                && resultCode == Activity.RESULT_OK) {
            {
                if (null == intent || null == intent.getData()) {
                    return;
                }
                Uri outPutUri = Uri.fromFile(new File(getDialDirectory(),
                        "customDail" + System.currentTimeMillis() + ".png"));
                Uri inputUri = intent.getData();
                // A file copy of the picked image is preferred as the crop source; the raw content
                // Uri is used only when no file can be made.
                File srcFile = BitmapUtils.uriToFile(context, inputUri);
                if (null != srcFile) {
                    cropImage(Uri.fromFile(srcFile), outPutUri);
                } else {
                    cropImage(inputUri, outPutUri);
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.error("photo cut error");
        } else {
            {
                switch (requestCode) {
                    case UCrop.REQUEST_CROP:
                        if (resultCode == RESULT_OK) {
                            // The crop output path is persisted under the "dail" store with key
                            // "dial_custom_bg" before it is displayed.
                            String path = UCrop.getOutput(intent).getPath();
                            SPUtils.putString(context, "dail", "dial_custom_bg", path);
                            loadDialBackground(path);
                        }
                        break;
                    case 104:
                        if (intent == null) return;
                        // Video results are resolved through the "_data" column. An empty result
                        // or missing watch info opens nothing; otherwise the first trim screen
                        // opens at watch size, count 15, duration 5000 ms.
                        String filePath = getVideoPath(intent.getData());
                        if (!TextUtils.isEmpty(filePath)) {
                            if (null != watchInfo) {
                                TrimVideoActivity.start(this, filePath, watchInfo.getWidth(), watchInfo.getHeight(), 15, 5000);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Null Uris abort silently. Missing external storage only shows a message and the crop still
     * starts. The aspect is watch width:height with a maximum of the watch size, or 1:1 with a 100
     * dp square when watch info is absent, and output is compressed as JPEG.
     */
    private void cropImage(Uri srcUri, Uri destUri) {
        if (null == srcUri || null == destUri)
            return;
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            showMessage(getString(R.string.no_external_storage));
        }
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setCropFrameStrokeWidth(10);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        UCrop uCrop = UCrop.of(srcUri, destUri).withAspectRatio(watchInfo != null ? watchInfo.getWidth() : 1, watchInfo != null ? watchInfo.getHeight() : 1)
                .withMaxResultSize(watchInfo != null ? watchInfo.getWidth() : (int) NumberUtils.dpToPx(100), watchInfo != null ? watchInfo.getHeight() : (int) NumberUtils.dpToPx(100))
                .withOptions(options);
        uCrop.start(this);
    }

    /**
     * Deletes the cache root and download directories on the executor; callers do not wait for the
     * deletion to finish.
     */
    private void clearCacheDirs() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                String cacheRoot = PathProvider.getCacheRoot(DialWatchFaceCustomForVideoActivity.this);
                String downloadPath = PathProvider.getDownloadPath(DialWatchFaceCustomForVideoActivity.this);
                FileUtils.deletePath(cacheRoot);
                FileUtils.deletePath(downloadPath);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked only by BleManager's pushing flag, not by installingLiveData. The
        // dialog has no action beyond acknowledging.
        if (!BleManager.getInstance().isDialPushing()) {
            super.onBackPressed();
        } else {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(R.string.string_tip))
                    .setMessage(getString(R.string.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(R.string.string_good), null).create().show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_install) {
            // The preview is captured before any precondition check, so it reflects the layout
            // even when the tap is rejected.
            showLayout.buildDrawingCache();
            previewBitmap = showLayout.getDrawingCache();
            if (!BleManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showMessage(getString(R.string.please_open_bluetooth));
                return;
            }
            // Install requires Bluetooth on and a connection state equal to 2; either failure
            // leaves the flag and button untouched.
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                showMessage(getString(R.string.please_connect_device_first));
                return;
            }
            installingLiveData.postValue(true);
            installText.setClickable(false);
            installText.setSelected(true);
            installText.setText(getString(R.string.string_installing));
            // Scales the background file in two steps, 0.74 then 1.0.
            ImageUtils.scale(dialImagePath, 0.74f);
            ImageUtils.scale(dialImagePath, 1.0f);
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_selet) {
            if (isInstalling()) {
                return;
            }
            new ImagePickDialog(this, new ImagePickDialog.OnOptionClickListener() {
                @Override
                public void onFirstOptionClick() {
                    PermissionHelper.getInstance().requestPermissions(DialWatchFaceCustomForVideoActivity.this,
                            () -> {
                                clearCacheDirs();
                                Intent intent = new Intent(DialWatchFaceCustomForVideoActivity.this, VideoCameraActivity.class);
                                if (watchInfo != null) {
                                    intent.putExtra("wP", watchInfo.getWidth());
                                    intent.putExtra("hP", watchInfo.getHeight());
                                    intent.putExtra("count", 15);
                                    intent.putExtra("duration", 5000L);
                                }
                                startActivity(intent);
                            },
                            "android.permission.CAMERA",
                            "android.permission.RECORD_AUDIO");
                }

                @Override
                public void onSecondOptionClick() {
                    // The system photo picker restricted to videos; its result arrives at
                    // handlePickedVideo.
                    videoPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                            .build());
                }
            }).show();
        } else if (id == R.id.btn_save) {
            if (!BleManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showMessage(getString(R.string.please_open_bluetooth));
                return;
            }
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                showMessage(getString(R.string.please_connect_device_first));
                return;
            }
            // Save checks Bluetooth and connection before the install flag, so a disconnected
            // watch reports that first.
            if (isInstalling()) {
                return;
            }
            if (TextUtils.isEmpty(dialImagePath)) {
                return;
            }
            // Takes the name between the last separator and the last ".gif". For example
            // "/x/clip.gif" gives "clip". The path must contain ".gif" after its last separator,
            // or substring throws.
            String fName = dialImagePath.substring(dialImagePath.lastIndexOf(File.separator) + 1, dialImagePath.lastIndexOf(".gif"));
            ArrayList<String> files = FileUtils.findFiles(PathProvider.getCacheRoot(this), fName);
            saveButton.setEnabled(false);
            // Marks pushing and sets the preference before sending; onError and onSuccess clear
            // both.
            BleManager.getInstance().setDialPushing(true);
            SPUtils.put(context, "dfu_mode_dial", true);
            DeviceSyncManager.getInstance().sendFileList(files, dialAdapter.getNumberStyleIndex(), dialAdapter.getColorIndex(), dialAdapter.getNumberPosition(),
                    dialAdapter.getUpStyleIndex(), dialAdapter.getDownStyleIndex(), new DeviceSyncManager.TransferCallback() {
                        @Override
                        public void onStarted() {
                        }

                        private void showLoadingStep(int step) {
                            showLoading2(step);
                            saveButton.setText(getString(R.string.string_installing));
                        }

                        private void postLoadingStep(int step) {
                            runOnUiThread(() -> showLoadingStep(step));
                        }

                        @Override
                        public void onProgress(int progress, int total, int speedKbps, int fileIndex) {
                            // Each progress value is posted to the UI thread, and postLoadingStep
                            // posts once more before updating the dialog and the button text.
                            runOnUiThread(() -> postLoadingStep(progress));
                        }

                        @Override
                        public void onError(int errorCode) {
                            saveButton.setText(getString(R.string.string_save));
                            saveButton.setEnabled(true);
                            hideLoading3();
                            BleManager.getInstance().setDialPushing(false);
                            SPUtils.put(context, "dfu_mode_dial", false);
                            DeviceSyncManager.getInstance().showErrorToast(errorCode, "error " + errorCode);
                        }

                        @Override
                        public void onSuccess(String msg) {
                            saveButton.setText(getString(R.string.string_save));
                            saveButton.setEnabled(true);
                            hideLoading3();
                            BleManager.getInstance().setDialPushing(false);
                            SPUtils.put(context, "dfu_mode_dial", false);
                            showTipDialog();
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are routed through onBackPressed and consumed, so the pushing check applies
        // to the hardware key too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds Pictures/<uid>/customDialCache/dial_<postIndex>.png, creating the directory and an
     * empty file; post index 2 gives dial_2.png.
     */
    private String getCustomDialPath() {
        File targetDirectory = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "customDialCache");
        FileUtils.createDir(targetDirectory);
        File result = new File(targetDirectory, "dial_" + postIndex + ".png");
        FileUtils.createFile(result);
        return result.getPath();
    }

    @Override
    public void onMessageEvent(final EventMessage eventBusMessage) {
        super.onMessageEvent(eventBusMessage);
        String action = eventBusMessage.getAction();
        // A "connected" event runs the success runnable through the base loading helper and also
        // finishes directly when the install flag reads true.
        if ("connected".equals(action)) {
            hideLoadingWithCallback(installSuccessRunnable);
            if ((Boolean) installingLiveData.getValue()) {
                onInstallComplete();
            }
        } else if ("dial_video_cut_complete".equals(action)) {
            // The event data is the trimmed file path and becomes the new background.
            loadDialBackground((String) eventBusMessage.getData());
        }
    }

    /**
     * Returns null for a null URI, a null or empty cursor, or a provider without a "_data"
     * column.
     */
    public String getVideoPath(Uri uri) {
        if (uri == null) return null;

        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        String path = null;
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
            } finally {
                // Closing in finally releases the cursor even if reading the column throws.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Creates Pictures/<uid>/dail if needed; crop outputs are named customDail<millis>.png inside
     * it.
     */
    private File getDialDirectory() {
        File targetDir = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(targetDir);
        return targetDir;
    }
}
