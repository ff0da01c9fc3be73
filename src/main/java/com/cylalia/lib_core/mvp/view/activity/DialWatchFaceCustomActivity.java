/*
 * Lets the user build a custom watch face from a cropped photo plus a number style, upper and
 * lower style images and a tint, preview it, and push it to the connected watch. Images come from
 * the camera or the system photo picker and go through UCrop, sized to the watch's pixel
 * dimensions, before becoming the preview background. Pushing uses one of three routes:
 * DeviceSyncManager raw sends from the install text and the save button, FirmwareTransfer for
 * watch types 9 and 10, or the GATT DFU adapter for type 3. While a route runs, BleManager's
 * transferring flag is set, and most routes also set the "dfu_mode_dial" preference. Success or
 * error clears them again. A successful install also reconnects, stores a PNG of the composed
 * layout for the slot and hands a WatchFaceData to the presenter.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.photopicker.ActivityResultContracts;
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
import app.bluetooth.WatchBleManager;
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
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import mvp.contract.CustomDialView;
import mvp.contract.DialCustomView;

/**
 * Activity that binds the preview layout and runs the install state machine. The installing
 * LiveData is the shared flag that clicks, the "connected" event and the posted checker read to
 * decide whether an install is running and when to report success.
 */
public class DialWatchFaceCustomActivity extends BaseBluetoothDataActivity<CustomDialView> implements DialCustomView {
    private static final String TAG = "DialWatchFaceCustomActivity";
    private AppCompatTextView installText;
    private ProgressBar installProgress;
    private AppCompatTextView selectText;
    private AppCompatImageView backgroundImage;
    private AppCompatImageView numberImage;
    private AppCompatImageView upStyleImage;
    private AppCompatImageView downStyleImage;
    private AppCompatImageView backImage;
    private AppCompatButton saveButton;
    private RecyclerView styleList;

    private ProgressDialog progressDialog;
    /**
     * Holds the style selections (number style, colour index, number position, up and down style)
     * that refreshStyleViews and both raw sends read. Its first data item is cast to
     * DialWatchFaceCustomStyleAdapter to reach the image and colour tables.
     */
    private DialWatchFaceCustomAdapter adapter = new DialWatchFaceCustomAdapter();
    /**
     * Read once when the activity object is created. When it is null, the layout, crop and
     * number-size code fall back to their round or square branches.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
    private final Gson gson = new Gson();
    /**
     * Raw MutableLiveData used as a Boolean flag; every getValue is cast to Boolean, so it must
     * never hold null. postValue delivers on the main thread later, so a read straight after a
     * post can still see the previous value.
     */
    private MutableLiveData installing = new MutableLiveData<>(false);
    private ConstraintLayout layoutShow;
    /**
     * Snapshot of layoutShow's drawing cache, taken when install is tapped. After success it is
     * written to the preview path on a background thread, and only then is the cache destroyed.
     */
    private Bitmap dialBitmap;
    /**
     * Path of the image currently shown as background; the install handler reads its bytes to
     * build the pixel packets.
     */
    private String picturePath;
    /**
     * Watch-face slot index from the "post_index" extra. It names the preview file and is stored
     * in each WatchFaceData.
     */
    private int posIndex;
    private InstallDialog tipDialog;
    /**
     * Kept only so onDestroy can abort and close a DFU session that startOtaUpgrade started.
     */
    private GattDfuAdapter dfuAdapter;

    /**
     * 启动表盘界面
     * @param context
     */
    public static void startDialWatchFace(Context context) {
        AppNavigator.getInstance().startDialWatchFaceCustom(context);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives slot 0.
        posIndex = intent.getIntExtra("post_index", 0);
        //设置默认背景图
        String bgPath = DialResourceUtils.getDefaultBackgroundPath(context);
        // The default background is both previewed and handed to the adapter, so picturePath
        // already has a value before the user picks anything.
        showDialPreview(bgPath);
        adapter.setBackgroundPath(bgPath);
        // Non-round watches get a rounded rectangle at a fixed 185dp height with the watch's
        // aspect ratio, and a corner radius in the same ratio to height as on the watch. Example:
        // for a 240x280 watch with corner 40, if dp2px(185) gives 555, the drawable is 475x555
        // with radius 79.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            float dpScale = AppUtils.dp2px(185);
            float scaleValue =  (float) watchInfo.getWidth() / (float) watchInfo.getHeight();
            backgroundImage.setImageDrawable(DrawableUtils.createRoundRectDrawable((int) (dpScale * scaleValue), (int) dpScale,
                 (int) (dpScale * ((float) watchInfo.getCorners() / (float) watchInfo.getHeight())), "#000000", 0, getResources().getColor(ColorRes.black)));
        }else {
            // Round watches, and a null watchInfo, get a black circle 185dp across.
            float dpScale = AppUtils.dp2px(185);
            backgroundImage.setImageDrawable(DrawableUtils.createOvalDrawable((int) dpScale, (int) dpScale, "#000000", 0, getResources().getColor(ColorRes.black)));
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        immersionBar = ImmersionBar.with(this);
        // debugMode selects light status icons on a dark navigation bar; otherwise dark icons on a
        // white bar.
        if (SettingsManager.debugMode) {
            immersionBar.statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        // init applies the chained settings; none of them take effect before this call.
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_watchface_custom;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setTitle3(getString(StringResourceIds.string_dial_picture));
        // Views are bound here, so helpers that touch them, such as refreshStyleViews and the
        // enabling in showDialPreview, depend on initEvent having run.
        backgroundImage = findViewById(ViewIds.iv_bg);
        numberImage = findViewById(ViewIds.iv_num);
        upStyleImage = findViewById(ViewIds.iv_up_style);
        downStyleImage = findViewById(ViewIds.iv_down_style);
        backImage = findViewById(ViewIds.iv_back);
        installText = findViewById(ViewIds.tv_install);
        layoutShow = findViewById(ViewIds.layout_show);
        installProgress = findViewById(ViewIds.pb_install);
        selectText = findViewById(ViewIds.iv_selet);
        styleList = findViewById(ViewIds.rv_list);
        saveButton = findViewById(ViewIds.btn_save);

        // Starts with no install running. Because the value is posted, it lands on the next
        // main-thread pass.
        installing.postValue(false);

        // Install stays disabled until showDialPreview has a background path to send.
        installText.setEnabled(false);

        styleList.setLayoutManager(new LinearLayoutManager(this));
        styleList.setAdapter(adapter);
        // Draws the number and style overlays from the adapter's default selections before the
        // user changes any of them.
        refreshStyleViews();
        setLoadingMessage(getString(StringResourceIds.string_installing));
        // Listeners are wired last because initListeners also creates photoUri and connects the
        // adapter's style callback.
        initListeners();
    }

    /**
     * The photo-picker launcher is registered as a field initializer, so registration happens
     * before the activity starts, as the Activity Result API requires. The picked Uri, or null on
     * cancel, goes to onImagePicked.
     */
    private ActivityResultLauncher pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
            (Uri uri) -> onImagePicked(uri));
    private Uri photoUri;
    /**
     * Request code that onActivityResult matches for a picker started with startActivityForResult.
     * The photo-picker launcher above does not use it.
     */
    private static final int REQUEST_CODE_SELECET_PIC = 103;

    /**
     * Camera capture writes into photoUri, so initListeners must have created it first. Request
     * code 101 is what onActivityResult matches to crop that same Uri. Any failure to start, such
     * as no camera app being present, shows open_camera_fail instead.
     */
    private void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            this.startActivityForResult(intent, 101);
        } catch (Exception e) {
            showMessage(getString(StringResourceIds.open_camera_fail));
            e.printStackTrace();
        }
    }

    private void pickImage() {
        // Limits the system picker to images.
        pickMediaLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
    }

    /**
     * Records the path as the one to install and loads it into the preview. Non-round watches get
     * it clipped to the watch's corner radius and size; round watches get it as is. Install is
     * then enabled.
     */
    private void showDialPreview(String path) {
        picturePath = path;
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            ImageLoader.with(context).loadRounded(path, backgroundImage,
                    watchInfo.getCorners(), watchInfo.getWidth(), watchInfo.getHeight());
        } else {
            ImageLoader.with(context).load(path, backgroundImage);
        }
        installText.setEnabled(true);
    }

    /**
     * One dialog is created lazily and reused; its confirm button only dismisses it. It is shown
     * after a successful save.
     */
    private void showTipDialog() {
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

    /**
     * Lazily builds a non-cancelable progress dialog, then updates the percentage and shows it
     * again on every call. Any exception from showing is printed and ignored, so a progress tick
     * does not end the activity.
     */
    private  void showProgressDialog( int progress){
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this).build();
            progressDialog.setDialogCancelable(false);
        }
        progressDialog.setProgress(progress);
        try {
            progressDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DFU route for watch type 3. It initializes the shared GattDfuAdapter with a callback and
     * connects to the stored MAC once the adapter reports STATE_INIT_OK. Once it reports
     * STATE_PREPARED, it builds a DfuConfig and starts the OTA procedure. Process state 258 leads
     * to the success path, while onError or a disconnect/connect-failed state leads to the reset.
     * Both paths clear the transferring flag and reconnect.
     */
    private void startOtaUpgrade(String filePath) {
        GattDfuAdapter mDfuAdapter = GattDfuAdapter.getInstance(context);
        // Stored so onDestroy can abort and close this session.
        dfuAdapter = mDfuAdapter;
        String address = UserOperationManager.get().getMac();
        // Marks BLE as busy before the DFU adapter takes the link; the flag also makes
        // onBackPressed refuse to leave.
        BleManager.getInstance().setTransferring(true);
        // The builder stays unbuilt until STATE_INIT_OK and allows up to three reconnect attempts.
        ConnectParams.Builder params = new ConnectParams.Builder()
                .address(address)
                .reconnectTimes(3);
        mDfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onError(int source, int errorCode) {
                super.onError(source, errorCode);
                LogUtils.d(TAG,"onError"+source+", "+errorCode);
                // errorCode goes on to showInstallFailure, where 269 selects the low-battery tip.
                onInstallError(errorCode);
            }

            @Override
            public void onProcessStateChanged(int processState, Throughput throughput) {
                super.onProcessStateChanged(processState, throughput);
                // Only this process state triggers saveInstalledDial; every state is logged.
                if (processState == 258) {
                    saveInstalledDial();
                }
                LogUtils.d(TAG, "onProcessStateChanged: " + processState);
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                // Progress views are updated through runOnUiThread, so they are touched on the
                // main thread whichever thread the DFU callback uses.
                runOnUiThread(() -> updateProgress(progressInfo));
            }

            //进度更新
            private void updateProgress(DfuProgressInfo progressInfo) {
                installProgress.setProgress(progressInfo.getProgress());
                installText.setText(getString(StringResourceIds.string_app_dial_pushing)
                        + progressInfo.getProgress() + "%");
            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                // The connect is issued only after the adapter reports that initialization
                // succeeded.
                if (state == DfuAdapter.STATE_INIT_OK) {
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    mDfuAdapter.connectDevice(params.build());
                } else if (state == DfuAdapter.STATE_PREPARED) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    // May be null, in which case the protocol type falls back to 0.
                    DeviceInfo deviceInfo = mDfuAdapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(address);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    // The image to flash is the file at filePath, with a "bin" suffix.
                    dfuConfig.setFilePath(filePath);
                    dfuConfig.setFileSuffix("bin");
                    if (deviceInfo != null) {
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }
                    // Battery check is enabled with a threshold of 30.
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);
                    // Set only once the procedure is about to start; saveInstalledDial or
                    // resetInstallState clears it.
                    SPUtils.putValue(context, "dfu_mode_dial", true);
                    //启动OTA升级
                    mDfuAdapter.startOtaProcedure(dfuConfig);
                } else if (state == DfuAdapter.STATE_DISCONNECTED || state == DfuAdapter.STATE_CONNECT_FAILED) {
                    // A lost or failed connection ends the install: a message, then the full reset
                    // on the UI thread, which also reconnects through BleManager.
                    showMessage(getString(StringResourceIds.connect_fail));
                    resetInstallStateOnUi();
                } else if (state == 8192 || state == 8193) {
                    LogUtils.d(TAG, "dfu abort");
                } else {
                    LogUtils.d(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
                super.onTargetInfoChanged(otaDeviceInfo);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }
        });
    }

    /**
     * Presenter callbacks of DialCustomView that this screen does not act on are left empty.
     */
    @Override
    public void showDialCustomList(List dials) {

    }

    public void onDialIndexChanged(int position) {
    }

    /**
     * Entry point for a prepared dial file. It resets the progress to 0%, keeps the screen on,
     * marks BLE as transferring, then picks a route by watch type. Types 9 and 10 use
     * FirmwareTransfer in single mode and type 3 uses startOtaUpgrade; any other type starts
     * nothing. The body is posted with runOnUiThread, so the view updates happen on the main
     * thread wherever the caller runs.
     */
    public void onDialFileReady(String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installText.setText(getString(StringResourceIds.string_app_dial_pushing) + "0%");
                installProgress.setProgress(0);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                BleManager.getInstance().setTransferring(true);
                if (WatchBleManager.getInstance().getWatchType() == 9
                        || WatchBleManager.getInstance().getWatchType() == 10) {
                    FirmwareTransfer.getInstance().startFromFile(path, FirmwareTransfer.MODE_SINGLE, new FirmwareTransfer.TransferListener() {

                        @Override
                        public void onProgressChanged(int progress, int current, int total) {
                            runOnUiThread(() -> updateProgress(progress));
                        }

                        private void updateProgress(int progress) {
                            installProgress.setProgress(progress);
                            installText.setText(getString(StringResourceIds.string_app_dial_pushing)
                                    + progress + "%");
                        }

                        @Override
                        public void onError(int error) {
                            // The failure message and the reset are each posted to the UI thread,
                            // so both run on the main thread whatever thread reports the error.
                            runOnUiThread(() -> showFailure());
                            resetInstallStateOnUi();
                        }

                        private void showFailure() {
                            showMessage(getString(StringResourceIds.string_dial_push_fail));
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        @Override
                        public void onSuccess() {
                            // On success the link is released and reconnected. After 100ms,
                            // installStateChecker reports success if installing is still set.
                            BleManager.getInstance().setTransferring(false);
                            BleManager.getInstance().reconnect();
                            installText.postDelayed(installStateChecker, 100);
                            // buildPreviewPath creates the file synchronously, so its path can go
                            // to the presenter before the bitmap is written on the background
                            // thread.
                            String savePath = buildPreviewPath();
                            WatchFaceData data = new WatchFaceData();
                            data.setPos_index(posIndex);
                            data.setPreview(savePath);
                            data.setType("custom");
                            presenter.showWatchFace(data);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapUtils.saveBitmap(dialBitmap, savePath);
                                    layoutShow.destroyDrawingCache();
                                }
                            }).start();
                        }
                    });
                } else if(WatchBleManager.getInstance().getWatchType() == 3) {
                    startOtaUpgrade(path);
                }
            }
        });
    }

    /**
     * Reports success only while installing is still true. It is posted after a transfer succeeds
     * and is also passed to hideLoadingWithCallback when the watch reconnects.
     */
    private Runnable installStateChecker = new Runnable() {
        @Override
        public void run() {
            if((Boolean) installing.getValue()) {
                onInstallSuccess();
            }
        }
    };

    /**
     * Returns the install text and progress to their idle look and shows the success message.
     * Unlike resetInstallState, it leaves the transferring flag, the preference and the connection
     * alone; the success paths handle those before the checker runs.
     */
    private void onInstallSuccess() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        installing.postValue(false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        installProgress.setProgress(100);
        installText.setText(getString(StringResourceIds.string_app_install));
        showMessage(getString(StringResourceIds.string_dial_push_success));
    }

    @Override
    public void showDialCustomLoading() {

    }

    public void onLoadFinish() {

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    public void onDialSaved() {

    }

    public void onDialSaveFailed() {

    }

    @Override
    public void showDialCustomUploaded(DialCustomUploadResp info) {

    }

    @Override
    public void showDialCustomEmpty() {

    }

    @Override
    protected CustomDialView createPresenter() {
        // The presenter receives this activity as its view.
        return new DialCustomPresenter(this);
    }

    //检测是否正在进行安装操作
    private boolean isInstalling() {
        if ((Boolean) installing.getValue()) {
            showMessage(getString(StringResourceIds.string_dial_tip_installing));
            return true;
        }
        return false;
    }

    /**
     * The seven callback values are not used; the redraw reads the current selections back from
     * the adapter itself.
     */
    private void onStyleChanged(int bg, int num, int up, int upIndex, int down, int downIndex, int color) {
        refreshStyleViews();
    }

    /**
     * Redraws the three overlays from the first data item's tables. The number image is indexed by
     * number style, and the up and down images by number style then up or down style. All three
     * are tinted with the colour at colorIndex using SRC_IN, so only the drawables' opaque pixels
     * take the colour. Every index must lie within its table, and each colour string must parse,
     * or Color.parseColor throws IllegalArgumentException.
     */
    private void refreshStyleViews() {
        numberImage.setImageResource(((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getNumberImages()[adapter.getNumberStyle()]);
        upStyleImage.setImageResource(((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getStyleImages()[adapter.getNumberStyle()][adapter.getUpStyle()]);
        downStyleImage.setImageResource(((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getStyleImages()[adapter.getNumberStyle()][adapter.getDownStyle()]);
        numberImage.setColorFilter(Color.parseColor(
                ((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getColors()[adapter.getColorIndex()]), PorterDuff.Mode.SRC_IN);
        upStyleImage.setColorFilter(Color.parseColor(
                ((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getColors()[adapter.getColorIndex()]), PorterDuff.Mode.SRC_IN);
        downStyleImage.setColorFilter(Color.parseColor(
                ((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getColors()[adapter.getColorIndex()]), PorterDuff.Mode.SRC_IN);
        int number = adapter.getNumberPosition();
        int numberWide, numberHigh;
        // Number view size is 30x70dp on non-round watches and 50x50dp on round ones or with no
        // watch info. The size is passed with the number position to updateNumberView.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            numberWide = (int) AppUtils.dp2px(30f);
            numberHigh = (int) AppUtils.dp2px(70f);
        } else {
            numberWide = (int) AppUtils.dp2px(50f);
            numberHigh = (int) AppUtils.dp2px(50f);
        }
        ((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).updateNumberView(numberImage, number, numberWide, numberHigh);
    }

    /**
     * A null Uri means the picker was cancelled, and nothing happens. Otherwise a timestamped PNG
     * target is created in the "dail" folder. The source becomes a file Uri when
     * BitmapUtils.uriToFile returns a file; if not, the original Uri is cropped.
     */
    private void onImagePicked(Uri uri) {
        if (uri != null) {
            Uri cropUri = Uri.fromFile(new File(getCustomDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
            File file = BitmapUtils.uriToFile(context, uri);
            if (file != null) {
                uri = Uri.fromFile(file);
            }
            startCrop(uri, cropUri);
        }
    }

    /**
     * Crops to the watch's aspect ratio and caps the output at the watch's pixel size; a 240x280
     * watch gives 240:280 and at most 240x280. With no watch info it is 1:1, capped at dp2px(100)
     * square. The crop grid and bottom controls are hidden.
     */
    private void startCrop(Uri uri, Uri cropUri) {
        if (cropUri != null && uri != null) {
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                showMessage(getString(StringResourceIds.no_external_storage));
            }
            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(false);
            options.setHideBottomControls(true);
            options.setCropFrameStrokeWidth(10);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            UCrop cropOptions = UCrop.of(uri, cropUri)
                    .withAspectRatio(watchInfo != null ? watchInfo.getWidth(): 1, watchInfo != null
                            ? watchInfo.getHeight(): 1)
                    .withMaxResultSize(watchInfo != null ? watchInfo.getWidth()
                                    : (int) NumberUtils.dp2px(100), watchInfo != null ? watchInfo.getHeight() : (int) NumberUtils.dp2px(100))
                    .withOptions(options);
            // UCrop returns through onActivityResult with UCrop.REQUEST_CROP.
            cropOptions.start(this);
        }
    }

    /**
     * The activity itself handles all four clicks; see onClick. The capture Uri for launchCamera
     * is created here, named by the current time, and adapter style changes are routed to
     * onStyleChanged.
     */
    private void initListeners() {
        installText.setOnClickListener(this);
        selectText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        photoUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");
        adapter.setListener((bg, num, up, upIndex, down, downIndex, color) -> onStyleChanged(bg, num, up, upIndex, down, downIndex, color));
    }

    /**
     * Four outcomes. Camera (101) and gallery-pick results both go to startCrop with a fresh
     * target in the "dail" folder. A crop result stores its path under "dial_custom_bg" in the
     * "dail" preferences and previews it. A crop error is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Uri cropUri = Uri.fromFile(new File(getCustomDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
            startCrop(photoUri, cropUri);
        } else if (requestCode == REQUEST_CODE_SELECET_PIC && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri cropUri = Uri.fromFile(new File(getCustomDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
                Uri pickUri = data.getData();
                File file = BitmapUtils.uriToFile(context, pickUri);
                if (file != null) {
                    pickUri = Uri.fromFile(file);
                }
                startCrop(pickUri, cropUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            SPUtils.saveString(context, "dail", "dial_custom_bg", resultUri.getPath());
            showDialPreview(resultUri.getPath());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.error("photo cut error");
        }
    }

    /**
     * Error code 269 gets the low-battery tip; any other code gets the generic push failure.
     */
    private void showInstallFailure(int errorCode) {
        if (errorCode == 269) {
            showMessage(getString(StringResourceIds.string_dial_push_low_battery_tip));
        } else {
            showMessage(getString(StringResourceIds.string_dial_push_fail));
        }
    }

    /**
     * Full rollback after a failed or aborted install, ending with a BLE reconnect. It touches
     * views, so it must run on the main thread; resetInstallStateOnUi posts it there.
     */
    private void resetInstallState() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        installing.postValue(false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        installProgress.setProgress(100);
        installText.setText(getString(StringResourceIds.string_app_install));
        BleManager.getInstance().setTransferring(false);
        SPUtils.putValue(context, "dfu_mode_dial", false);
        BleManager.getInstance().reconnect();
    }

    private void resetInstallStateOnUi() {
        runOnUiThread(this::resetInstallState);
    }

    /**
     * Callable from any thread. The message and the reset are both posted to the UI thread,
     * message first.
     */
    private void onInstallError(int errorCode) {
        runOnUiThread(() -> showInstallFailure(errorCode));
        resetInstallStateOnUi();
    }

    /**
     * Called from the DFU callback and from the install's transfer callback. The checker is
     * posted through layoutShow so that the UI work runs on the main thread.
     */
    private void saveInstalledDial() {

        // BLE is released and reconnected and the preference is cleared. The installing check is
        // then posted to the main thread rather than run here.
        BleManager.getInstance().setTransferring(false);
        BleManager.getInstance().reconnect();
        SPUtils.putValue(context, "dfu_mode_dial", false);
        layoutShow.post(installStateChecker);
        // The preview is saved as dial_<posIndex>.png. The presenter gets the path before the
        // background thread writes dialBitmap there, after which the drawing cache captured in
        // onClick is destroyed.
        String savePath = buildPreviewPath();
        WatchFaceData data = new WatchFaceData();
        data.setPos_index(posIndex);
        data.setPreview(savePath);
        data.setType("custom");
        presenter.showWatchFace(data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveBitmap(dialBitmap, savePath);
                layoutShow.destroyDrawingCache();
            }
        }).start();
    }

    /**
     * Per-user folder under Pictures keyed by uid, with a "customDialCache" subfolder and one file
     * per slot. Slot 2 gives dial_2.png, so reinstalling a slot reuses the same file. The
     * directory and an empty file are created if needed.
     */
    private String buildPreviewPath() {
        File file = new File(FileUtils.getUserDir(context, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "customDialCache");
        FileUtils.createDir(file);
        File previewFile = new File(file, "dial_" + posIndex + ".png");
        FileUtils.createFile(previewFile);
        return previewFile.getPath();
    }

    /**
     * Same per-user Pictures root with a "dail" subfolder; crop outputs are written here.
     */
    private File getCustomDialDir() {
        File file = new File(FileUtils.getUserDir(context, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(file);
        return file;
    }

    /**
     * Does nothing if the save dialog was never created.
     */
    private void hideLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_install) {
            // The composed layout is captured before the Bluetooth checks, so the snapshot is
            // taken even when the install is then refused.
            layoutShow.buildDrawingCache();
            dialBitmap = layoutShow.getDrawingCache();
            // Bluetooth must be on and the watch connected; otherwise a message is shown and no
            // state changes.
            if (!BleManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showMessage(getString(StringResourceIds.please_open_bluetooth));
                return;
            }
            if (WatchBleManager.getInstance().getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
                showMessage(getString(StringResourceIds.please_connect_device_first));
                return;
            }
            // From here the install counts as running. isInstalling then blocks the picker and the
            // save button, and only success or resetInstallState ends it.
            installing.postValue(true);
            installText.setClickable(false);
            installText.setSelected(true);
            installText.setText(getString(StringResourceIds.string_installing));

            // Both packet sets are built from the same picturePath bytes and differ only in the
            // factor passed to toPacketParams.
            Object[] startPixel = ImageUtils.toPacketParams(DialResourceUtils.loadBytes(picturePath), 0.74f);
            Object[] endPixel = ImageUtils.toPacketParams(DialResourceUtils.loadBytes(picturePath), 1.00f);
            BleManager.getInstance().setTransferring(true);
            SPUtils.putValue(context, "dfu_mode_dial", true);
            // The raw send carries the current style selections. Success goes to saveInstalledDial
            // and errors go to onInstallError.
            DeviceSyncManager.getInstance().startRawSend(startPixel, endPixel,
                    adapter.getNumberStyle(), adapter.getColorIndex(), adapter.getNumberPosition(), adapter.getUpStyle(), adapter.getDownStyle(),
                    new DeviceSyncManager.TransferCallback() {
                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onProgress(int progress, int sent, int position, int total) {
                            runOnUiThread(() -> {
                                installProgress.setProgress(progress);
                                installText.setText(getString(StringResourceIds.string_app_dial_pushing) + progress + "%");
                            });
                        }

                        @Override
                        public void onError(int errorCode) {
                            onInstallError(errorCode);
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            saveInstalledDial();
                        }
                    });
        } else if (id == ViewIds.iv_back) {
            onBackPressed();
        } else if (id == ViewIds.iv_selet) {
            if(isInstalling()) {
                return;
            }
            new ImagePickDialog(this,
                    new ImagePickDialog.OnOptionClickListener() {
                        @Override
                        public void onFirstOptionClick() {
                            PermissionHelper.getInstance().requestPermissions(DialWatchFaceCustomActivity.this, () -> onCameraOption(), Manifest.permission.CAMERA);
                        }

                        private void onCameraOption() {
                            launchCamera();
                        }

                        @Override
                        public void onSecondOptionClick() {
                            pickImage();
                        }
                    }).show();
        } else if (id == ViewIds.btn_save) {
            // Save sends a composite of backgroundImage rather than layoutShow, uses factor 0.643
            // for the first packet set, and never sets installing. The disabled save button and
            // the progress dialog take its place.
            if (!BleManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showMessage(getString(StringResourceIds.please_open_bluetooth));
                return;
            }
            if (WatchBleManager.getInstance().getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
                showMessage(getString(StringResourceIds.please_connect_device_first));
                return;
            }
            if(isInstalling()) {
                return;
            }
            final String compositePath = DialResourceUtils.saveViewToFile(context, backgroundImage);
            Object[] startPixel = ImageUtils.toPacketParams(DialResourceUtils.loadBytes(compositePath), 0.643f);
            Object[] endPixel = ImageUtils.toPacketParams(DialResourceUtils.loadBytes(compositePath), 1.00f);
            saveButton.setEnabled(false);
            //进入传输模式
            BleManager.getInstance().setTransferring(true);
            SPUtils.putValue(context, "dfu_mode_dial", true);
            //自定义表盘接口
            DeviceSyncManager.getInstance().startRawSend(
                    startPixel,
                    endPixel,
                    adapter.getNumberStyle(),
                    adapter.getColorIndex(), adapter.getNumberPosition(), adapter.getUpStyle(), adapter.getDownStyle(),
                    new DeviceSyncManager.TransferCallback() {
                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onProgress(int progress, int sent, int position, int total) {
                            // Progress goes to both the save dialog and the install text.
                            runOnUiThread(() -> updateSaveProgress(progress));
                        }

                        private void updateSaveProgress(int progress) {
                            runOnUiThread(() -> showSaveProgress(progress));
                            installProgress.setProgress(progress);
                            installText.setText(getString(StringResourceIds.string_app_dial_pushing) + progress + "%");
                        }

                        private void showSaveProgress(int progress) {
                            showProgressDialog(progress);
                            saveButton.setText(getString(StringResourceIds.string_installing));
                        }

                        // Both outcomes re-enable save, dismiss the dialog and leave transfer
                        // mode. An error is reported through DeviceSyncManager's toast with its
                        // code. Unlike the install paths, neither outcome reconnects.
                        @Override
                        public void onError(int errorCode) {
                            saveButton.setText(getString(StringResourceIds.string_save));
                            saveButton.setEnabled(true);
                            hideLoadingDialog();
                            //退出传输模式
                            BleManager.getInstance().setTransferring(false);
                            SPUtils.putValue(context, "dfu_mode_dial", false);
                            DeviceSyncManager.getInstance().showErrorToast(errorCode, "error " + errorCode);
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            saveButton.setText(getString(StringResourceIds.string_save));
                            saveButton.setEnabled(true);
                            hideLoadingDialog();
                            //退出传输模式
                            BleManager.getInstance().setTransferring(false);
                            SPUtils.putValue(context, "dfu_mode_dial", false);
                            // Success ends with the reusable tip dialog.
                            showTipDialog();
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed so that it gets the same transfer guard.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While BleManager reports a transfer, leaving is refused with a dialog whose button only
        // closes it.
        if (BleManager.getInstance().isTransferring()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringResourceIds.string_tip))
                    .setMessage(getString(StringResourceIds.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(StringResourceIds.string_good), null)
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        super.onMessageEvent(message);
        // On reconnect, the checker is handed to hideLoadingWithCallback, and if installing is
        // still set, success is reported directly.
        if ("connected".equals(message.getName())) {
            hideLoadingWithCallback(installStateChecker);
            if ((Boolean) installing.getValue()) {
                onInstallSuccess();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Aborts any running DFU session and releases the adapter before the activity's own
        // teardown.
        if (dfuAdapter != null) {
            dfuAdapter.abort();
            dfuAdapter.close();
            dfuAdapter = null;
        }
        super.onDestroy();
    }
}
