/*
 * Lets the user take or pick a photo, crop it to the shape of the connected watch, preview it, and
 * send it to the watch. Tapping the select area opens a choice dialog. The camera path returns
 * through onActivityResult with code 101, and the photo picker path through onImagePicked. Both
 * call startCrop, whose UCrop result comes back to onActivityResult and ends in loadSelectedImage.
 * The sync button stays disabled until a cropped image is shown; pressing it saves the preview
 * view to a file and hands its bytes, with the cropped file's bytes, to DeviceSyncManager, whose
 * callbacks drive the progress dialog, the finish dialog and error handling.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.photopicker.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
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
import com.cylalia.lib_core.widgets.ImagePickDialog;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.cylalia.lib_core.widgets.ProgressDialog;
import com.cylalia.lib_core.widgets.TipDialog3;
import com.yalantis.ucrop.UCrop;

import com.cylalia.lib_core.base.BasePresenter2;

import java.io.File;

import app.bluetooth.WatchBleManager;
/**
 * No presenter is used. Clicks from the select area and the sync button reach onClick because this
 * activity is passed as their listener in initEvent.
 */
public class ImageTransferActivity extends BaseActivity {

    private View headLayout;
    private ProgressDialog transferDialog;
    private ImageView addImage;
    /**
     * Read once, when the activity object is created. The crop ratio, the preview shape and the
     * image loading all take it from this field, and a null value selects the square fallbacks
     * everywhere.
     */
    private WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
    /**
     * Registered in the constructor because activity result launchers must be registered before
     * the activity reaches the started state. The callback forwards the chosen Uri, or null when
     * the user backs out, to onImagePicked.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickLauncher;

    public ImageTransferActivity() {
        pickLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                uri -> onImagePicked(uri));
    }

    /**
     * Opens the system photo picker limited to images. The choice arrives asynchronously through
     * pickLauncher's callback.
     */
    private void launchPicker() {
        pickLauncher.launch(
                new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build()
        );
    }

    // 裁剪
    private void startCrop(Uri sourceImgUri, Uri desImgUri) {
        // Both Uris are required; if either is missing, the flow ends quietly with no crop and no
        // message.
        if (sourceImgUri == null || desImgUri == null) {
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showMessage(getString(StringResourceIds.no_external_storage));
        }
        // Hides the crop grid and the bottom control bar, draws the frame border 10 wide, and asks
        // for JPEG output.
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setCropFrameStrokeWidth(10);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // The aspect ratio and the maximum output size follow the watch resolution, so a 240x280
        // watch gets a 240:280 frame and a result no larger than 240x280 pixels. Without watch
        // info, the frame is square and the result is capped at NumberUtils.toPx(100f) pixels per
        // side. The result returns to onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(sourceImgUri, desImgUri)
                .withAspectRatio(
                        watchInfo != null ? watchInfo.getWidth() : 1f,
                        watchInfo != null ? watchInfo.getHeight() : 1f)
                // 裁剪后缩放成设备分辨率
                .withMaxResultSize(
                        watchInfo != null ? watchInfo.getWidth() : (int) NumberUtils.toPx(100f),
                        watchInfo != null ? watchInfo.getHeight() : (int) NumberUtils.toPx(100f)
                )
                .withOptions(options)
                .start(this);
    }

    // 选择图片返回
    private void onImagePicked(Uri imageUri) {
        // Null when the picker was dismissed without a choice.
        if (imageUri == null) {
            return;
        }
        //crop后的图片
        File editedImageFile = new File(getImageDir(),
                "image_" + System.currentTimeMillis() + ".png");
        Uri desImgUri = Uri.fromFile(editedImageFile);
        // 将Uri转化为File
        File sourceImgFile = null;
        // Uses the File from BitmapUtils when it can produce one; otherwise the picked Uri itself
        // is handed to the cropper.
        sourceImgFile = BitmapUtils.uriToFile(context, imageUri);
        Uri sourceImgUri = null;
        if (sourceImgFile != null) {
            sourceImgUri = Uri.fromFile(sourceImgFile);
        } else {
            sourceImgUri = imageUri;
        }
        startCrop(sourceImgUri, desImgUri);
    }

    /**
     * Builds an "image" folder under the public pictures directory, keyed by the user's uid as a
     * string. It is created if needed before any crop output is written into it, and it is
     * resolved again for every crop.
     */
    private File getImageDir() {
        File dialDir = new File(FileUtils.getPublicDir(context, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "image");
        // 确保目录存在
        FileUtils.ensureDir(dialDir);
        return dialDir;
    }

    /**
     * Camera output target. It is created once in initEvent, reused for every capture, and used as
     * the crop source when request 101 returns.
     */
    private Uri outputUri;

    // 拍照
    private void openCamera() {
        // Passing outputUri as EXTRA_OUTPUT makes the camera write the full photo to that Uri,
        // which onActivityResult then crops. Any exception while starting the camera, such as no
        // app handling the intent, only shows a message.
        try {
            String action = MediaStore.ACTION_IMAGE_CAPTURE;
            Intent camera = new Intent(action);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResult(camera, 101);
        } catch (Exception e) {
            showMessage(getString(StringResourceIds.open_camera_fail));
            e.printStackTrace();
        }
    }

    /**
     * The select* sizes are in pixels. The widths are measured once in initEvent; the heights and
     * corner radii are derived from them in updateImageLayout. selectImagePath holds the cropped
     * file that sync sends.
     */
    private View selectLayout;
    private ImageView selectImageView;
    private MyRoundImageView selectImageBg;
    private String selectImagePath;
    private Button syncButton;
    private int selectHeight;
    private int selectWidth;
    private int selectBgWidth;
    private int selectBgHeight;
    private int selectCorners;
    private int selectBgCorners;

    @Override
    protected BasePresenter2 createPresenter() {
        // Returning null means no presenter is attached to this screen.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_image_transfer;
    }

    /**
     * Nothing is set up here; all view wiring happens in initEvent.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initStatusBar() {
        // Status bar styling is skipped entirely when immersion is off. With a visible toolbar,
        // debug mode uses color_bg with light icons, and other builds use the white color with
        // dark icons. init() applies the bar even when the toolbar is hidden.
        if (!isImmersionEnabled()) {
            return;
        }
        immersionBar = ImmersionBar.with(this);
        if (isToolbarVisible()) {
            if (SettingsManager.debugMode) {
                immersionBar.titleBar(toolbar)
                        .statusBarColor(ColorRes.color_bg)
                        .statusBarDarkFont(false)
                        .navigationBarColor(ColorRes.color_bg)
                        .navigationBarDarkIcon(false);
            } else {
                immersionBar.titleBar(toolbar)
                        .statusBarColor(ColorRes.color_write)
                        .statusBarDarkFont(true)
                        .navigationBarColor(ColorRes.color_write)
                        .navigationBarDarkIcon(true);
            }
        }
        immersionBar.init();
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_image_transfer));
        selectLayout = findViewById(ViewIds.layout_select);
        selectImageBg = findViewById(ViewIds.iv_select_bg);
        headLayout = findViewById(ViewIds.layout_head);
        selectImageView = findViewById(ViewIds.iv_select);
        addImage = findViewById(ViewIds.iv_select_add);
        syncButton = findViewById(ViewIds.btn_sync);
        // Stays disabled until loadSelectedImage shows a cropped image.
        syncButton.setEnabled(false); // 初始时禁用按钮
        // The camera target is created up front, so it exists before the camera option can be
        // chosen.
        outputUri = FileUtils.createTempUri(context, System.currentTimeMillis() + ".png");
        // Posted so the widths are read after the first layout pass. Read earlier, getWidth
        // returns 0, and every derived height and corner would be 0.
        selectImageView.post(new Runnable() {
            @Override
            public void run() {
                // 在测量完成后获取宽度
                selectWidth = selectImageView.getWidth();
                selectBgWidth = selectImageBg.getWidth();
                // 更新图片布局
                updateImageLayout();
            }
        });
        // 注册事件
        selectLayout.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        if (SettingsManager.debugMode) {
            toolbar.setBackgroundColor(
                    ContextCompat.getColor(context, ColorRes.color_bg));
        }
    }

    /**
     * Draws the empty placeholder and styles the frame around it. For round watches, or with no
     * watch info, the placeholder is a square with height equal to width. Otherwise the height and
     * corner radius are scaled from the watch resolution: selectWidth 300 with a 240x280 watch and
     * corners 40 gives a height of 300*280/240 = 350 and a corner of 300*40/240 = 50. The frame
     * gets the same scaling from its own width.
     */
    private void updateImageLayout() {
        if (watchInfo == null
                || "round".equals(watchInfo.getType())
        ) {
            selectHeight = selectWidth;
            int colorValue = ContextCompat.getColor(context, ColorRes.color_image_transfer_bg);
            // Turns the ARGB color int into "#RRGGBB" by dropping the first two hex digits. For
            // example, 0xFF1A2B3C becomes "ff1a2b3c" and then "#1A2B3C".
            String hexColor = "#" + Integer.toHexString(colorValue).substring(2).toUpperCase();
            Drawable rectDrawable = DrawableUtils.createRectDrawable(
                    selectWidth,
                    selectHeight,
                    hexColor,
                    0,
                    getResources().getColor(ColorRes.white)
            );
            selectImageView.setImageDrawable(rectDrawable);
            // The frame is styled only when the background view is visible. The round case uses
            // shape type 2 and a single border color, with padding and border width converted by
            // AppUtils.toPx from 4 and 0.5.
            if (selectImageBg.getVisibility() == View.VISIBLE) {
                // 设置高度等于宽度
                selectBgHeight = selectBgWidth;
                selectImageBg.setImageResource(MipmapRes.trans_bg);
                selectImageBg.setLayoutParams(new RelativeLayout.LayoutParams(selectBgWidth, selectBgHeight));
                selectImageBg.setShapeType(2);
                selectImageBg.setBorderColor(
                        Color.parseColor("#FAECC0")
                );
                int padding = (int) AppUtils.toPx(4f);
                selectImageBg.setPadding(padding, padding, padding, padding);
                int borderWidth = (int) AppUtils.toPx(0.5f);
                selectImageBg.setBorderWidth(borderWidth);
            }
        } else {
            // The float division keeps the ratio exact; the int cast then floors the result, so
            // 300*281/240 = 351.25 becomes 351.
            selectHeight = (int) ((float) selectWidth * (watchInfo.getHeight() / (float) watchInfo.getWidth()));
            selectCorners = (int) ((float) selectWidth * (watchInfo.getCorners() / (float) watchInfo.getWidth()));
            selectBgHeight = (int) ((float) selectBgWidth * (watchInfo.getHeight() / (float) watchInfo.getWidth()));
            selectBgCorners = (int) ((float) selectBgWidth * (watchInfo.getCorners() / (float) watchInfo.getWidth()));
            int colorValue = ContextCompat.getColor(context, ColorRes.color_image_transfer_bg);
            String hexColor = "#" + Integer.toHexString(colorValue).substring(2).toUpperCase();
            Drawable roundRectDrawable = DrawableUtils.createRoundRectDrawable(
                    selectWidth,
                    selectHeight,
                    selectCorners,
                    hexColor,
                    0,
                    getResources().getColor(ColorRes.white)
            );
            selectImageView.setImageDrawable(roundRectDrawable);
            // The rectangular frame uses shape type 1, a three-color gradient and the scaled
            // corner radius selectBgCorners instead of a single border color.
            if (selectImageBg.getVisibility() == View.VISIBLE) {
                selectImageBg.setImageResource(MipmapRes.trans_bg);
                selectImageBg.setLayoutParams(new RelativeLayout.LayoutParams(selectBgWidth, selectBgHeight));
                selectImageBg.setShapeType(1);
                selectImageBg.setGradientColors(
                        Color.parseColor("#85776B"),
                        Color.parseColor("#FAECC0"),
                        Color.parseColor("#61574D")
                );
                int padding = (int) AppUtils.toPx(4f);
                selectImageBg.setPadding(padding, padding, padding, padding);
                int borderWidth = (int) AppUtils.toPx(0.5f);
                selectImageBg.setBorderWidth(borderWidth);
                selectImageBg.setCornerRadius(selectBgCorners);
            }
        }
    }

    private InstallDialog finishDialog;

    /**
     * Built lazily on first use and then reused for later transfers; confirming only dismisses it.
     */
    private void showFinishDialog() {
        if (finishDialog == null) {
            finishDialog = new InstallDialog(this);
            finishDialog.setTitle(getString(StringResourceIds.app_image_transfer_finish));
            finishDialog.setDescription(getString(StringResourceIds.app_image_on_watch));
            finishDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    finishDialog.dismiss();
                }
            });
        }
        finishDialog.show();
    }

    private void dismissTransferDialog() {
        if (transferDialog != null) {
            transferDialog.dismiss();
        }
    }

    /**
     * Creates a non-cancelable progress dialog on the first call and only updates the percentage
     * afterwards. show() runs on every progress update, and any exception it throws is printed
     * rather than allowed to stop the transfer.
     */
    private void showProgress(int percent) {
        if (transferDialog == null) {
            transferDialog = new ProgressDialog(this).build();
            transferDialog.setTitleText(getString(StringResourceIds.app_transferring));
            transferDialog.setDesText(getString(StringResourceIds.string_transfer_image_hint));
            transferDialog.setCancelable(false);
        }
        transferDialog.setProgress(percent);
        try {
            transferDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动图片传输界面
     */
    public static void start(Context context) {
        // Plain launch with no extras and no result expected.
        Intent intent = new Intent(context, ImageTransferActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera has already written the photo to outputUri, so that Uri becomes the crop
        // source, and the output goes to a fresh file.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // 创建临时文件用于保存裁剪结果
            File editedImageFile = new File(getImageDir(),
                    "image_" + System.currentTimeMillis() + ".png");
            Uri desImgUri = Uri.fromFile(editedImageFile);
            // 启动裁剪
            startCrop(outputUri, desImgUri);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // Request 103 carries a picked image in data. It is resolved to a File when possible
            // and cropped, the same way as in onImagePicked.
            if (data != null && data.getData() != null) {
                // 创建临时文件用于保存裁剪结果
                File editedImageFile = new File(getImageDir(),
                        "image_" + System.currentTimeMillis() + ".png");
                Uri desImgUri = Uri.fromFile(editedImageFile);
                Uri sourceImageUri = data.getData();
                File sourceImgFile = BitmapUtils.uriToFile(context, sourceImageUri);
                Uri destImgUri = null;
                if (sourceImgFile != null) {
                    destImgUri = Uri.fromFile(sourceImgFile);
                } else {
                    destImgUri = sourceImageUri;
                }
                // 启动裁剪
                startCrop(destImgUri, desImgUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // UCrop.getOutput returns the destination Uri that startCrop was given, a file Uri
            // whose path is previewed and later sent by sync.
            Uri resultUri = UCrop.getOutput(data);
            // 处理裁剪后的图片使用resultUri
            loadSelectedImage(resultUri.getPath());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop failure is only logged; the preview and the button keep their previous state.
            LogUtils.error("photo cut error");
        }
    }

    /**
     * An empty path resets the preview to the placeholder and disables sync. Otherwise the path is
     * stored for sync and shown: rectangular watches clip it to selectCorners at the measured
     * size, while round watches and missing watch info load it plainly. Either way, the add icon
     * is hidden.
     */
    private void loadSelectedImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            addImage.setVisibility(View.GONE);
            syncButton.setEnabled(false);
            updateImageLayout();
            return;
        }
        selectImagePath = imagePath;
        if (watchInfo != null
                && !"round".equals(watchInfo.getType())) {
            ImageLoader
                    .getLoader(context)
                    .loadRounded(
                            imagePath,
                            selectImageView,
                            selectCorners,
                            selectWidth,
                            selectHeight
                    );
        } else {
            ImageLoader.getLoader(context).loadImage(imagePath, selectImageView);
        }
        addImage.setVisibility(View.GONE);
        syncButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The first option opens the camera only after the CAMERA permission is granted. The
        // second option opens the photo picker, for which no permission is requested here.
        if (id == ViewIds.layout_select) {
            new ImagePickDialog(ImageTransferActivity.this, new ImagePickDialog.OnOptionClickListener() {
                @Override
                public void onFirstOptionClick() {
                    PermissionHelper
                            .getInstance()
                            .requestPermissions(
                                    ImageTransferActivity.this,
                                    () -> {
                                        openCamera();
                                    },
                                    Manifest.permission.CAMERA
                            );
                }

                @Override
                public void onSecondOptionClick() {
                    launchPicker();
                }
            }).show();
        } else if (id == ViewIds.btn_sync) {
            // Sync needs WatchBleManager to report connection state 2 and needs fresh watch info
            // from UserOperationManager, not the field captured at construction. If either check
            // fails, it stops with a message and leaves the button enabled.
            if (WatchBleManager.getInstance().getConnectionState() != 2) {
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (UserOperationManager.get().getWatchInfo() == null) {
                showMessage("Server configuration error , Error code is 20001");
                return;
            }
            // Disabled to block a second send while a transfer runs. It is re-enabled on success,
            // on a non-rejection error, and when the user cancels after a rejection.
            syncButton.setEnabled(false);
            // Two payloads are built: src from the preview view saved to a file, at factor 1f, and
            // des from the cropped image file, at factor 0.35f. Both are byte arrays converted by
            // ImageUtils.toPacketParams.
            String previewImg = DialResourceUtils.saveViewToFile(context, selectImageView);
            String realImg = DialResourceUtils.resolveImagePath(context, selectImagePath);
            Object[] src = ImageUtils.toPacketParams(DialResourceUtils.loadBytes(previewImg), 1f);
            Object[] des = ImageUtils.toPacketParams(DialResourceUtils.loadBytes(realImg), 0.35f);
            // Firmware support chooses between queueBodyAndSendAsync and queueBodyAndSend. The
            // callbacks match except for how a rejection is retried.
            if (DeviceSyncManager.getInstance().isFirmwareSupported()) {
                DeviceSyncManager.getInstance().queueBodyAndSendAsync(
                        des,
                        src,
                        new DeviceSyncManager.TransferCallback() {
                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onProgress(int progress, int current, int total, int packetId) {
                                // Progress is posted to the UI thread before it touches the
                                // dialog.
                                runOnUiThread(() -> {
                                    showProgress(progress);
                                });
                            }

                            @Override
                            public void onSuccess(String checksum) {
                                // On success, the dial DFU flag is cleared both in BleManager and
                                // in the preferences under "dfu_mode_dial", and then the finish
                                // dialog is shown.
                                syncButton.setEnabled(true);
                                dismissTransferDialog();
                                BleManager.getInstance().setDialDfuMode(false);
                                SPUtils.put(context, "dfu_mode_dial", false);
                                showFinishDialog();
                            }

                            @Override
                            public void onError(int errorCode) {
                                // When the transfer is rejected, the user is asked what to do.
                                // Confirm restarts with sendHeaderRequest. Cancel clears the
                                // manager's callbacks, re-enables sync and hides the progress
                                // dialog. Any other error re-enables sync, hides progress and
                                // shows a toast with the error code appended.
                                if (errorCode == DeviceSyncManager.ERROR_REJECTED) {
                                    TipDialog3 tipDialog = new TipDialog3(context).build();
                                    tipDialog.setDescription(getString(StringResourceIds.string_image_tsf_wrong_hint));
                                    tipDialog.setPosText(getString(StringResourceIds.sure));
                                    tipDialog.setListener(new TipDialog3.TipDialogListener() {
                                        @Override
                                        public void onConfirm() {
                                            tipDialog.dismiss();
                                            DeviceSyncManager.getInstance().sendHeaderRequest();
                                        }

                                        @Override
                                        public void onCancel() {
                                            tipDialog.dismiss();
                                            DeviceSyncManager.getInstance().clearCallbacks();
                                            syncButton.setEnabled(true);
                                            dismissTransferDialog();
                                        }
                                    });
                                    tipDialog.show();
                                } else {
                                    syncButton.setEnabled(true);
                                    dismissTransferDialog();
                                    DeviceSyncManager.getInstance()
                                            .showErrorToast(errorCode,
                                                    getString(StringResourceIds.app_image_change_fail)
                                                            + ",error " + errorCode);
                                }
                            }
                        }
                );
            } else {
                DeviceSyncManager.getInstance().queueBodyAndSend(
                        des,
                        src,
                        new DeviceSyncManager.TransferCallback() {
                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onProgress(int progress, int current, int total, int packetId) {
                                runOnUiThread(() -> runOnUiThread(() -> showProgress(progress)));
                            }

                            @Override
                            public void onSuccess(String checksum) {
                                syncButton.setEnabled(true);
                                dismissTransferDialog();
                                BleManager.getInstance().setDialDfuMode(false);
                                SPUtils.put(context, "dfu_mode_dial", false);
                                showFinishDialog();
                            }

                            @Override
                            public void onError(int errorCode) {
                                if (errorCode == DeviceSyncManager.ERROR_REJECTED) {
                                    TipDialog3 tipDialog = new TipDialog3(context).build();
                                    tipDialog.setDescription(getString(StringResourceIds.string_image_tsf_wrong_hint));
                                    tipDialog.setPosText(getString(StringResourceIds.sure));
                                    tipDialog.setListener(new TipDialog3.TipDialogListener() {
                                        @Override
                                        public void onConfirm() {
                                            tipDialog.dismiss();
                                            // In this branch, confirming after a rejection resends
                                            // the body with sendBodyData instead of a header
                                            // request.
                                            DeviceSyncManager.getInstance().sendBodyData();
                                        }

                                        @Override
                                        public void onCancel() {
                                            tipDialog.dismiss();
                                            DeviceSyncManager.getInstance().clearCallbacks();
                                            syncButton.setEnabled(true);
                                        }
                                    });
                                    tipDialog.show();
                                } else {
                                    syncButton.setEnabled(true);
                                    dismissTransferDialog();
                                    DeviceSyncManager.getInstance()
                                            .showErrorToast(errorCode,
                                                    getString(StringResourceIds.app_image_change_fail)
                                                            + ",error " + errorCode);
                                }
                            }
                        }
                );
            }
        }

    }
}
