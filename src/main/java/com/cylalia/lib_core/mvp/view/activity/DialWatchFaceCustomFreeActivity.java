/*
 * Lets the user build a custom watch face from a photo, a number or pointer style, a colour and
 * draggable time and data overlays, and then sends it to the connected watch. A photo comes from
 * the camera or the system photo picker, is cropped with UCrop to the watch's aspect ratio, and is
 * shown in the preview. Each style change or drag calls applyDialConfig, which sends the current
 * element positions to the watch. The save button renders the photo frame and streams it through
 * DeviceSyncManager. onPushDial instead sends a ready file by FirmwareTransfer or by GATT DFU,
 * depending on the watch type. installingLiveData, BleManager's transferring flag and the
 * "dfu_mode_dial" preference are set when a push starts and cleared by every completion or error
 * path, and while installingLiveData is true, editing, picking and re-sending are blocked.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.photopicker.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.widgets.DraggableContainer;
import com.cylalia.lib_core.widgets.ImagePickDialog;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.cylalia.lib_core.widgets.ProgressDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import app.bluetooth.WatchBleManager;
import mvp.contract.CustomDialView;
import mvp.contract.DialCustomView;

/**
 * Implements the DialCustomView callbacks, but the list, empty, loading and upload callbacks do
 * nothing; the presenter is used only to report a finished push through showWatchFace.
 */
public class DialWatchFaceCustomFreeActivity extends BaseBluetoothDataActivity<CustomDialView> implements DialCustomView {
    private static final String TAG = "DialWatchFaceCustomFreeActivity";

    private DraggableContainer dragContainer;
    private AppCompatImageView backButton;
    private AppCompatTextView installText;
    private ConstraintLayout showLayout;
    private MyRoundImageView photoPreview;
    private FrameLayout previewFrame;
    private AppCompatImageView topStyleImage;
    private AppCompatImageView pointerImage;
    private AppCompatImageView amPmImage;
    private AppCompatImageView bottomStyleImage;
    private AppCompatImageView selectImage;
    private View selectButton;
    private LinearLayoutCompat styleContainer;
    private ProgressBar installProgress;
    private RecyclerView styleList;
    private AppCompatButton numDialButton;
    private AppCompatButton pointerDialButton;
    private AppCompatButton saveButton;
    /**
     * Source of every style choice: item 0 of its data, cast to DialWatchFaceCustomStyleAdapter,
     * holds the image and colour tables, and its time, pointer, data and colour indices select
     * from them. A data style index of 255 is treated specially: the overlay images are cleared
     * and the time coordinates are sent as 65535.
     */
    private DialWatchFaceCustomAdapter adapter = new DialWatchFaceCustomAdapter();
    private AppCompatSeekBar brightnessSeekBar;

    private ProgressDialog progressDialog;
    private InstallDialog installDialog;

    /**
     * Raw LiveData holding a Boolean, true while a push is running; isInstalling,
     * installCheckRunnable and onMessageEvent cast its value back to Boolean. It starts false, so
     * the cast never meets null.
     */
    private MutableLiveData installingLiveData = new MutableLiveData<>(false);

    /**
     * Created once in bindListeners with a timestamped name; the camera writes its photo here, and
     * request 101 in onActivityResult crops from it.
     */
    private Uri cameraOutputUri;
    private String picturePath;
    /**
     * True in pointer mode; it decides the mode flag (1 or 0) and whether the pointer or the time
     * style index is sent to the watch.
     */
    private boolean pointerStyle;

    /**
     * Read once when the activity object is built. When it is null, the layout, preview and crop
     * code all fall back to the round shape and a 1:1 aspect ratio.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();

    public static void start(Context context) {
        AppNavigator.getInstance().startDialWatchFaceCustomFree(context);
    }

    private void showPushFailure(int reasonCode) {
        // Reason code 269 gets the low-battery tip; every other code gets the generic push-failure
        // message.
        if (reasonCode == 269) {
            showMessage(getString(StringResourceIds.string_dial_push_low_battery_tip));
        } else {
            showMessage(getString(StringResourceIds.string_dial_push_fail));
        }
    }

    /**
     * Restores the install button to its idle state (progress bar full, label "install") and
     * releases the BLE transfer state. It touches views, so it must run on the UI thread; callback
     * threads reach it through postResetInstallUi.
     */
    private void resetInstallUi() {
        installingLiveData.postValue(false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        installProgress.setProgress(100);
        installText.setText(getString(StringResourceIds.string_app_install));
        BleManager.getInstance().setTransferring(false);
        SPUtils.putBoolean(context, "dfu_mode_dial", false);
        BleManager.getInstance().resumeConnection();
    }

    private void handleDfuError(int errorCode) {
        // Called from the DFU callback thread, so both the message and the UI reset are moved to
        // the UI thread.
        runOnUiThread(() -> showPushFailure(errorCode));
        postResetInstallUi();
    }

    /**
     * Completes a DFU push once the process state reports completion. It releases BLE, lets
     * installCheckRunnable finish the UI, and records the dial for postIndex with its preview path
     * through the presenter.
     */
    private void finishDfuUpload() {
        BleManager.getInstance().setTransferring(false);
        BleManager.getInstance().resumeConnection();
        SPUtils.putBoolean(context, "dfu_mode_dial", false);
        // post is allowed from any thread; the runnable only completes the UI if
        // installingLiveData is still true.
        showLayout.post(installCheckRunnable);

        // createPreviewFile prepares the file for this slot, so the path handed to the presenter
        // exists before the bitmap is written.
        String previewPath = createPreviewFile();
        WatchFaceData data = new WatchFaceData();
        data.setPos_index(postIndex);
        data.setPreview(previewPath);
        data.setType("custom");
        presenter.showWatchFace(data);

        // The bitmap is written off the main thread. The drawing cache is destroyed only after the
        // save because dialBitmap is that cache's bitmap, captured in onPushDial.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveBitmap(dialBitmap, previewPath);
                showLayout.destroyDrawingCache();
            }
        }).start();
    }

    private void postResetInstallUi() {
        runOnUiThread(this::resetInstallUi);
    }

    private void openCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            // Request code 101 is matched in onActivityResult. If starting the camera throws, for
            // example because no app handles the capture intent, the user sees a message instead
            // of a crash.
            startActivityForResult(cameraIntent, 101);
        } catch (Exception e) {
            showMessage(getString(StringResourceIds.open_camera_fail));
            e.printStackTrace();
        }
    }

    private void openGallery() {
        // The result arrives through photoPickerLauncher, which passes the chosen Uri, or null on
        // cancel, to onPhotoPicked.
        photoPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * Non-round watches load the image clipped to the watch's corner radius and pixel size; round
     * watches, and the case where watchInfo is null, load it unclipped. It then enables
     * installText, which initEvent disables until a picture exists.
     */
    private void showPreview(String path) {
        picturePath = path;
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            ImageLoader.with(context).loadRoundRect(path, photoPreview, watchInfo.getCorners(), watchInfo.getWidth(), watchInfo.getHeight());
        } else {
            ImageLoader.with(context).load(path, photoPreview);
        }
        installText.setEnabled(true);
    }

    /**
     * Mode 0 is the number dial and 1 the pointer dial. Asking for pointer mode while already in
     * it returns at once. Any other call refreshes the buttons and visibility, but sends the
     * configuration only when the mode changed. For example, false→1 and true→0 send, while
     * false→0 does not.
     */
    private void setStyleMode(int mode) {
        boolean wasPointerStyle = pointerStyle ? true : false;
        if (wasPointerStyle && mode == 1) {
            return;
        }

        pointerStyle = mode == 1;
        numDialButton.setSelected(mode == 0);
        pointerDialButton.setSelected(mode == 1);
        if (pointerStyle) {
            // In pointer mode the time/AM-PM container and the data image are hidden and only the
            // hands image shows; number mode is the reverse.
            styleContainer.setVisibility(View.GONE);
            bottomStyleImage.setVisibility(View.GONE);
            pointerImage.setVisibility(View.VISIBLE);
        } else {
            styleContainer.setVisibility(View.VISIBLE);
            bottomStyleImage.setVisibility(View.VISIBLE);
            pointerImage.setVisibility(View.GONE);
        }
        if (mode != (wasPointerStyle ? 1 : 0)) {
            applyDialConfig();
        }
    }

    private void showInstallDialog() {
        // The dialog is built lazily once and then reused; its listener only dismisses it.
        if (installDialog == null) {
            installDialog = new InstallDialog(this);
            installDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onDismiss() {
                    installDialog.dismiss();
                }
            });
        }
        installDialog.show();
    }

    /**
     * Called on every progress tick of a save. The dialog is created once, made non-cancelable so
     * a running transfer can't be dismissed by touch, then updated and shown again. Any exception
     * from show is printed rather than thrown, so a progress tick cannot break the transfer
     * callback.
     */
    private void showProgressDialog(int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this).build();
            progressDialog.setCancelable(false);
        }
        progressDialog.setProgress(progress);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives a GATT DFU upload of filePath as a sequence of callbacks. initialize leads to
     * STATE_INIT_OK, which connects with up to 3 reconnects. STATE_PREPARED builds the DfuConfig
     * and starts OTA. Progress updates the button, process state 258 runs finishDfuUpload, and
     * onError runs handleDfuError. The transferring flag is set before initialize so other BLE
     * code sees the transfer from the start.
     */
    private void startDfu(String filePath) {
        GattDfuAdapter mGattDfuAdapter = GattDfuAdapter.getInstance(context);
        String mac = UserOperationManager.get().getMac();
        BleManager.getInstance().setTransferring(true);
        ConnectParams.Builder connectParams =
                (new ConnectParams.Builder()).address(mac).reconnectTimes(3);
        mGattDfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            // Runs on the UI thread, posted from onProgressChanged; it shows the percentage on
            // both the progress bar and the install label.
            private void updateProgress(DfuProgressInfo dfuProgress) {
                installProgress.setProgress(dfuProgress.getProgress());
                installText.setText(getString(StringResourceIds.string_app_dial_pushing) + dfuProgress.getProgress() + "%");
            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == DfuAdapter.STATE_INIT_OK) {
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    mGattDfuAdapter.connectDevice(connectParams.build());
                } else if (state == DfuAdapter.STATE_PREPARED) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    // The file path comes from the caller with a "bin" suffix. The protocol type
                    // is read from the connected device, and 0 is used if the adapter has no
                    // device info yet. A battery check with threshold 30 is enabled.
                    DfuConfig config = new DfuConfig();
                    DeviceInfo deviceInfo = mGattDfuAdapter.getOtaDeviceInfo();
                    config.setAddress(mac);
                    config.setOtaWorkMode(0);
                    config.setFileLocation(0);
                    config.setFilePath(filePath);
                    config.setFileSuffix("bin");
                    if (deviceInfo != null) {
                        config.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        config.setProtocolType(0);
                    }
                    config.setBatteryCheckEnabled(true);
                    config.setLowBatteryThreshold(30);
                    // The preference is set just before OTA starts; resetInstallUi and
                    // finishDfuUpload clear it again.
                    SPUtils.putBoolean(context, "dfu_mode_dial", true);
                    mGattDfuAdapter.startOtaProcedure(config);
                } else if (state == DfuAdapter.STATE_DISCONNECTED || state == DfuAdapter.STATE_CONNECT_FAILED) {
                    // A lost or failed connection only shows a message; the install state is
                    // cleared by onError or the success path.
                    showMessage(getString(StringResourceIds.connect_fail));
                } else if (state == 8192 || state == 8193) {
                    LogUtils.d(TAG, "dfu abort");
                } else {
                    LogUtils.d(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                // Only process state 258 finishes the upload; every state, including 258, is also
                // logged.
                if (state == 258) {
                    finishDfuUpload();
                }
                LogUtils.d(TAG, "onProcessStateChanged: " + state);
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                // DFU callbacks arrive off the UI thread, so the view update is posted.
                runOnUiThread(() -> updateProgress(progressInfo));
            }

            @Override
            public void onError(int type, int errCode) {
                super.onError(type, errCode);
                LogUtils.d(TAG, "onError" + type + ", " + errCode);
                handleDfuError(errCode);
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo versionInfo) {
                super.onTargetInfoChanged(versionInfo);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }
        });
    }

    // Sends the current layout of the dial elements to the watch as a preview.
    private void applyDialConfig() {
        // While a push runs nothing is sent, and isInstalling shows the "installing" tip instead.
        if (isInstalling()) {
            return;
        }
        // The colour string at the adapter's colour index is parsed to an ARGB int; a string that
        // Color.parseColor rejects would throw here.
        int colorValue = Color.parseColor(((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getColors()[adapter.getColorIndex()]);
        // Positions are sent as ratios of the container scaled by 10000, so a ratio of 0.25
        // becomes 2500. Casting to int truncates, so 0.12345 becomes 1234.
        int timeX = (int) (dragContainer.getStartXRatio(styleContainer, 0) * 10000);
        int timeY = (int) (dragContainer.getYRatio(styleContainer) * 10000);
        int style = adapter.getDataStyleIndex();
        // Data style 255 sends 65535 for both time coordinates and style 0.
        if (style == 255) {
            timeX = 65535;
            timeY = 65535;
            style = 0;
        }
        int dataUpX = (int) (dragContainer.getXRatio(bottomStyleImage) * 10000);
        int dataUpY = (int) (dragContainer.getYRatio(bottomStyleImage) * 10000);
        // Nothing is sent when all four coordinates are 0. In the 255 case timeX is 65535, so that
        // case always sends.
        if (timeX != 0 || timeY != 0 || dataUpX != 0 || dataUpY != 0) {
            DeviceSyncManager.getInstance().sendRemoteCommand("", "", pointerStyle ? 1 : 0,
                    pointerStyle ? adapter.getPointerStyleIndex() : adapter.getTimeStyleIndex(), colorValue, style, 0,
                    timeX, timeY, dataUpX, dataUpY, 0, 10, null);
        }
    }

    /**
     * Called at the end of initEvent and on every adapter selection. Time and AM/PM images are
     * indexed by the time style, and data images by [time style][data style]; for example, time 1
     * with data 2 uses getDataImages()[1][2]. It ends with applyDialConfig, so each style change
     * reaches the watch immediately.
     */
    private void updateStyleImages() {
        if (adapter.getDataStyleIndex() == 255) {
            // Resource 0 clears the image, leaving no time, AM/PM or data overlay for style 255.
            topStyleImage.setImageResource(0);
            amPmImage.setImageResource(0);
            bottomStyleImage.setImageResource(0);
        } else {
            topStyleImage.setImageResource(((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getTimeImages()[adapter.getTimeStyleIndex()]);
            amPmImage.setImageResource(((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getAmPmImages()[adapter.getTimeStyleIndex()]);
            bottomStyleImage.setImageResource(((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getDataImages()[adapter.getTimeStyleIndex()][adapter.getDataStyleIndex()]);
        }
        String selectedColor = ((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getColors()[adapter.getColorIndex()];
        // SRC_IN keeps each image's alpha shape and paints it with the selected colour, so one set
        // of white assets serves every colour.
        topStyleImage.setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_IN);
        amPmImage.setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_IN);
        bottomStyleImage.setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_IN);
        // The pointer image is refreshed even in number mode, so switching modes shows the current
        // hands without another selection.
        pointerImage.setImageResource(((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getPointerImages()[adapter.getPointerStyleIndex()]);
        applyDialConfig();
    }

    /**
     * Opens UCrop with a frame locked to the watch's width:height ratio and output capped at the
     * watch's pixel size, saved as PNG. For a 240x280 watch, the crop is 240:280 and at most
     * 240x280 px. With watchInfo null it is 1:1 and at most 100dp square. A null source or
     * destination returns silently. An unmounted external storage only shows a message, and
     * cropping still starts. The result returns with UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri sourceUri, Uri destinationUri) {
        if (sourceUri == null || destinationUri == null) {
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showMessage(getString(StringResourceIds.no_external_storage));
        }
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setCropFrameStrokeWidth(10);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(watchInfo != null ? watchInfo.getWidth() : 1, watchInfo != null ? watchInfo.getHeight() : 1)
                .withMaxResultSize(watchInfo != null ? watchInfo.getWidth() : (int) NumberUtils.dp2px(100), watchInfo != null ? watchInfo.getHeight() : (int) NumberUtils.dp2px(100))
                .withOptions(options)
                .start(this);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Per-user folder "dail" under the app's pictures directory; it is created on each call, so
     * callers can always write a crop destination into it.
     */
    private File getCustomDialDir() {
        File dailDirectory = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDirectory(dailDirectory);
        return dailDirectory;
    }

    /**
     * Click handling goes through onClick, which this activity implements.
     */
    private void bindListeners() {
        installText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        numDialButton.setOnClickListener(this);
        pointerDialButton.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        // selectButton is looked up in initEvent and may be absent from the layout; the exception
        // from using it then is swallowed, and selectImage remains the picker entry point.
        try {
            selectButton.setOnClickListener(this);
        } catch (Exception e) {
        }
        // One Uri per activity instance, so repeated camera captures in the same session write to
        // the same target.
        cameraOutputUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");
        // The selection values passed in are ignored; updateStyleImages reads the indices back
        // from the adapter itself.
        adapter.setListener((pointerIndex, pointerColor, dialIndex, digitalIndex, heartRateIndex, stepsIndex, calorieIndex) -> {
            updateStyleImages();
        });
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is mapped linearly to the photo's alpha; progress 80 gives 0.8, the
                // alpha initEvent starts with.
                photoPreview.setBitmapAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Dragging an overlay re-sends the layout, so the watch follows the new position.
        dragContainer.setListener(() -> applyDialConfig());
    }

    /**
     * Ends a push in the UI. It clears the keep-screen-on flag set by onPushDial, resets the
     * install button and reports success. The BLE flags are left alone because the success paths
     * have already cleared them.
     */
    private void onInstallSucceeded() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        installingLiveData.postValue(false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        installProgress.setProgress(100);
        installText.setText(getString(StringResourceIds.string_app_install));
        showMessage(getString(StringResourceIds.string_dial_push_success));
    }

    /**
     * Also shows the "installing" tip as a side effect, so callers only need to return when it is
     * true.
     */
    private boolean isInstalling() {
        if ((Boolean) installingLiveData.getValue()) {
            showMessage(getString(StringResourceIds.string_dial_tip_installing));
            return true;
        }
        return false;
    }

    private void onPhotoPicked(Uri uri) {
        // A null Uri means the picker was cancelled. Otherwise the crop gets a new timestamped PNG
        // in the dial folder, with a file Uri as source when the content Uri resolves to a file,
        // or the original Uri when it does not.
        if (uri != null) {
            Uri destinationUri = Uri.fromFile(new File(getCustomDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
            File file = BitmapUtils.getFileFromUri(context, uri);
            Uri sourceUri = file != null ? Uri.fromFile(file) : uri;
            startCrop(sourceUri, destinationUri);
        }
    }

    private final Gson gson = new Gson();
    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    ActivityResultLauncher photoPickerLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> onPhotoPicked(uri));

    /**
     * Slot index from the "post_index" intent extra, 0 when absent; it names the preview file and
     * tags the WatchFaceData sent to the presenter.
     */
    private int postIndex;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_watchface_custom_free;
    }

    /**
     * Shows the default background and gives its path to the adapter, then sets a black
     * placeholder shape on photoPreview. It needs initEvent to have created photoPreview already.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        postIndex = getIntent().getIntExtra("post_index", 0);
        String dialCustomBg = DialResourceUtils.getDefaultBackgroundPath(this.context);
        showPreview(dialCustomBg);
        adapter.setBackgroundPath(dialCustomBg);

        // The shape is 185dp tall with width scaled by the watch ratio, and its corner is the
        // watch corner scaled to that height. For a 240x280 watch with corner 40, it is about
        // 158x185 with a radius of about 26 (in px of those dp values).
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            float t = AppUtils.dp2px(185F);
            photoPreview.setImageDrawable(DrawableUtils.createRoundRect((int) (watchInfo.getWidth() / (float) watchInfo.getHeight() * t),
                    (int) t, (int) (t * (watchInfo.getCorners() / (float) watchInfo.getHeight())), "#000000", 0, getResources().getColor(ColorRes.black)));
        } else {

            float t = AppUtils.dp2px(185F);
            photoPreview.setImageDrawable(DrawableUtils.createOval((int) t, (int) t, "#000000", 0, getResources().getColor(ColorRes.black)));
        }
    }

    @Override
    protected CustomDialView createPresenter() {
        return new DialCustomPresenter(this);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        immersionBar = ImmersionBar.with(this);
        // In dark mode the status and navigation bars use light icons on the dark colour;
        // otherwise dark icons on the light colour.
        if (SettingsManager.darkMode) {
            immersionBar.statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    /**
     * Builds the whole preview in code and adds it to dragContainer. Children are drawn in add
     * order, so base is at the bottom, then trasBg, previewFrame (the photo), pointerImage, the
     * time container and the data image on top.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        setTitle3(this.getString(StringResourceIds.string_dial_picture));

        dragContainer = findViewById(ViewIds.dc_container);
        backButton = findViewById(ViewIds.iv_back);
        installText = findViewById(ViewIds.tv_install);
        showLayout = findViewById(ViewIds.layout_show);
        installProgress = findViewById(ViewIds.pb_install);
        styleList = findViewById(ViewIds.rv_list);
        saveButton = findViewById(ViewIds.btn_save);
        numDialButton = findViewById(ViewIds.btn_num_dial);
        pointerDialButton = findViewById(ViewIds.btn_pointer_dial);
        brightnessSeekBar = findViewById(ViewIds.sb_brightness);
        selectImage = findViewById(ViewIds.iv_selet);
        try {
            selectButton = findViewById(ViewIds.btn_select);
        } catch (Exception e) {

        }
        // The install state starts false and the install label is disabled until showPreview loads
        // a picture.
        installingLiveData.postValue(false);
        installText.setEnabled(false);

        styleList.setLayoutManager(new LinearLayoutManager(this));
        // Dial type 2 goes with number mode; onClick switches it to 3 for pointer mode.
        adapter.setStyleVisible(true);
        adapter.setDialType(2);
        styleList.setAdapter(adapter);

        MyRoundImageView trasBg = new MyRoundImageView(this);
        previewFrame = new FrameLayout(this);
        photoPreview = new MyRoundImageView(this);
        topStyleImage = new AppCompatImageView(this);
        amPmImage = new AppCompatImageView(this);
        bottomStyleImage = new AppCompatImageView(this);
        pointerImage = new AppCompatImageView(this);
        styleContainer=new LinearLayoutCompat(this);
        AppCompatImageView base = new AppCompatImageView(this);
        photoPreview.setBitmapAlpha(0.8f);
        trasBg.setImageResource(MipmapRes.trans_bg);

        // Non-round watches get a 250dp-tall rounded rectangle scaled to the watch ratio as both
        // the transparent backdrop and the frame background; round ones get a 240dp oval.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            float t = AppUtils.dp2px(250F);
            trasBg.setImageDrawable(DrawableUtils.createRoundRect((int) (watchInfo.getWidth() / (float) watchInfo.getHeight() * t),
                    (int) t, (int) (t * (watchInfo.getCorners() / (float) watchInfo.getHeight())), "#000000", 0, getResources().getColor(ColorRes.black)));

            previewFrame.setBackgroundDrawable(DrawableUtils.createRoundRect((int) (watchInfo.getWidth() / (float) watchInfo.getHeight() * t),
                    (int) t, (int) (t * (watchInfo.getCorners() / (float) watchInfo.getHeight())), "#000000", 0, getResources().getColor(ColorRes.black)));

        } else {
            int size = (int) AppUtils.dp2px(240);
            trasBg.setImageDrawable(DrawableUtils.createOval(size, size, "#000000", 0, getResources().getColor(ColorRes.black)));
            previewFrame.setBackgroundDrawable(DrawableUtils.createOval(size, size, "#000000", 0, getResources().getColor(ColorRes.black)));
        }

        // This cast requires selectImage to sit directly in a ConstraintLayout; its margins are
        // set below according to the shape.
        ConstraintLayout.LayoutParams seletLp = (ConstraintLayout.LayoutParams) selectImage.getLayoutParams();

        amPmImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(26F), (int) AppUtils.dp2px(23F)));
        amPmImage.setPadding(0, (int) AppUtils.dp2px(11F), 0, 0);
        amPmImage.setAdjustViewBounds(true);

        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            seletLp.setMargins(0, (int) AppUtils.dp2px(18F), (int) AppUtils.dp2px(28F), 0);
            base.setImageResource(MipmapRes.bpk_02);

            topStyleImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(122F), (int) AppUtils.dp2px(53F)));
            bottomStyleImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(69F), (int) AppUtils.dp2px(28F)));
            base.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(276F), (int) AppUtils.dp2px(276F)));
            // The photo width is derived from a fixed 245dp height; a 240x280 watch gives
            // (int)(245 × 0.857) = 210, so the photo and its frame are 210x245dp.
            int startSize = (int) (245f * (watchInfo.getWidth() / (float) watchInfo.getHeight()));

            photoPreview.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(startSize), (int) AppUtils.dp2px(245F)));
            previewFrame.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(startSize), (int) AppUtils.dp2px(245F)));

            photoPreview.setShapeType(1);

            int trasStartSize = (int) (250f * (watchInfo.getWidth() / (float) watchInfo.getHeight()));
            trasBg.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(trasStartSize), (int) AppUtils.dp2px(250F)));

            trasBg.setShapeType(1);

            // Watch corners are scaled from the watch height to the 245dp and 250dp view heights,
            // so the preview's rounding matches the watch proportionally.
            int radius = (int) (AppUtils.dp2px(245F) * (watchInfo.getCorners() / (float) watchInfo.getHeight()));
            int trasBgRadius = (int) (AppUtils.dp2px(250F) * (watchInfo.getCorners() / (float) watchInfo.getHeight()));

            photoPreview.setRadius(radius);
            trasBg.setRadius(trasBgRadius);

            // The drag container gets the same rectangle shape and radius as the photo, so its
            // drag bounds follow the visible face.
            dragContainer.setRound(false);
            dragContainer.setCornerRadius(radius);


        } else {

            seletLp.setMargins(0, (int) AppUtils.dp2px(38F), (int) AppUtils.dp2px(38F), 0);
            base.setImageResource(MipmapRes.bpk_01);
            topStyleImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(122F), (int) AppUtils.dp2px(53F)));
            bottomStyleImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(69F), (int) AppUtils.dp2px(28F)));
            base.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(276F), (int) AppUtils.dp2px(276F)));

            // Round watches use a fixed 235dp photo inside a 240dp backdrop that carries the 1dp
            // border and padding.
            photoPreview.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(235F), (int) AppUtils.dp2px(235F)));
            previewFrame.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(235F), (int) AppUtils.dp2px(235F)));
            trasBg.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(240F), (int) AppUtils.dp2px(240F)));
        }

        pointerImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(200F), (int) AppUtils.dp2px(200F)));

        photoPreview.setPadding(1, 1, 1, 1);
        photoPreview.setBorderColor(0);
        trasBg.setBorderColor(ContextCompat.getColor(this.context, ColorRes.color_watch_face_border));
        trasBg.setBorderWidth((int) AppUtils.dp2px(1F));
        trasBg.setPadding((int) AppUtils.dp2px(1F), (int) AppUtils.dp2px(1F), (int) AppUtils.dp2px(1F), (int) AppUtils.dp2px(1F));

        styleContainer.addView(topStyleImage);
        styleContainer.addView(amPmImage);
        previewFrame.addView(photoPreview);

        dragContainer.addView(base);
        dragContainer.addView(trasBg);
        dragContainer.addView(previewFrame);
        dragContainer.addView(pointerImage);
        dragContainer.addView(styleContainer);
        dragContainer.addView(bottomStyleImage);
        dragContainer.requestLayout();
        // Indices 0 to 3 are base, trasBg, previewFrame and pointerImage in add order, leaving the
        // time container and data image as the children not listed.
        dragContainer.setNotTouch(3);
        dragContainer.setNotTouch(2);
        dragContainer.setNotTouch(1);
        dragContainer.setNotTouch(0);
        // On a fresh activity pointerStyle is false, so this sends nothing; the following
        // updateStyleImages sets the images and sends the first configuration.
        setStyleMode(0);
        updateStyleImages();
        setLoadingMessage(getString(StringResourceIds.string_installing));
        // Bound last because the listeners dereference views built above, such as installText,
        // brightnessSeekBar and dragContainer.
        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the camera: the photo is already in cameraOutputUri, so it is cropped
        // from there into a new timestamped file.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Uri destinationUri = Uri.fromFile(new File(getCustomDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
            startCrop(cameraOutputUri, destinationUri);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }
            Uri destinationUri = Uri.fromFile(new File(getCustomDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
            Uri uri = data.getData();
            File file = BitmapUtils.getFileFromUri(this.context, uri);
            Uri sourceUri = file != null ? Uri.fromFile(file) : uri;
            startCrop(sourceUri, destinationUri);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped file's path is stored under key "dial_custom_bg" in preferences file
            // "dail" before being previewed.
            Uri resultUri = UCrop.getOutput(data);
            String resultPath = resultUri.getPath();
            SPUtils.saveString(this.context, "dail", "dial_custom_bg", resultPath);
            showPreview(resultPath);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.log("photo cut error");
        }
    }

    public void onProgressUpdated(int progress) {

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While a transfer runs, back shows a tip whose button only dismisses it, so the activity
        // stays open until the transfer clears the flag.
        if (BleManager.getInstance().isTransferring()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringResourceIds.string_tip))
                    .setMessage(getString(StringResourceIds.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(StringResourceIds.string_good), null)
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == ViewIds.iv_back) {
            onBackPressed();
        } else if (id == ViewIds.iv_selet || id == ViewIds.btn_select) {
            // Picking a new photo is blocked during a push.
            if (isInstalling()) {
                return;
            }
            new ImagePickDialog(this, new ImagePickDialog.OnOptionClickListener() {

                @Override
                public void onSecondOptionClick() {
                    openGallery();
                }

                private void openCameraSafely() {
                    openCamera();
                }

                @Override
                public void onFirstOptionClick() {
                    // The camera opens only through the permission callback; openCameraSafely
                    // exists to give it a method reference.
                    PermissionHelper.getInstance().requestPermissions(DialWatchFaceCustomFreeActivity.this, this::openCameraSafely, Manifest.permission.CAMERA);
                }
            }).show();
        } else if (id == ViewIds.btn_save) {
            // Checks run in this order: Bluetooth on, connection state 2, no push in progress.
            // Each failure shows its own message and sends nothing.
            if (!BleManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showMessage(getString(StringResourceIds.please_open_bluetooth));
                return;
            }
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                showMessage(getString(StringResourceIds.please_connect_device_first));
                return;
            }
            if (isInstalling()) {
                return;
            }

            // Editing is locked until onError or onSuccess unlocks it.
            adapter.setEditable(false);
            // Only previewFrame is rendered, and it contains just the photo, so the overlays reach
            // the watch as the numeric settings below, not as pixels.
            String main = DialResourceUtils.saveViewToFile(this.context, previewFrame);
            // Both packet parameter sets come from the same saved image bytes and differ only in
            // the factor passed, 0.643 or 1.
            Object[] push1 = ImageUtils.toPacketParams(DialResourceUtils.loadBytes(main), 0.643f);
            Object[] push2 = ImageUtils.toPacketParams(DialResourceUtils.loadBytes(main), 1f);
            saveButton.setEnabled(false);

            // The transfer flag, install state and DFU preference are set before sending starts,
            // so back navigation and other edits are already blocked when callbacks begin.
            BleManager.getInstance().setTransferring(true);
            installingLiveData.postValue(true);
            SPUtils.putBoolean(this.context, "dfu_mode_dial", true);
            // Same colour and position derivation as applyDialConfig, including the 255 case.
            // Unlike there, all-zero coordinates are still sent.
            int colorValue = Color.parseColor(((DialWatchFaceCustomStyleAdapter) adapter.getData().get(0)).getColors()[adapter.getColorIndex()]);
            int topX = (int) (dragContainer.getStartXRatio(styleContainer, 0) * 10000);
            int topY = (int) (dragContainer.getYRatio(styleContainer) * 10000);
            int style = adapter.getDataStyleIndex();
            if (style == 255) {
                topX = 65535;
                topY = 65535;
                style = 0;
            }
            int leftX = (int) (dragContainer.getXRatio(bottomStyleImage) * 10000);
            int leftY = (int) (dragContainer.getYRatio(bottomStyleImage) * 10000);
            DeviceSyncManager.getInstance().startPacketSend(push1, push2, 0, pointerStyle ? 1 : 0, pointerStyle ? adapter.getPointerStyleIndex() : adapter.getTimeStyleIndex(), colorValue,
                    style, topX, topY, leftX, leftY, new DeviceSyncManager.TransferCallback() {
                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onProgress(int percent, int stage, int totalStages, int remainingSecs) {
                            // Each tick updates the progress dialog, the save label and the
                            // install progress together on the UI thread.
                            runOnUiThread(() -> {
                                showProgressDialog(percent);
                                saveButton.setText(getString(StringResourceIds.string_installing));
                                installProgress.setProgress(percent);
                                installText.setText(getString(StringResourceIds.string_app_dial_pushing) + percent + "%");
                            });
                        }

                        @Override
                        public void onError(int errorCode) {
                            // Restores every piece of state set before sending, so the user can
                            // edit and save again.
                            DeviceSyncManager.getInstance().showErrorToast(errorCode, "error code is " + errorCode);
                            saveButton.setText(getString(StringResourceIds.string_save));
                            saveButton.setEnabled(true);
                            adapter.setEditable(true);
                            dismissProgressDialog();
                            BleManager.getInstance().setTransferring(false);
                            installingLiveData.postValue(false);
                            SPUtils.putBoolean(context, "dfu_mode_dial", false);

                        }

                        @Override
                        public void onSuccess(String result) {
                            saveButton.setText(getString(StringResourceIds.string_save));
                            saveButton.setEnabled(true);
                            adapter.setEditable(true);
                            dismissProgressDialog();
                            BleManager.getInstance().setTransferring(false);
                            SPUtils.putBoolean(context, "dfu_mode_dial", false);
                            installingLiveData.postValue(false);
                            // Success clears the same state as onError, then shows the install
                            // dialog.
                            showInstallDialog();
                        }
                    });

        } else if (id == ViewIds.btn_num_dial) {
            // The mode is switched before the dial type, so the view visibility is correct when
            // the adapter refreshes for type 2 or 3.
            setStyleMode(0);
            adapter.setDialType(2);
        } else if (id == ViewIds.btn_pointer_dial) {
            setStyleMode(1);
            adapter.setDialType(3);
        }
    }

    @Override
    public void showDialCustomList(List list) {

    }

    @Override
    public void showDialCustomEmpty() {

    }

    @Override
    public void showDialCustomLoading() {

    }

    @Override
    public void showDialCustomUploaded(DialCustomUploadResp dialCustomUploadResp) {

    }

    /**
     * Sends a ready dial file at path to the watch. Watch types 9 and 10 use FirmwareTransfer, and
     * type 3 uses startDfu. Everything runs on the UI thread because it reads views and captures
     * the drawing cache.
     */
    public void onPushDial(String path) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                installText.setText(getString(StringResourceIds.string_app_dial_pushing) + "0%");
                installProgress.setProgress(0);
                // The screen stays on during the push; onInstallSucceeded and the FirmwareTransfer
                // failure path clear the flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                BleManager.getInstance().setTransferring(true);
                installingLiveData.postValue(true);
                // The dial as shown now is the preview saved when the push succeeds.
                showLayout.buildDrawingCache();
                dialBitmap = showLayout.getDrawingCache();
                if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                    FirmwareTransfer.getInstance().startFromFile(path, FirmwareTransfer.MODE_SINGLE, new FirmwareTransfer.TransferListener() {

                        private void updateProgress(int progress) {
                            installProgress.setProgress(progress);
                            installText.setText(getString(StringResourceIds.string_app_dial_pushing) + progress + "%");
                        }

                        private void showFailure() {
                            showMessage(getString(StringResourceIds.string_dial_push_fail));
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        @Override
                        public void onProgressChanged(int progress, int blockIndex, int totalBlocks) {
                            runOnUiThread(() -> updateProgress(progress));

                        }

                        @Override
                        public void onError(int errorCode) {
                            // The message and the reset run as separate UI-thread posts; the reset
                            // also releases the BLE transfer state.
                            runOnUiThread(this::showFailure);
                            postResetInstallUi();
                        }

                        @Override
                        public void onSuccess() {
                            BleManager.getInstance().setTransferring(false);
                            BleManager.getInstance().resumeConnection();
                            // After 100 ms installCheckRunnable completes the UI, provided
                            // installingLiveData is still true.
                            installText.postDelayed(installCheckRunnable, 100);
                            // Same completion as finishDfuUpload: the slot's preview file is
                            // prepared, the presenter gets the record, and the captured bitmap is
                            // saved on a background thread.
                            String previewPath = createPreviewFile();
                            WatchFaceData watchFaceData = new WatchFaceData();
                            watchFaceData.setPos_index(postIndex);
                            watchFaceData.setPreview(previewPath);
                            watchFaceData.setType("custom");
                            presenter.showWatchFace(watchFaceData);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapUtils.saveBitmap(dialBitmap, previewPath);
                                    showLayout.destroyDrawingCache();
                                }
                            }).start();

                        }
                    });
                } else if (WatchBleManager.getInstance().getWatchType() == 3) {
                    startDfu(path);
                }
            }
        });

    }

    private Bitmap dialBitmap;

    /**
     * Shared completion step for both transfer paths and the "connected" event; it acts only while
     * installingLiveData is true.
     */
    private Runnable installCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if ((Boolean) installingLiveData.getValue()) {
                onInstallSucceeded();
            }
        }
    };

    /**
     * One preview file per slot in the per-user "customDialCache" folder, so postIndex 2 always
     * maps to dial_2.png and a later push to that slot overwrites it.
     */
    private String createPreviewFile() {
        File dir = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "customDialCache");
        FileUtils.createDirectory(dir);
        File file = new File(dir, "dial_" + postIndex + ".png");
        FileUtils.prepareFile(file);
        return file.getPath();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The system 12/24-hour setting decides the AM/PM image: "12" shows it, while "24", null
        // or empty hide it.
        String time12_24 = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        if (!"24".equals(time12_24) && !TextUtils.isEmpty(time12_24)) {
            this.amPmImage.setVisibility(View.VISIBLE);
        } else {
            this.amPmImage.setVisibility(View.GONE);
        }

        // While connected (state 2), the watch is sent the time with the phone's 12/24-hour format.
        if (WatchBleManager.getInstance().getConnectionState() == 2) {
            WatchBleManager.getInstance().getStateHelper().sendDeviceTime(this);
        }
    }

    public void onRetry() {

    }

    public void onDialCustomRefreshed() {

    }

    public void onRequestFinished() {

    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);

        String action = eventMessage.getName();
        // A "connected" event hides the loading view with installCheckRunnable as its callback
        // and, if a push is still marked running, completes it at once.
        if ("connected".equals(action)) {
            hideLoadingWithCallback(installCheckRunnable);
            if ((Boolean) installingLiveData.getValue()) {
                onInstallSucceeded();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through onBackPressed, so the transfer guard applies, and
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
