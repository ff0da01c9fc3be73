/*
 * Lets the user build a video watch face: pick or record a clip, have another activity trim it,
 * preview it inside a frame shaped like the watch screen with draggable time and data overlays,
 * and push the result to the connected watch over Bluetooth. Whenever the style, colour, mode or
 * overlay positions change and no install is running, setRemoteDial sends them to the watch as a
 * live preview command. The save button packs either a sorted set of extracted JPEG frames or a
 * target.avi file, chosen by a firmware version read from stored preferences, and hands it to
 * DeviceSyncManager. A second push path, entered through onDialFileReady, sends a ready file
 * either with FirmwareTransfer or with a GATT DFU procedure, chosen by watch type.
 * installingLiveData, BleManager's pushing flag and the "dfu_mode_dial" preference together mark a
 * transfer in progress and block editing, leaving the screen and starting another install.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import androidx.activity.result.contract.ActivityResultContracts;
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
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.DialResourceUtils;
import com.cylalia.lib_core.tool.DrawableUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.FileUtils2;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.ImageUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.DraggableContainer;
import com.cylalia.lib_core.widgets.ImagePickDialog;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.cylalia.lib_core.widgets.ProgressDialog;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.TrimVideo2Activity;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.TrimVideoActivity;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.VideoCameraActivity;
import com.yalantis.ucrop.UCrop;

import app.bluetooth.WatchBleManager;
import mvp.contract.CustomDialView;
import mvp.contract.DialCustomView;

import storage.PathProvider;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own view for DialCustomPresenter. Of the view callbacks overridden further down, the
 * request, upload and list ones are left empty; onDialFileReady is the one that starts work.
 */
public class DialWatchFaceCustomFreeForVideoActivity extends BaseBluetoothDataActivity<CustomDialView> implements DialCustomView {

    /**
     * initEvent sets this row to GONE, so the brightness seek bar is wired in bindListeners but
     * cannot be seen or used.
     */
    private View brightnessLayout;
    private AppCompatImageView selectImage;
    private View selectButton;
    private LinearLayoutCompat infoLayout;
    private ConstraintLayout previewLayout;
    /**
     * previewImage, flImage and the overlay image views are created in code in initEvent, not
     * inflated from the layout, so they are null until initEvent has run.
     */
    private MyRoundImageView previewImage;
    private FrameLayout flImage;
    private AppCompatImageView topImage;

    /**
     * Holds the AM/PM image next to the time; onStart hides it when the phone uses 24-hour time.
     */
    private AppCompatImageView topImage2;
    private AppCompatImageView bottomImage;
    private AppCompatImageView pointerImage;

    /**
     * Holds the watch frame and the overlays; setRemoteDial and the save path read the positions
     * of infoLayout and bottomImage from it as ratios.
     */
    private DraggableContainer dragContainer;
    private RecyclerView rvList;
    /**
     * Set by loadBackground from a trimmed video or cropped image path; the save button refuses to
     * push unless this names a file that exists.
     */
    private String videoPath;

    private AppCompatSeekBar seekBar;

    private AppCompatTextView installText;
    private ProgressBar installProgress;

    private final Gson gson = new Gson();

    /**
     * Created once in bindListeners with a timestamp name; request code 101 in onActivityResult
     * uses it as the crop source.
     */
    private Uri  cropOutputUri;
    /**
     * Slot index from the "post_index" extra; it names the preview file and is stored in the saved
     * WatchFaceData record.
     */
    private int posIndex;

    private InstallDialog tipDialog;
    private  AppCompatButton mSubmitButton,mDigetalDialButton,mPiontDialButton;
    private  AppCompatImageView ivBack;

    /**
     * Install-in-progress flag, starting at false; readers unbox it with a cast. postValue applies
     * the new value later on the main thread, so a getValue right after a post can still return
     * the previous value.
     */
    private MutableLiveData installingLiveData = new MutableLiveData<>(false);
    /**
     * Read once when the activity is constructed; most layout code checks it for null, but
     * onVideoPicked and the save path use it directly.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
    private DialWatchFaceCustomAdapter dialDetailAdapter = new DialWatchFaceCustomAdapter();

    /**
     * Opens this screen through the app navigator, not through an explicit Intent built here.
     */
    public static void start(Context context) {
        AppNavigator.getInstance().openDialVideo(context);
    }

    /**
     * Removes the old-firmware video output, target.avi in the work directory, if it exists; the
     * delete result is not checked.
     */
    private void deleteTargetVideo() {
        String prefixPath = PathProvider.getWorkDir(this);
        File targetVideoFile = new File(prefixPath + File.separator + "target.avi");
        if (targetVideoFile.exists()) {
            targetVideoFile.delete();
        }
    }



    /**
     * Called on the executor thread: it resolves the content Uri to a file path there, then
     * switches to the UI thread to start trimming. An empty path means the Uri could not be
     * resolved, and nothing happens. Cache folders are cleared first so frames from an earlier
     * trim are not mixed in.
     */
    private void processVideoUri(Uri sourceUri, boolean isTrimVideo, int width, int height, int imageCount, long duration, boolean isNewFirmware) {
        String result = AppUtils.getPathFromUri(DialWatchFaceCustomFreeForVideoActivity.this.context, sourceUri);
        this.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(result)) {
                clearCacheFolders();
                if (isTrimVideo) {
                    TrimVideo2Activity.start(this, result, width, height, imageCount, duration, isNewFirmware);
                } else {
                    TrimVideoActivity.start(this, result, width, height, imageCount, duration);
                }
            }
        });

    }

    /**
     * Photo-picker callback; a null Uri (picker dismissed) does nothing. Watch size, frame count
     * and firmware flag are copied into locals before the executor task runs, and trimming always
     * uses TrimVideo2Activity with a 6000 ms limit.
     */
    private void onVideoPicked(Uri uri) {
        int widthP = watchInfo.getWidth();
        int heightP = watchInfo.getHeight();
        int imageCount = this.imageCount;
        boolean isNewFirmware = this.isNewFirmware;

        if (uri != null) {
            AppUtils.executor.execute(() -> {
                processVideoUri(uri, true, widthP, heightP, imageCount, 6000L, isNewFirmware);
            });
        }
    }





    /**
     * Finds the layout views, builds the preview stack inside dragContainer, sizes it for round or
     * non-round watches, then sets the initial mode and style, binds listeners and works out
     * isNewFirmware from the stored firmware version.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        setTitle3(getString(StringResourceIds.string_dial_picture));

        dragContainer = findViewById(ViewIds.dc_container);
        ivBack = findViewById(ViewIds.iv_back);
        installText = findViewById(ViewIds.tv_install);
        previewLayout = findViewById(ViewIds.layout_show);
        installProgress = findViewById(ViewIds.pb_install);
        rvList = findViewById(ViewIds.rv_list);
        mSubmitButton = findViewById(ViewIds.btn_save);
        mDigetalDialButton = findViewById(ViewIds.btn_num_dial);
        mPiontDialButton = findViewById(ViewIds.btn_pointer_dial);

        seekBar = findViewById(ViewIds.sb_brightness);
        selectImage = findViewById(ViewIds.iv_selet);
        selectButton = findViewById(ViewIds.btn_select);
        brightnessLayout = findViewById(ViewIds.layout_brightness);
        // Starts idle, and the install text stays disabled until loadBackground supplies a
        // background.
        installingLiveData.postValue(false);
        installText.setEnabled(false);


        rvList.setLayoutManager(new LinearLayoutManager(this));

        // Dial type 2 goes with the digital mode and 3 with the pointer mode, matching the two
        // mode buttons in onClick.
        dialDetailAdapter.setFreeMode(true);
        dialDetailAdapter.setDialType(2);
        rvList.setAdapter(dialDetailAdapter);

        MyRoundImageView previewBackground = new MyRoundImageView(this);
        flImage = new FrameLayout(this);
        previewImage = new MyRoundImageView(this);
        topImage = new AppCompatImageView(this);
        topImage2 = new AppCompatImageView(this);
        bottomImage = new AppCompatImageView(this);
        pointerImage = new AppCompatImageView(this);
        infoLayout = new LinearLayoutCompat(this);
        AppCompatImageView cameraView = new AppCompatImageView(this);
        //去掉 滤镜
        {
            brightnessLayout.setVisibility(View.GONE);
        }
        previewBackground.setImageResource(MipmapRes.trans_bg);
        // Non-round watches get a black rounded rectangle 250dp high, with its width and corner
        // radius scaled from the watch's pixel size. Example: a 240x280 watch with corners 40
        // gives a width of 240/280*250 ≈ 214dp and a radius of 40/280*250 ≈ 36dp.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            float radius = AppUtils.dp2px(250);

            previewBackground.setImageDrawable(DrawableUtils.createRoundRect(
                    (int) ( (float)watchInfo.getWidth()/ (float)watchInfo.getHeight() * radius),
                    (int) radius,
                    (int) (((float)watchInfo.getCorners()/(float)watchInfo.getHeight()) * radius),
                    "#000000",
                    0, getResources().getColor(ColorRes.black)));

            flImage.setBackgroundDrawable(DrawableUtils.createRoundRect(
                    (int) ( (float)watchInfo.getWidth()/ (float)watchInfo.getHeight() * radius),
                    (int) radius,
                    (int) (((float)watchInfo.getCorners()/(float)watchInfo.getHeight()) * radius),
                    "#000000",
                    0, getResources().getColor(ColorRes.black)));
        } else {
            // Round watches, and the case where watchInfo is null, get a 240dp black oval for both
            // the background and the frame.
            int radius = (int) AppUtils.dp2px(240);

            previewBackground.setImageDrawable(DrawableUtils.createOval(
                    radius,
                    radius,
                    "#000000",
                    0,getResources().getColor(ColorRes.black)));

            flImage.setBackgroundDrawable(DrawableUtils.createOval(
                    radius,
                    radius,
                    "#000000",
                    0,getResources().getColor(ColorRes.black)));
        }

        // Cast to ConstraintLayout params, so selectImage must sit directly inside a
        // ConstraintLayout in the layout file.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) selectImage.getLayoutParams();

        // The AM/PM image is 26x23dp with 11dp of top padding, which pushes the glyph down next to
        // the taller time image in infoLayout.
        topImage2.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(26), (int) AppUtils.dp2px(23)));
        topImage2.setPadding(0, (int) AppUtils.dp2px(11), 0, 0);
        topImage2.setAdjustViewBounds(true);

        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            layoutParams.setMargins(0, (int) AppUtils.dp2px(18), (int) AppUtils.dp2px(28), 0);
            cameraView.setImageResource(MipmapRes.bpk_02);
            topImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(122), (int) AppUtils.dp2px(53)));
            bottomImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(69), (int) AppUtils.dp2px(28)));
            cameraView.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(276), (int) AppUtils.dp2px(276)));

            // Width in dp for a 245dp-high preview, keeping the watch's aspect ratio; for 240x280
            // this is (int)(0.857*245) = 210, then converted to pixels.
            int w = (int) ((float)watchInfo.getWidth()/ (float)watchInfo.getHeight() * 245);
            previewImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(w),(int) AppUtils.dp2px(245)));
            flImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(w),(int) AppUtils.dp2px(245)));
            previewImage.setShapeType(1);

            int w1 = (int) ((float)watchInfo.getWidth()/ (float)watchInfo.getHeight() * 250);
            previewBackground.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(w1),(int) AppUtils.dp2px(250)));
            previewBackground.setShapeType(1);

            // Corner radius in pixels scaled to the 245dp preview height; the same value goes to
            // the drag container so its clipping matches the preview corners.
            int corners = (int) (AppUtils.dp2px(245) * ( (float)watchInfo.getCorners() /  (float)watchInfo.getHeight() ));

            // Scaled to 250dp so the background's corners line up with its larger size.
            int bg_corners = (int) (AppUtils.dp2px(250) * ( (float)watchInfo.getCorners() /  (float)watchInfo.getHeight() ));
            previewImage.setRadius(corners);
            previewBackground.setRadius(bg_corners);


            dragContainer.setRound(false);

            dragContainer.setCornerRadius(corners);
        } else {
            layoutParams.setMargins(0, (int) AppUtils.dp2px(38), (int) AppUtils.dp2px(38), 0);
            cameraView.setImageResource(MipmapRes.bpk_01);
            topImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(122), (int) AppUtils.dp2px(53)));
            bottomImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(69), (int) AppUtils.dp2px(28)));
            cameraView.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(276), (int) AppUtils.dp2px(276)));
            // Round mode uses fixed squares: 235dp for the image and its frame, 240dp for the
            // bordered background behind them.
            previewImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(235), (int) AppUtils.dp2px(235)));
            flImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(235), (int) AppUtils.dp2px(235)));
            previewBackground.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(240), (int) AppUtils.dp2px(240)));
        }
        pointerImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dp2px(200), (int) AppUtils.dp2px(200)));
        // The 1px padding and transparent border keep the image inside the 1dp coloured border of
        // previewBackground drawn below.
        previewImage.setPadding(1,1,1,1);
        previewImage.setBorderColor( 0);
        previewBackground.setBorderColor( ContextCompat.getColor(context, ColorRes.color_watch_face_border));
        previewBackground.setBorderWidth( (int) AppUtils.dp2px(1));

        previewBackground.setPadding((int) AppUtils.dp2px(1),(int) AppUtils.dp2px(1),(int) AppUtils.dp2px(1),(int) AppUtils.dp2px(1));

        // infoLayout lines up the time image and the AM/PM image horizontally and is dragged as
        // one unit.
        infoLayout.addView(topImage);
        infoLayout.addView(topImage2);

        flImage.addView(previewImage);

        // Add order sets drawing order: camera frame, bordered background, video frame, pointer,
        // time overlay, date overlay, with later children drawn on top.
        dragContainer.addView(cameraView);
        dragContainer.addView(previewBackground);
        dragContainer.addView(flImage);
        dragContainer.addView(pointerImage);
        dragContainer.addView(infoLayout);
        dragContainer.addView(bottomImage);
        dragContainer.requestLayout();
        // Child indices 0 to 3 are passed to setNotTouch; in the add order above these are
        // cameraView, previewBackground, flImage and pointerImage, while infoLayout (4) and
        // bottomImage (5) are not passed.
        dragContainer.setNotTouch(3);

        dragContainer.setNotTouch(2);
        dragContainer.setNotTouch(1);
        dragContainer.setNotTouch(0);


        // isPointerMode starts false, so this call only applies digital-mode visibility and sends
        // nothing; the updateStyleViews call after it sends the first remote preview.
        switchDialMode(0);
        updateStyleViews();


        setLoadingMessage(getString(StringResourceIds.string_installing));
        bindListeners();



        // Deletes any target.avi left from an earlier session, on the executor thread.
        clearTempVideoAsync();
        // With no stored version, isNewFirmware keeps its default of true.
        String versionStr = (String) SPUtils.getFromFile(
                this.context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");

        if ( !TextUtils.isEmpty(versionStr)) {
            if (versionStr.contains("V")) {
                versionStr = versionStr.replace("V", "");
            }
            if (versionStr.contains("v")) {
                versionStr = versionStr.replace("v", "");
            }
            // Version numbers are packed as major*1,000,000 + minor*10,000 + patch. Example:
            // "V1.23.75" gives 1,000,000 + 230,000 + 75 = 1,230,075. With only two parts, as in
            // "1.23", the patch is taken as 0, giving 1,230,000.
            String[] parts = versionStr.split("\\.");
            int version = 0;
            if(parts.length>=3){
                version =
                        Integer.parseInt(parts[0]) * 1_000_000
                                + Integer.parseInt(parts[1]) * 10_000
                                + Integer.parseInt(parts[2]);
            }
            else{
                version =
                        Integer.parseInt(parts[0]) * 1_000_000
                            + Integer.parseInt(parts[1]) * 10_000;
            }


            // Versions at or above 1,230,075 push extracted frames; lower ones push the target.avi
            // file (see the save branch in onClick).
            if (version >= 1_230_075) {
                isNewFirmware = true;
            } else {
                isNewFirmware = false;
            }
        }

    }

    /**
     * Routes every button through onClick, creates the crop target Uri, and connects adapter style
     * changes and drag ends to the remote preview.
     */
    private void bindListeners() {
        installText.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mDigetalDialButton.setOnClickListener(this);
        mPiontDialButton.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        selectButton.setOnClickListener(this);

        // Millisecond timestamps give each activity instance a new crop file name.
        String fileName = System.currentTimeMillis() + ".png";
        //设置裁切图片储存地址
        cropOutputUri = FileUtils.createImageUri(context, fileName);

        dialDetailAdapter.setListener(DialWatchFaceCustomFreeForVideoActivity.this::onStyleChanged);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps seek bar progress 0..100 to bitmap alpha 0.0..1.0, for example 40 gives
                // 0.4.
                previewImage.setBitmapAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Called when an overlay drag ends, so the watch preview follows the new position.
        dragContainer.setListener(DialWatchFaceCustomFreeForVideoActivity.this::onDragFinished);
    }

    /**
     * Only pushes the new overlay layout; setRemoteDial itself checks the installing flag.
     */
    private void onDragFinished() {

        setRemoteDial();

    }

    /**
     * The indexes passed in are ignored; updateStyleViews reads the current selections back from
     * dialDetailAdapter.
     */
    private void onStyleChanged(int style, int jxIndex, int colorIndex, int colorPosition, int topIndex, int bottomIndex, int pointerIndex) {
        updateStyleViews();
    }

    /**
     * Redraws the overlays from the first style adapter's image tables and colour list, then sends
     * the result to the watch.
     */
    private void updateStyleViews() {
        // timeType 0xFF means no time overlay, so the time, AM/PM and date images are cleared; the
        // colour filter and pointer image are still updated.
        if(dialDetailAdapter.getTimeType() ==0XFF){
            topImage.setImageResource(0);
            topImage2.setImageResource(0);
            bottomImage.setImageResource(0);
        }
        else{
            // The number style picks the time and AM/PM images; date images are a 2-D table
            // indexed by number style and then by timeType.
            topImage.setImageResource(((DialWatchFaceCustomStyleAdapter) dialDetailAdapter.getStyleAdapters().get(0)).getTimeImages()[dialDetailAdapter.getNumberStyle()]);
            topImage2.setImageResource(((DialWatchFaceCustomStyleAdapter) dialDetailAdapter.getStyleAdapters().get(0)).getAmPmImages()[dialDetailAdapter.getNumberStyle()]);
            bottomImage.setImageResource(((DialWatchFaceCustomStyleAdapter) dialDetailAdapter.getStyleAdapters().get(0)).getDataImages()[dialDetailAdapter.getNumberStyle()][dialDetailAdapter.getTimeType()]);
        }


        // Colours are stored as strings for Color.parseColor; SRC_IN keeps each image's alpha
        // shape and fills it with that single colour.
        String colorString = ((DialWatchFaceCustomStyleAdapter) dialDetailAdapter.getStyleAdapters().get(0)).getColors()[dialDetailAdapter.getColorIndex()];

        topImage.setColorFilter(Color.parseColor(colorString), PorterDuff.Mode.SRC_IN);
        topImage2.setColorFilter(Color.parseColor(colorString), PorterDuff.Mode.SRC_IN);
        bottomImage.setColorFilter(Color.parseColor(colorString), PorterDuff.Mode.SRC_IN);

        pointerImage.setImageResource(((DialWatchFaceCustomStyleAdapter) dialDetailAdapter.getStyleAdapters().get(0)).getPointerImages()[dialDetailAdapter.getPointerStyle()]);
        // Every style change, including the first one in initEvent, sends a remote preview unless
        // an install is running.
        setRemoteDial();
    }

    /**
     * Created lazily by showProgressDialog and reused for later updates.
     */
    private ProgressDialog progressDialog;

    /**
     * Deletes the temp and output directories on the executor thread so the next trim or recording
     * starts empty; the caller does not wait for it.
     */
    private void clearCacheFolders() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                String path1 = PathProvider.getTempDir(DialWatchFaceCustomFreeForVideoActivity.this);
                String path2 = PathProvider.getOutputDir(DialWatchFaceCustomFreeForVideoActivity.this);
                FileUtils.deleteDir(path1);
                FileUtils.deleteDir(path2);
            }
        });
    }

    /**
     * Builds the dialog once, not cancelable, then updates the progress and shows it again on
     * every call. Errors from showing it are printed and ignored.
     */
    private void showProgressDialog(int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this).create();
            progressDialog.setCancelable(false);
        }
        progressDialog.setProgress(progress);
        try {
            progressDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    /**
     * Shared reset step, posted after a successful transfer and passed to hideLoadingWithCallback
     * on reconnect. It only acts while the installing flag is still true, so a second trigger does
     * nothing.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if ((boolean) installingLiveData.getValue()) {

                resetInstallState();
            }
        }
    };

    /**
     * Ends an install as a success: releases keep-screen-on, clears the installing flag,
     * re-enables the install text and shows the push-success message.
     */
    private void resetInstallState() {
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
     * Snapshot of flImage taken when a push starts, later written to the preview file once the
     * push succeeds.
     */
    private Bitmap backgroundBitmap;
    /**
     * Runs on the UI thread because it reads flImage and updates views. Watch types 9 and 10 send
     * the file with FirmwareTransfer in single mode, type 3 uses startDfu, and any other type only
     * sets the pushing flag and keeps the screen on.
     */
    @Override
    public void onDialFileReady(String path) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
              installText.setText(getString(StringResourceIds.string_app_dial_pushing) + 0+"%");
                installProgress.setProgress(0);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Captured before sending so the saved preview matches what was on screen when the
                // push started.
                backgroundBitmap = DialResourceUtils.captureView(context, flImage);
                BleManager.getInstance().setPushing(true);

                if (WatchBleManager.getInstance().getWatchType() == 9 ||WatchBleManager.getInstance().getWatchType() == 10) {
                    FirmwareTransfer.getInstance().startFromFile(path, FirmwareTransfer.MODE_SINGLE,
                            new FirmwareTransfer.TransferListener() {
                                @Override
                                public void onProgressChanged(int progress, int current, int total) {
                                    runOnUiThread(() -> {
                                        installProgress.setProgress(progress);
                                        installText.setText(getString(StringResourceIds.string_app_dial_pushing) + progress+"%");
                                    });
                                }

                                @Override
                                public void onError(int code) {

                                    // Only the message and the keep-screen-on flag are handled
                                    // here; the button and pushing state are reset through
                                    // postResetDfuState.
                                    runOnUiThread(() -> {
                                        showMessage(getString(StringResourceIds.string_dial_push_fail));
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    });
                                    // 传输错误
                                    postResetDfuState();
                                }

                                @Override
                                public void onSuccess() {
                                    BleManager.getInstance().setPushing(false);
                                    BleManager.getInstance().resumeConnection();
                                    // Resumes the BLE link, then resets the install UI 100 ms
                                    // later on the UI thread through resetRunnable.
                                    installText.postDelayed(resetRunnable, 100);
                                    // Creates the empty preview file right away so its path can be
                                    // saved in the record before the bitmap is written.
                                    String path = createPreviewFile();
                                    WatchFaceData watchFaceItem1 = new WatchFaceData();
                                    watchFaceItem1.setPos_index(posIndex);
                                    watchFaceItem1.setPreview(path);
                                    watchFaceItem1.setType("custom");
                                    presenter.saveWatchFace(watchFaceItem1);

                                    // The bitmap is written on a separate thread, so the stored
                                    // preview path can exist briefly before the file has content.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BitmapUtils.saveBitmap(backgroundBitmap, path);
                                            previewLayout.destroyDrawingCache();
                                        }
                                    }).start();

                                }
                            });


                } else if (WatchBleManager.getInstance().getWatchType() == 3) {
                    // Type 3 watches go through the GATT DFU procedure, which reports back through
                    // startDfu's callback.
                    startDfu(path);
                }
            }
        });


    }

    /**
     * Built once with a confirm action that only dismisses it, then shown again on each successful
     * save.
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
     * One specific error code maps to the low-battery message; every other code shows the generic
     * push failure.
     */
    private void showPushError(int code) {
        if (code == 0x010D) {
            showMessage(getString(StringResourceIds.string_dial_push_low_battery_tip));
        } else {
            showMessage(getString(StringResourceIds.string_dial_push_fail));
        }
    }


    /**
     * Shows the message on the UI thread, then resets the push state so the user can retry.
     */
    private void handlePushError(int code) {
        runOnUiThread(() -> {
            showPushError(code);
        });
        postResetDfuState();
    }
    /**
     * Ends a failed or aborted push: clears the installing and pushing flags and the
     * "dfu_mode_dial" preference, and resumes the normal BLE connection. It does not clear
     * keep-screen-on or show a message.
     */
    private void resetDfuState() {
        installingLiveData.postValue(false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        installProgress.setProgress(100);
        installText.setText(getString(StringResourceIds.string_app_install));
        BleManager.getInstance().setPushing(false);
        SPUtils.put(context, "dfu_mode_dial", false);
        BleManager.getInstance().resumeConnection();
    }

    private void postResetDfuState() {
        // DFU失败后重置按钮状态，允许用户重试
        runOnUiThread(() -> {
            resetDfuState();
        });
    }

    /**
     * Called from the DFU callback when the process reports completion. It clears the push state,
     * posts the UI reset to the main thread, and records the dial with a preview image in the same
     * way as the FirmwareTransfer success path.
     */
    private void onPushSucceeded() {

        BleManager.getInstance().setPushing(false);
        BleManager.getInstance().resumeConnection();
        SPUtils.put(context, "dfu_mode_dial", false);
        previewLayout.post(resetRunnable);

        String path = createPreviewFile();

        WatchFaceData watchFaceItem1 = new WatchFaceData();
        watchFaceItem1.setPos_index(posIndex);
        watchFaceItem1.setPreview(path);
        watchFaceItem1.setType("custom");
        presenter.saveWatchFace(watchFaceItem1);

        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveBitmap(backgroundBitmap, path);
                previewLayout.destroyDrawingCache();
            }
        }).start();

    }

    /**
     * Runs the GATT DFU sequence as a state machine inside the adapter callback: initialize,
     * connect on the init-ok state, configure and start OTA on the prepared state, then watch
     * process and progress callbacks.
     */
    private void startDfu(String path) {
        GattDfuAdapter dfuAdapter = GattDfuAdapter.getInstance(this.context);
        String dfuAdd = UserOperationManager.get().getMac();
        BleManager.getInstance().setPushing(true);
        // Targets the bound watch's MAC and allows up to 3 reconnect attempts.
        ConnectParams.Builder connectParamBuilder = new ConnectParams.Builder().address(dfuAdd).reconnectTimes(3);
        dfuAdapter.initialize(
                new DfuAdapter.DfuHelperCallback() {

                    @Override
                    public void onStateChanged(int state) {
                        super.onStateChanged(state);
                        // The log strings show this state as init-ok, which leads to the
                        // connection; the next branch is the prepared state, which starts the OTA
                        // procedure.
                        if (state == 0x0102) {
                            LogUtils.debug(logTag, "STATE_INIT_OK");
                            dfuAdapter.connectDevice(connectParamBuilder.build());
                        } else if (state == 0x020f) {
                            LogUtils.debug(logTag, "STATE_PREPARED");
                            DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();
                            DfuConfig config = new DfuConfig();
                            config.setAddress(dfuAdd);
                            config.setOtaWorkMode(0);
                            config.setFileLocation(0);
                            config.setFilePath(path);
                            config.setFileSuffix("bin");
                            // Uses the protocol type reported by the device, or 0 when no OTA
                            // device info is available.
                            if (deviceInfo != null) {
                                config.setProtocolType(deviceInfo.getProtocolType());
                            } else {
                                config.setProtocolType(0);
                            }
                            // The battery check threshold of 30 lets the SDK refuse the update on
                            // a low battery; that error then goes through handlePushError.
                            config.setBatteryCheckEnabled(true);
                            config.setLowBatteryThreshold(30);
                            // Marks dial DFU mode in preferences before starting; resetDfuState
                            // and onPushSucceeded clear it again.
                            SPUtils.put(context, "dfu_mode_dial", true);
                            dfuAdapter.startOtaProcedure(config);
                        } else if (state == 0x1001 || state == 0x1002) {
                            // These two states only show a connect-failure message; the install
                            // state is not reset here.
                            showMessage(getString(StringResourceIds.connect_fail));
                        } else if (state == 0x2000 ||
                                state == 0x2001) {
                            LogUtils.debug(logTag, "dfu abort");
                        } else {
                            LogUtils.debug(logTag, "onStateChanged state:" + state);
                        }
                    }

                    @Override
                    public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
                        super.onTargetInfoChanged(deviceInfo);
                        LogUtils.debug(logTag, "onTargetInfoChanged");
                    }

                    @Override
                    public void onProcessStateChanged(int process, Throughput throughput) {
                        super.onProcessStateChanged(process, throughput);
                        // Only this process value counts as success; every other process value is
                        // just logged.
                        if (process == 0x0102) {
                            onPushSucceeded();
                        }
                        LogUtils.debug(logTag, "onProcessStateChanged: " + process);
                    }

                    @Override
                    public void onProgressChanged(DfuProgressInfo dfuProgressInfo) {
                        super.onProgressChanged(dfuProgressInfo);
                        // SDK callbacks may arrive off the main thread, so progress is applied to
                        // views through runOnUiThread.
                        runOnUiThread(() -> {
                            installProgress.setProgress(dfuProgressInfo.getProgress());
                            installText.setText(getString(StringResourceIds.string_app_dial_pushing) + dfuProgressInfo.getProgress()+"%");
                        });
                    }

                    @Override
                    public void onError(int type, int code) {
                        super.onError(type, code);
                        LogUtils.debug(logTag, "onError" + type + ", " + code);
                        // Every DFU error, whatever its type, goes through the shared error
                        // message and reset path.
                        handlePushError(code);
                    }
                });
    }

    private static final String logTag = "DialWatchFaceCustomFreeForVideoActivity";

    /**
     * Picks frame upload (true) or target.avi upload (false); updated in initEvent from the stored
     * firmware version.
     */
    private boolean isNewFirmware = true;
    /**
     * Frame count passed to the camera, to trimming, to the remote preview command and to the save
     * parameters.
     */
    private int imageCount = 10;

    /**
     * Stores the new background path, shows it clipped to the watch shape, and enables the install
     * text, which was disabled in initEvent.
     */
    private void loadBackground(String videoPath) {

        this.videoPath = videoPath;
        // Non-round watches get a rounded rectangle using the watch's corners, width and height;
        // otherwise the image is loaded as a circle.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            ImageLoader.with(context).loadRoundRect(videoPath, previewImage, watchInfo.getCorners(), watchInfo.getWidth(), watchInfo.getHeight());
        } else {
            ImageLoader.with(context).loadCircle(videoPath, previewImage);
        }
        installText.setEnabled(true);
    }

    /**
     * Sends the current style, colour and overlay positions to the watch as a preview command;
     * while an install is running it only shows the installing message.
     */
    private void setRemoteDial() {
        if ((boolean) installingLiveData.getValue()) {
            showMessage(getString(StringResourceIds.string_dial_tip_installing));
            return;
        }
        String strainColor = ((DialWatchFaceCustomStyleAdapter) dialDetailAdapter.getStyleAdapters().get(0)).getColors()[dialDetailAdapter.getColorIndex()];
        int color = Color.parseColor(strainColor);
        // Positions are sent as ratios of the container scaled by 10,000; for example a ratio of
        // 0.25 becomes 2500.
        int timeX = (int) (dragContainer.getOffsetXRatio(infoLayout, 0) * 10_000);
        int timeY = (int) (dragContainer.getYRatio(infoLayout) * 10_000);
        int timeType = dialDetailAdapter.getTimeType();
        // No time overlay is sent as X and Y both 0xFFFF with timeType 0, so the command is always
        // sent in that case.
        if(timeType ==0XFF){
            timeX = 0xFFFF;
            timeY = 0xFFFF;
            timeType = 0x00;
        }
        int dataUpX = (int) (dragContainer.getXRatio(bottomImage) * 10_000);
        int dataUpY = (int) (dragContainer.getYRatio(bottomImage) * 10_000);

        // The lower date line is always sent at 0.
        int dataDownY = 0;

        StringBuilder builder = new StringBuilder()
                .append("timeX:").append(timeX)
                .append(",timeY:").append(timeY)
                .append(",dataUpX:").append(dataUpX)
                .append(",dataUpY:").append(dataUpY);



        // If all four coordinates are 0, the command is skipped.
        if (timeX != 0 || timeY != 0 || dataUpX != 0 || dataUpY != 0) {
            boolean pointerMode = this.isPointerMode;
            // The mode flag is 1 for pointer and 0 for digital, and the style index sent follows
            // the mode: pointer style for pointer mode, number style otherwise.
            DeviceSyncManager.getInstance().sendRemoteCommand("", "",
                    pointerMode ? 1 : 0,
                    pointerMode ? dialDetailAdapter.getPointerStyle() : dialDetailAdapter.getNumberStyle(),
                    color, timeType,
                    0,
                    timeX, timeY, dataUpX, dataUpY, dataDownY, imageCount, null);
        }
    }
    /**
     * False means digital mode with time and date overlays, true means pointer mode with the
     * pointer image; this also selects the mode flag sent to the watch.
     */
    private boolean isPointerMode;
    // 0：数字表盘，1：指针表盘
    private void switchDialMode(int type) {

        // Compares against the mode held before this call. It returns early only when pointer mode
        // is already on and pointer mode is asked for again. Asking for digital while already
        // digital re-applies visibility but sends nothing.
        boolean pointerMode = isPointerMode;
        if (!((!pointerMode ? 0 : 1) == 0 || type != 1)) {
            return;
        }
        isPointerMode = type == 1;
        mDigetalDialButton.setSelected(type == 0);
        mPiontDialButton.setSelected(type == 1);
        if (!isPointerMode) {
            infoLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
            pointerImage.setVisibility(View.GONE);

        } else {
            infoLayout.setVisibility(View.GONE);
            bottomImage.setVisibility(View.GONE);
            pointerImage.setVisibility(View.VISIBLE);
        }
        // Sends only on a real change: digital to pointer, or pointer to digital.
        if (type != (pointerMode ? 1 : 0)) {
            setRemoteDial();
        }

    }

    /**
     * Removes target.avi in the background once the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTempVideoAsync();

    }


    /**
     * Sends the back key through onBackPressed so the guard against leaving during a push also
     * covers the hardware key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRequestSuccess() {
    }

    @Override
    public void onUploadProgress(int progress) {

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
    public void onRequestFailed() {
    }

    @Override
    public void onUploadResult(DialCustomUploadResp resp) {
    }

    /**
     * A "connected" event ends loading with resetRunnable, and if the installing flag is still set
     * it is reported as a successful push. A "dial_video_cut_complete" event carries the trimmed
     * result path, which becomes the new background.
     */
    @Override
    public void onMessageEvent(EventMessage msg) {
        super.onMessageEvent(msg);
        String messageName = msg.getType();
        if ("connected".equals(messageName)) {
            hideLoadingWithCallback(resetRunnable);
            if ((boolean) installingLiveData.getValue()) {
                resetInstallState();
            }
        } else if ("dial_video_cut_complete".equals(messageName)) {

            // The event data must be a String path; it is cast without a check.
            loadBackground((String) msg.getData());
        }
    }

    @Override
    protected CustomDialView createPresenter() {
        return new DialCustomPresenter(this);
    }

    @Override
    protected int getLayoutId() {

        return LayoutRes.activity_dial_watchface_custom_free;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onDataReady() {
    }

    /**
     * Reads the slot index and dial name, then sets a black placeholder shape in previewImage.
     * This needs previewImage, which initEvent creates.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Falls back to slot 0 when the launching Intent has no "post_index" extra.
        posIndex = getIntent().getIntExtra("post_index", 0x00);
        String dialName = DialResourceUtils.getDialName(context);
        dialDetailAdapter.setDialName(dialName);
        // The placeholder is 185dp high: a rounded rectangle scaled to the watch ratio for
        // non-round watches, otherwise a 185dp oval.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            float radius = AppUtils.dp2px(185);

            previewImage.setImageDrawable(DrawableUtils.createRoundRect(
                    (int) ( (float)watchInfo.getWidth()/ (float)watchInfo.getHeight() * radius),
                    (int) radius,
                    (int) (((float)watchInfo.getCorners()/(float)watchInfo.getHeight()) * radius),
                    "#000000",
                    0, getResources().getColor(ColorRes.black)));

        } else {

            float radius = AppUtils.dp2px(185);

            previewImage.setImageDrawable(DrawableUtils.createOval(
                    (int) radius,
                    (int) radius,
                    "#000000",
                    0,getResources().getColor(ColorRes.black)));
        }

    }


    /**
     * Picks one of two status bar setups depending on SettingsManager.debugMode; they differ only
     * in the boolean flags and the colour resource passed, and the final call is made in both
     * cases.
     */
    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        immersionBar = ImmersionBar.y0(this);
        if(SettingsManager.debugMode){
            immersionBar.o0(false)
                    .R(ColorRes.color_dark_navigationbar).T(false);
        }else{
            immersionBar.o0(true)
                    .R(ColorRes.color_write).T(true);
        }

        immersionBar.J();
    }

    /**
     * Each branch checks both the request code and the result code, except the error branch, which
     * checks only the result code, and the 104 branch, which checks only the request code and
     * returns early when data is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 crops the image already written to cropOutputUri into a new timestamped file
        // in the user's "dail" folder.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Uri outputUri = Uri.fromFile(new File(getVideoDir(), "customDail" + System.currentTimeMillis() + ".png"));
            startCrop(cropOutputUri, outputUri);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // Request 103 crops an image picked by the user; the Uri is turned into a file Uri
            // when BitmapUtils can copy or resolve it, otherwise the content Uri is cropped as it
            // is.
            if (data != null && data.getData() != null) {


                Uri outputUri = Uri.fromFile(new File(getVideoDir(), "customDail" + System.currentTimeMillis() + ".png"));

                Uri sourceUri = data.getData();
                File sourceFile = BitmapUtils.uriToFile(context, sourceUri);
                if (sourceFile != null) {
                    sourceUri = Uri.fromFile(sourceFile);
                }
                startCrop(sourceUri, outputUri);

            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop path is saved to the "dail" preference file under "dial_custom_bg" and used
            // as the preview background.
            String resultPath = UCrop.getOutput(data).getPath();
            SPUtils.putToFile(context, "dail", "dial_custom_bg", resultPath);
            loadBackground(resultPath);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.log("photo cut error");
        } else if (requestCode == 104) {
            if (data == null) {
                return;
            }
            Uri sourceUri = data.getData();
            // Request 104 resolves the picked item to a file path through the MediaStore DATA
            // column, then trims it with the same limits as onVideoPicked.
            String path = getRealPathFromUri(sourceUri);
            if(!TextUtils.isEmpty(path)){

                if(watchInfo!=null){

                    TrimVideo2Activity.start(this, path, watchInfo.getWidth(), watchInfo.getHeight(), imageCount, 6000L, isNewFirmware);
                }
            }
        }
    }

    /**
     * Opens UCrop with the watch's aspect ratio and pixel size as the maximum output, or 1:1 and
     * 100dp when watchInfo is null. Nothing happens if either Uri is null.
     */
    private void startCrop(Uri sourceUri, Uri outputUri) {
        if (sourceUri != null && outputUri != null) {
            // The storage check only shows a message; the crop starts either way.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                showMessage(getString(StringResourceIds.no_external_storage));
            }
            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(false);
            options.setHideBottomControls(true);
            options.setCropFrameStrokeWidth(10);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            // Example: a 240x280 watch gives a 240:280 crop frame with output capped at 240x280
            // pixels, saved as JPEG under the .png name chosen by the caller.
            UCrop uCrop = UCrop.of(sourceUri, outputUri)
                    .withAspectRatio(watchInfo != null ? watchInfo.getWidth() : 1, watchInfo != null ? watchInfo.getHeight() : 1)
                    .withMaxResultSize(watchInfo != null ? watchInfo.getWidth() : (int) NumberUtils.dpToPx(100), watchInfo != null ? watchInfo.getHeight() : (int) NumberUtils.dpToPx(100))
                    .withOptions(options);
            uCrop.start(this);
        }
    }

    /**
     * While BleManager reports a push in progress, back only shows an explanatory dialog and the
     * screen stays open.
     */
    @Override
    public void onBackPressed() {


        if (BleManager.getInstance().isPushing()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringResourceIds.string_tip))
                    .setMessage(getString(StringResourceIds.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(StringResourceIds.string_good), null)
                    .create().show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Updates the AM/PM image whenever the screen becomes visible, because the phone's 12/24-hour
     * setting may have changed in the meantime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String timeTypeText = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        // An empty setting is treated as 24-hour, so the AM/PM image is hidden.
        if ("24".equals(timeTypeText) || TextUtils.isEmpty(timeTypeText)) {
            topImage2.setVisibility( View.GONE);

        }else{

            topImage2.setVisibility( View.VISIBLE);
        }

            //手机已经连接到设备才去设置
            if(WatchBleManager.getInstance().getConnectState() ==2){

                // The existing comment names state 2 as connected; only then are settings synced
                // with the watch.
                WatchBleManager.getInstance().getDeviceManager().syncSettings(this);
            }
    }

    /**
     * Handles every click registered in bindListeners: back, background selection, save, and the
     * two mode buttons.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.iv_back) {
            onBackPressed();
        } else if (id == ViewIds.iv_selet || id == ViewIds.btn_select) {
            // Changing the background during an install is refused.
            if ((boolean) installingLiveData.getValue()) {
                showMessage(getString(StringResourceIds.string_dial_tip_installing));
                return;
            }
            ImagePickDialog dialog = new ImagePickDialog(DialWatchFaceCustomFreeForVideoActivity.this, new ImagePickDialog.OnOptionClickListener() {
                @Override
                public void onFirstOptionClick() {
                    // Recording needs both camera and microphone permissions. The recorder gets
                    // the watch size, frame count, the 6000 ms limit and the firmware flag, and
                    // only when watchInfo is known.
                    PermissionHelper.getInstance().requestPermissions(DialWatchFaceCustomFreeForVideoActivity.this, () -> {


                        clearCacheFolders();
                        Intent cameraIntent = new Intent(DialWatchFaceCustomFreeForVideoActivity.this, VideoCameraActivity.class);
                        if (watchInfo != null) {
                            cameraIntent.putExtra("wP", watchInfo.getWidth());
                            cameraIntent.putExtra("hP", watchInfo.getHeight());
                            cameraIntent.putExtra("count", imageCount);
                            cameraIntent.putExtra("duration", 6000L);
                            cameraIntent.putExtra("isTrimVideo", true);
                            cameraIntent.putExtra("isImages", isNewFirmware);
                        }

                        startActivity(cameraIntent);
                    }, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                }

                @Override
                public void onSecondOptionClick() {
                    // Uses the system photo picker limited to videos; the result comes back
                    // through videoPickerLauncher to onVideoPicked.
                    videoPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                            .build());
                }


            });

            dialog.show();
        } else if (id == ViewIds.btn_save) {
            // Checks run in order: Bluetooth on, watch connected (state 2), no install running,
            // background video present. The first failure shows its message and stops.
            if (!BleManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showMessage(getString(StringResourceIds.please_open_bluetooth));
                return;
            }
            if(WatchBleManager.getInstance().getConnectState()!=2){
                showMessage(getString(StringResourceIds.please_connect_device_first));
                return;
            }
            if ((boolean) installingLiveData.getValue()) {
                showMessage(getString(StringResourceIds.string_dial_tip_installing));
                return;
            }

            new StringBuilder().append("recordBgPath:").append(videoPath);
            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                showMessage(getString(StringResourceIds.app_dial_select_video));

            } else {



                byte[] dialBytes = null;
                List<String> imagePaths = null;
                int imageType = 1;
                // Snapshot of the framed preview, compressed with factor 0.643; sendCustomDial
                // receives it as temp alongside the video data.
                Bitmap outBtimap = DialResourceUtils.captureView(context, flImage);
                Object[] temp =  ImageUtils.compressBitmap(outBtimap, 0.643f);

                // Keeps the screen on during the transfer; every exit path below, including the
                // early return for a missing target.avi, clears it again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // New firmware uploads the extracted frames named "output_*" from the work
                // directory's images folder; older firmware uploads the target.avi file as
                // imageType 2.
                if(isNewFirmware){
                    String imageDirPath = PathProvider.getWorkDir(DialWatchFaceCustomFreeForVideoActivity.this) +  File.separator + "images";



                    imagePaths = FileUtils.listFiles(
                            imageDirPath, "output_"
                    );
                    // Sorts by the number just before ".jpg" rather than by name, so output_2.jpg
                    // comes before output_10.jpg; a plain string sort would put output_10.jpg
                    // first.
                    Collections.sort(imagePaths, new Comparator<String>() {
                        private int parseIndex(String path) {
                            Pattern p = Pattern.compile("(\\d+)(?=\\.jpg$)");
                            Matcher m = p.matcher(path);
                            // Paths with no digits before a ".jpg" ending get index 0 and sort to
                            // the front.
                            return m.find() ? Integer.parseInt(m.group(1)) : 0;
                        }
                        public int compareByIndex(String path1, String path2) {
                            return Integer.compare(parseIndex(path1), parseIndex(path2));
                        }
                        @Override
                        public int compare(String o1, String o2) {
                            return compareByIndex(o1, o2);
                        }
                    });
                    dialBytes = DeviceSyncManager.getInstance().packImages( imagePaths, watchInfo.getWidth(), watchInfo.getHeight());
                }
                else{
                    imageType = 2;
                    String filePath =  PathProvider.getWorkDir(DialWatchFaceCustomFreeForVideoActivity.this) + File.separator + "target.avi";
                    File targetVideofile = new File(filePath);
                    if(targetVideofile.exists()) {
                        dialBytes = FileUtils2.readBytes(filePath);
                    }
                    else{
                        showMessage(getString(StringResourceIds.app_dial_select_video));
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        return;
                    }
                }

                // Parameter order is width, height, packed bytes, frame-file count (0 in video
                // mode) and the configured frame count.
                Object[] params = {
                        watchInfo.getWidth(), watchInfo.getHeight(),
                        dialBytes,
                        imagePaths!=null?imagePaths.size():0,
                        imageCount
                };

                // Save and style editing stay disabled until the transfer callback reports success
                // or error.
                mSubmitButton.setEnabled(false);
                dialDetailAdapter.setItemEnabled(false);

                // These two flags block leaving the screen and mark dial DFU mode; both callbacks
                // below clear them.
                BleManager.getInstance().setPushing(true);
                SPUtils.put(context, "dfu_mode_dial", true);

                String strainColor = ((DialWatchFaceCustomStyleAdapter) dialDetailAdapter.getStyleAdapters().get(0)).getColors()[dialDetailAdapter.getColorIndex()];
                int color = Color.parseColor(strainColor);
                // Layout values are computed the same way as in setRemoteDial, including the
                // 0xFFFF coordinates when there is no time overlay.
                int timeX = (int) (dragContainer.getOffsetXRatio(infoLayout, 0) * 10_000);
                int timeY = (int) (dragContainer.getYRatio(infoLayout) * 10_000);

                int timeType = dialDetailAdapter.getTimeType();
                if(timeType ==0XFF){
                    timeX = 0xFFFF;
                    timeY = 0xFFFF;
                    timeType = 0x00;
                }
                int dataUpX = (int) (dragContainer.getXRatio(bottomImage) * 10_000);
                int dataUpY = (int) (dragContainer.getYRatio(bottomImage) * 10_000);


                StringBuilder builder = new StringBuilder()
                        .append("timeX:").append(timeX)
                        .append(",timeY:").append(timeY)
                        .append(",dataUpX:").append(dataUpX)
                        .append(",dataUpY:").append(dataUpY);

                // Set right before sending so setRemoteDial, selection and repeated saves are
                // refused while the transfer runs.
                installingLiveData.postValue(true);

                DeviceSyncManager.getInstance().sendCustomDial(
                        temp,
                        params,
                        imageType,
                        isPointerMode ? 1 : 0,
                        isPointerMode ? dialDetailAdapter.getPointerStyle() : dialDetailAdapter.getNumberStyle(),
                        color, timeType,
                        timeX, timeY, dataUpX, dataUpY, new DeviceSyncManager.TransferCallback() {
                            @Override
                            public void onStarted() {
                                // 传输开始前调用
                            }

                            @Override
                            public void onProgress(int progress, int totalProgress, int actualTotal, int success) {
                                // Progress drives both the modal progress dialog and the inline
                                // bar and text on the UI thread.
                                runOnUiThread(() -> {
                                    // 更新进度百分比
                                    showProgressDialog(progress);
                                    mSubmitButton.setText(getString(StringResourceIds.string_installing));
                                    installProgress.setProgress(progress);
                                    installText.setText(getString(StringResourceIds.string_app_dial_pushing) + progress+"%");

                                });
                            }

                            @Override
                            public void onError(int errorCode) {
                                // 传输失败
                                DeviceSyncManager.getInstance().resetState();
                                // Resets the transfer manager and releases the BLE manager's
                                // resources before restoring the UI, so a retry starts from a
                                // fresh state.
                                WatchBleManager.getInstance().releaseResources();

                                DeviceSyncManager.getInstance().showErrorToast(errorCode, "error code is " + errorCode);
                                mSubmitButton.setText(getString(StringResourceIds.string_save));
                                mSubmitButton.setEnabled(true);
                                dialDetailAdapter.setItemEnabled(true);
                                hideProgressDialog();

                                BleManager.getInstance().setPushing(false);
                                installingLiveData.postValue(false);
                                //自定义表盘的DFU模式
                                SPUtils.put(context, "dfu_mode_dial", false);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                            @Override
                            public void onSuccess(String response) {
                                // 上传成功
                                mSubmitButton.setText(getString(StringResourceIds.string_save));
                                mSubmitButton.setEnabled(true);
                                dialDetailAdapter.setItemEnabled(true);

                                hideProgressDialog();

                                BleManager.getInstance().setPushing(false);
                                installingLiveData.postValue(false);
                                //自定义表盘的DFU模式
                                SPUtils.put(context, "dfu_mode_dial", false);

                                showTipDialog();
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            }
                        });

            }
        } else if (id == ViewIds.btn_num_dial) {
            // The adapter's dial type follows the mode: 2 for digital, 3 for pointer.
            switchDialMode(0);
            dialDetailAdapter.setDialType(2);
        } else if (id == ViewIds.btn_pointer_dial) {
            switchDialMode(1);
            dialDetailAdapter.setDialType(3);
        }
    }

    /**
     * Runs deleteTargetVideo on the shared executor so file deletion never blocks the UI thread.
     */
    private void  clearTempVideoAsync() {
        // 执行异步任务
        AppUtils.executor.execute(() -> {


            deleteTargetVideo();


        });
    }

    /**
     * Returns the per-user preview path .../customDialCache/dial_<posIndex>.png, creating the
     * folder and an empty file; the same slot reuses the same file.
     */
    private String createPreviewFile() {
        File file = new File(FileUtils.getUserDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "customDialCache");
        FileUtils.createDir(file);
        File out = new File(file, "dial_" + posIndex + ".png");
        FileUtils.createFile(out);
        return out.getPath();
    }

    private boolean isInstallingBlocked() {
        if ((boolean) installingLiveData.getValue()) {
            showMessage(getString(StringResourceIds.string_dial_tip_installing));
            return true;
        }
        return false;
    }

    /**
     * Per-user "dail" folder under the pictures directory, created if missing; it holds the
     * cropped background images.
     */
    private File getVideoDir() {

        File file =
                new File(
                        FileUtils.getUserDir(
                                context,
                                Environment.DIRECTORY_PICTURES,
                                String.valueOf(UserOperationManager.get().getUid())),
                        "dail");
        FileUtils.createDir(file);
        return file;
    }
    /**
     * Reads the MediaStore DATA column of the first row; returns null for a null Uri or when the
     * query returns no cursor.
     */
    public String getRealPathFromUri(Uri contentUri) {
        if (contentUri == null) return null;

        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

        String result = null;
        if (cursor != null) {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }




    /**
     * Registered as a field initializer so registration happens during construction, since the
     * Activity Result API needs launchers registered before the activity is started.
     */
    ActivityResultLauncher<PickVisualMediaRequest> videoPickerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.PickVisualMedia(),
                    uri -> onVideoPicked(uri)
            );


    }
