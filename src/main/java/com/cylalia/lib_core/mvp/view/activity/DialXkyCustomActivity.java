/*
 * Lets the user build a custom watch face from a photo and push it to the connected watch. Tapping
 * the preview opens a camera-or-gallery picker. The result is cropped with UCrop to the dial's
 * background aspect ratio, uploaded through the presenter, and the returned image paths replace
 * the dial's defaults for the next push. The upgrade button checks the network and storage
 * permission, then asks the presenter to download the file. onDownloadSuccess routes that file by
 * device type to one of four transfer paths. The outcome callbacks shown here end in otaSuccess or
 * otaError, which reset the shared isDfu flag, BleManager's dial DFU mode and the stored
 * dfu_mode_dial preference, and close the progress dialog.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.adapter.dial.DialPointerItem;
import com.cylalia.lib_core.adapter.dial.DialPointerPagerAdapter;
import com.cylalia.lib_core.adapter.dial.ShadowTransformer;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.DialUpgradeSender;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.RtkDialController;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.DialDownloadPresenter;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.ImageUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ImagePickDialog;
import com.yalantis.ucrop.UCrop;

import app.bluetooth.WatchBleManager;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import contract.DialDownloadView;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the presenter's view and as the listener for both the Rtk and Tjd dial senders, so
 * progress and results from those paths all arrive on this one instance.
 */
public class DialXkyCustomActivity extends BaseBluetoothDataActivity<DialDownloadPresenter>
        implements DialDownloadView, ImagePickDialog.OnOptionClickListener, RtkDialController.UpgradeListener
        , DialUpgradeSender.DialUpgradeListener {
    private static final String TAG = "DialXkyCustomActivity";
    /**
     * Read from the "dialData" extra in initData. It supplies the dial id, the default image and
     * upgrade-file locations, and the background width and height used for cropping and for the
     * type-6 send.
     */
    private DialXkyData mDialData;

    private ImageView mDialIcon;

    /**
     * Disabled when a crop finishes and its upload starts. Re-enabled by each upload result
     * callback and by a crop error.
     */
    private TextView mDialUpgradeBtn;

    // 表盘图标原始图片
    private String mOriginImagePath;
    // 表盘图标显示图片
    private String mDisplayImagePath;

    private static final int REQUEST_CODE_PHOTO_CUT = 0x0066;
    /**
     * Matched in onActivityResult together with RESULT_OK; the photo itself is written to
     * mTempFileUri, not returned in the intent.
     */
    private static final int REQUEST_CODE_CAMERA = 0x0065;
    /**
     * The picked image comes back as the result intent's data URI.
     */
    private static final int REQUEST_CODE_GALLERY = 0x0067;

    // 相机
    private Uri mTempFileUri;

    // 裁剪后
    private Uri mTempCorpFileUri;

    /**
     * Created lazily by createUpgradeDialog and set back to null by closeUpgradeDialog, so code
     * that may run before it exists recreates it first.
     */
    private AlertDialog mUpgradeDialog;

    /**
     * Obtained in initData and used only by startDialUpgrade for the GATT OTA path.
     */
    private GattDfuAdapter mDfuAdapter;

    /**
     * Base dial image without a pointer. onSelectPointer draws the selected pointer over it, so it
     * must be set before a composite can be produced.
     */
    private Bitmap mDialIconBitmap;

    private ViewPager mViewPager;

    /**
     * Pointer choices filled by initPointer. It stays empty for any device type other than 7, and
     * an empty list makes a type-7 push fail through onLoadFailed.
     */
    private List<DialPointerItem> mList = new ArrayList<>();

    /**
     * Index into mList used as the pointer for the type-7 push and re-applied whenever the base
     * image reloads. It only changes after a pointer has been composed successfully.
     */
    private int mCurrentIndex = 0;

    /**
     * Set when the GATT OTA starts and cleared by otaSuccess, otaError, onDownloadFailed and
     * showError. While it is true, onKeyDown swallows the back key.
     */
    private boolean isDfu;

    /**
     * Main-thread handler for the delayed BLE release and finish after a push; onDestroy empties
     * its queue.
     */
    private final Handler mHandler = new Handler();

    /**
     * Passes the dial as a Serializable extra. initData reads it back under the same "dialData"
     * key and calls toString on it, so a null dial makes the activity fail at start.
     */
    public static void launch(Context context, DialXkyData dialData) {
        Intent intent = new Intent(context, DialXkyCustomActivity.class);
        intent.putExtra("dialData", dialData);
        context.startActivity(intent);
    }

    @Override
    protected DialDownloadPresenter createPresenter() {
        return new DialDownloadPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_xky_custom;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Keeps the screen awake for as long as this activity is shown, including during long
        // transfers.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mViewPager = findViewById(ViewIds.dial_pointer_vp);
        // The pointer pager is visible for device types 6 and 7, but initPointer only fills it for
        // type 7.
        if (WatchBleManager.getInstance().getDeviceType() == 7 || WatchBleManager.getInstance().getDeviceType() == 6) {
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            mViewPager.setVisibility(View.GONE);
        }
        mDialIcon = findViewById(ViewIds.dial_icon);
        // Each tap first creates fresh temporary URIs for the camera output and the crop result,
        // so both exist before either picker option runs.
        mDialIcon.setOnClickListener(v -> {
            initPhotoError();
            chooseIcon();
        });

        // Only hides the tip. The text set below is still applied for every type but stays
        // invisible here.
        if (6 == WatchBleManager.getInstance().getDeviceType() || 7 == WatchBleManager.getInstance().getDeviceType()) {
            TextView textView = findViewById(ViewIds.dial_upgrade_tip);
            textView.setVisibility(View.GONE);
        }
        TextView textView = findViewById(ViewIds.dial_upgrade_tip);
        textView.setText(getString(StringResourceIds.string_tip) + ": " + getString(StringResourceIds.string_dial_push_tip));
        mDialUpgradeBtn = findViewById(ViewIds.dial_upgrade_btn);
        // Before any upload, types 6 and 7 push the app display image and other types push the
        // dial's upgrade file. After an upload, types 6 and 7 push the uploaded original image,
        // while other types first send both uploaded paths and the dial id to the presenter.
        mDialUpgradeBtn.setOnClickListener(v -> {
            if (mOriginImagePath == null && mDisplayImagePath == null) {
                if (WatchBleManager.getInstance().getDeviceType() == 7 || WatchBleManager.getInstance().getDeviceType() == 6) {
                    checkPermission(mDialData.getAppDisplayImage());
                } else {
                    checkPermission(mDialData.getUpgradeFile());
                }
            } else {
                if (WatchBleManager.getInstance().getDeviceType() == 7 || WatchBleManager.getInstance().getDeviceType() == 6) {
                    checkPermission(mOriginImagePath);
                } else
                    presenter.uploadDialInfo(mOriginImagePath, mDisplayImagePath, (long) mDialData.getId());
            }
        });
        // Registered here and again just before each type-7 push, so the Rtk controller reports to
        // this instance.
        RtkDialController.getInstance().setOnRtkDialUpgradeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // the pointer loads are kept here; BaseActivity disposes of them at destroy
        disposables = new CompositeDisposable();
        setToolbarTitle(getString(StringResourceIds.dial_custom_push));
        mDfuAdapter = GattDfuAdapter.getInstance(context);
        // Must be read before initPointer and loadImage, which both depend on the dial data or the
        // pointer list.
        mDialData = (DialXkyData) getIntent().getSerializableExtra("dialData");
        LogUtils.info(TAG, "mDialData = " + mDialData.toString());
        // initPointer runs first so that when loadImage's bitmap arrives, onSelectPointer can draw
        // the pointer at mCurrentIndex (0 at start) over it.
        initPointer();
        loadImage(mDialData.getAppDisplayImage(), mDialIcon);
        LogUtils.debug(TAG, "dialData:" + new Gson().toJson(mDialData));
    }

    /**
     * Builds pointer choices, only for device type 7, from the ext JSON of the device adapter
     * data. For example {"customWatchFace":[{"pointer":1,"image":"url"}]} yields one
     * DialPointerItem with pointer 1. Missing adapter data, an empty ext or an empty array returns
     * early, leaving mList empty and the pager without an adapter. Each entry must carry a
     * "pointer" int and an "image" string.
     */
    private void initPointer() {
        if (WatchBleManager.getInstance().getDeviceType() != 7) {
            return;
        }
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        if (data == null) {
            return;
        }
        String ext = data.getExt();
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(ext).getAsJsonObject();
        if (jsonObject == null) {
            return;
        }

        JsonArray jsonArray = jsonObject.getAsJsonArray("customWatchFace");
        if (jsonArray == null || jsonArray.size() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject object = jsonArray.get(i).getAsJsonObject();
            DialPointerItem item = new DialPointerItem(object.get("pointer").getAsInt(), object.get("image").getAsString());
            mList.add(item);
        }
        // The adapter and transformer share mList. setOffscreenPageLimit(3) keeps up to three
        // pages retained on each side of the current one.
        DialPointerPagerAdapter adapter = new DialPointerPagerAdapter(mList);
        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, adapter);
        mCardShadowTransformer.enableScaling(true);
        mViewPager.setAdapter(adapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page only starts a recomposition; mCurrentIndex moves only after
                // that pointer bitmap loads and composes.
                onSelectPointer(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Loads the pointer image as a bitmap through a Single and overlays it on mDialIconBitmap with
     * ImageUtils.composeImage. Positions outside mList are ignored and load failures are only
     * logged. A null composite leaves both the preview and mCurrentIndex unchanged, so after any
     * failure the index still names the previously chosen pointer.
     */
    private void onSelectPointer(final int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return;
        }
        DialPointerItem item = mList.get(position);
        disposables.add(Single.<Bitmap>create(emitter -> Glide.with(this).asBitmap().load(item.getUrl())
                        .into(new BitmapEmitterTarget(this, emitter)))
                .subscribe(resource -> {
                    Bitmap bitmap = ImageUtils.composeImage(mDialIconBitmap, resource);
                    if (bitmap == null) {
                        return;
                    }
                    mCurrentIndex = position;
                    mDialIcon.setImageBitmap(bitmap);
                }, error -> LogUtils.warn(TAG, "pointer image not loaded")));

    }

    private ImagePickDialog mIconDialog;

    /**
     * Reuses one ImagePickDialog. A visible dialog is dismissed and shown again rather than
     * stacked.
     */
    private void chooseIcon() {
        if (mIconDialog != null && mIconDialog.isShowing())
            mIconDialog.dismiss();
        if (mIconDialog == null) {
            mIconDialog = new ImagePickDialog(this, this);
        }
        mIconDialog.show();
    }

    @Override
    public void onFirstOptionClick() {
        // Requests camera and storage permissions, then asks a camera app to write the photo into
        // mTempFileUri for onActivityResult to crop. A failure to start the camera is reported
        // through showMessage.
        PermissionHelper.getInstance().requestPermissions(this, () -> {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } catch (Exception e) {
                showMessage(getString(StringResourceIds.open_camera_fail));
                e.printStackTrace();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onSecondOptionClick() {
        // Opens any openable image content, narrowed to JPEG and PNG on API 19 and later, where
        // EXTRA_MIME_TYPES is supported.
        PermissionHelper.getInstance().requestPermissions(this, () -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent
                    .CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
            }
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Watch MAC read from UserOperationManager in onDownloadSuccess. The GATT OTA connects to this
     * address and puts it in the DfuConfig.
     */
    private String mCurrentAddress;

    /**
     * Pushes the downloaded file through the realsil GattDfuAdapter in a fixed order inside one
     * callback. STATE_INIT_OK triggers connectDevice with reconnectTimes 3, then STATE_PREPARED
     * builds the DfuConfig from outputFile and starts the OTA. Progress updates the dialog and the
     * finished process code leads to otaSuccess. A disconnect, a failed connect or any SDK error
     * leads to otaError.
     */
    private void startDialUpgrade(String outputFile) {
        if (mUpgradeDialog == null) {
            createUpgradeDialog(getTip(0));
        }
        mUpgradeDialog.setMessage(getTip(0));

        ConnectParams.Builder connectParamsBuilder = new ConnectParams.Builder()
                .address(mCurrentAddress)
                .reconnectTimes(3);

        mDfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onStateChanged(int newState) {
                super.onStateChanged(newState);
                // 258: init ok, 527: prepared, 4097/4098: connection failed, 8192/8193: aborted
                if (newState == DfuAdapter.STATE_INIT_OK) {
                    LogUtils.debug(TAG, "STATE_INIT_OK");
                    mDfuAdapter.connectDevice(connectParamsBuilder.build());
                } else if (newState == DfuAdapter.STATE_PREPARED) {
                    LogUtils.debug(TAG, "STATE_PREPARED");
                    OtaDeviceInfo otaDeviceInfo = mDfuAdapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(mCurrentAddress);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(outputFile);
                    dfuConfig.setFileSuffix("bin");
                    // Uses the protocol type reported by the connected device, falling back to 0
                    // when no device info is available.
                    if (otaDeviceInfo != null) {
                        dfuConfig.setProtocolType(otaDeviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }
                    // Enables the SDK's battery check with a threshold of 30; onUpgradeError has a
                    // dedicated message for the low-battery error code.
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);
                    // The persisted flag and isDfu are set just before the OTA starts. The back
                    // key stays blocked from here until otaSuccess or otaError clears both.
                    SPUtils.put(context, "dfu_mode_dial", true);
                    isDfu = true;
                    mDfuAdapter.startOtaProcedure(dfuConfig);
                } else if (newState == DfuAdapter.STATE_DISCONNECTED
                        || newState == DfuAdapter.STATE_CONNECT_FAILED) {
                    // A lost or failed connection ends the attempt through the same reset as any
                    // other failure.
                    DialXkyCustomActivity.this.showMessage(context.getString(StringResourceIds.connect_fail));
                    otaError();
                } else if (newState == 8192
                        || newState == 8193) {
                    LogUtils.debug(TAG, "dfu abort");
                } else {
                    LogUtils.debug(TAG, "onStateChanged state:" + newState);
                }
            }

            @Override
            public void onError(int action, int errorCode) {
                super.onError(action, errorCode);
                LogUtils.debug(TAG, "onError" + action + ", " + errorCode);
                // Every SDK error goes through onUpgradeError, which shows a message and then runs
                // otaError.
                onUpgradeError(errorCode);
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
                super.onTargetInfoChanged(otaDeviceInfo);
                LogUtils.debug(TAG, "onTargetInfoChanged");
            }

            @Override
            public void onProcessStateChanged(int subProcessCode, Throughput throughput) {
                super.onProcessStateChanged(subProcessCode, throughput);
                // 258: process finished successfully
                if (subProcessCode == 258) {
                    onUpgradeSuccess();
                }
                LogUtils.debug(TAG, "onProcessStateChanged: " + subProcessCode);
            }

            @Override
            public void onProgressChanged(final DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                LogUtils.debug(TAG, progressInfo.getProgress() + "%");
                // The dialog update is posted with runOnUiThread because it touches a view from an
                // SDK callback.
                runOnUiThread(() -> mUpgradeDialog.setMessage(getTip(progressInfo.getProgress())));
            }
        });
    }

    /**
     * Checks in order before any download: a network connection, then storage permission. Only
     * then does it show the non-cancelable progress dialog and ask the presenter to download
     * upgradeFile. Denial or a permission error only shows a message, so no dialog is opened in
     * those cases.
     */
    private void checkPermission(final String upgradeFile) {
        if (NetworkUtils.isNetworkConnected(this)) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                if (mUpgradeDialog == null) {
                                    createUpgradeDialog(getString(StringResourceIds.string_app_version_updating));
                                }
                                mUpgradeDialog.setMessage(getString(StringResourceIds.string_app_version_updating));
                                mUpgradeDialog.show();
                                presenter.downloadDial(upgradeFile);
                            } else {
                                showMessage(context.getString(StringResourceIds.string_allow_storage_permissions));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showMessage(context.getString(StringResourceIds.string_allow_storage_permissions));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            showMessage(context.getString(StringResourceIds.string_connect_net));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While isDfu is true the back key is consumed with a message, so the screen cannot be
        // left mid-OTA. Other keys, and back outside a transfer, get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDfu) {
                showMessage(context.getString(StringResourceIds.string_is_upgrading_firmware));
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds a dialog that neither back nor outside touches can cancel and shows it at once, so
     * callers that only meant to create it still get it on screen.
     */
    private void createUpgradeDialog(CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringResourceIds.string_dial_upgrade_tip);
        builder.setMessage(message);
        builder.setCancelable(false);
        mUpgradeDialog = builder.create();
        mUpgradeDialog.setCanceledOnTouchOutside(false);
        mUpgradeDialog.show();
    }

    private void onUpgradeError(int errorCode) {
        runOnUiThread(() -> {
            // Any other code is formatted into the failure text; for example, code 5 makes
            // string_dial_push_fail_tip show 5.
            if (errorCode == 0x010D) { //电量低
                showMessage(getString(StringResourceIds.string_dial_push_low_battery_tip));
            } else {
                showMessage(getString(StringResourceIds.string_dial_push_fail_tip, errorCode));
            }
        });
        // Called off the UI thread is fine here because otaError posts its own work to the UI
        // thread.
        otaError();
    }

    private void onUpgradeSuccess() {
        otaSuccess();
    }

    private void closeUpgradeDialog() {
        // Nulling after dismiss makes the next flow build a fresh dialog instead of reusing a
        // dismissed one.
        if (mUpgradeDialog != null) {
            mUpgradeDialog.dismiss();
            mUpgradeDialog = null;
        }
    }

    @Override
    public void onDownloadSuccess(String upgradeFilePath) {
        runOnUiThread(() -> {
            mCurrentAddress = UserOperationManager.get().getMac();
            LogUtils.info(TAG, "onDownloadFirmwareFileSuccess = " + upgradeFilePath + "," + mCurrentAddress);
            if (!TextUtils.isEmpty(mCurrentAddress)) {
                BleManager.getInstance().setDialDfuMode(true);
                if (WatchBleManager.getInstance().getDeviceType() == 7 || WatchBleManager.getInstance().getDeviceType() == 6) {
                    if (mUpgradeDialog == null) {
                        createUpgradeDialog(getTip(0));
                    }
                    mUpgradeDialog.setMessage(getTip(0));
                    mUpgradeDialog.show();
                    if (WatchBleManager.getInstance().getDeviceType() == 6) {
                        DialUpgradeSender.getInstance().setOnTjdDialUpgradeListener(this);
                        DialUpgradeSender.getInstance().sendImage(this, upgradeFilePath, true, mDialData.getBackgroundWidth(), mDialData.getBackgroundHeight());
                    } else {
                        RtkDialController.getInstance().setOnRtkDialUpgradeListener(this);
                        // A type-7 push needs a pointer value, so with no choices it fails at once
                        // through onLoadFailed.
                        if (mList.isEmpty()) {
                            onLoadFailed();
                        } else {
                            // mCurrentIndex is either the initial 0 or an index onSelectPointer
                            // has bounds-checked, so with a non-empty mList it is in range.
                            RtkDialController.getInstance().loadImageDial(upgradeFilePath, mList.get(mCurrentIndex).getPointer());
                        }
                    }
                } else if (WatchBleManager.getInstance().getDeviceType() == 9) {
                    FirmwareTransfer.getInstance().startFromFile(upgradeFilePath, FirmwareTransfer.MODE_SINGLE, new DialPushCallback(this));
                } else {
                    startDialUpgrade(upgradeFilePath);
                }
            } else {
                closeUpgradeDialog();
                showMessage(context.getString(StringResourceIds.bluetooth_is_not_connect));
            }
        });
    }

    @Override
    public void onDownloadFailed() {
        // Clears isDfu and the dialog so the upgrade button can be tried again.
        runOnUiThread(() -> {
            isDfu = false;
            closeUpgradeDialog();
            showMessage(context.getString(StringResourceIds.string_download_firmware_file_fail));
        });
    }

    @Override
    public void showUploadResult(final DialXkyUploadResp resp) {
        // Stores the uploaded original and display paths, which switch the upgrade button to its
        // uploaded branch. Types 6 and 7 preview the original image and the other types preview
        // the display image. loadImage also replaces mDialIconBitmap and re-applies the current
        // pointer.
        runOnUiThread(() -> {
            LogUtils.debug(TAG, "onUploadImageSuccess");
            hideLoading();
            mDialUpgradeBtn.setEnabled(true);
            mOriginImagePath = resp.getOriginImagePath();
            mDisplayImagePath = resp.getDisplayImagePath();
            showMessage(context.getString(StringResourceIds.string_dial_upload_success));
            if (WatchBleManager.getInstance().getDeviceType() == 7 || WatchBleManager.getInstance().getDeviceType() == 6) {
                loadImage(mOriginImagePath, mDialIcon);
            } else {
                loadImage(mDisplayImagePath, mDialIcon);
            }
        });
    }

    @Override
    public void showUploadFailed() {
        // Re-enables the button disabled at crop time. The stored image paths are left as they
        // were, so the previous dial can still be pushed.
        runOnUiThread(() -> {
            LogUtils.debug(TAG, "onUploadImageFail");
            hideLoading();
            mDialUpgradeBtn.setEnabled(true);
            showMessage(context.getString(StringResourceIds.string_dial_upload_fail));
        });
    }

    @Override
    public void showUploadError() {
        // Same recovery as a failed upload, but with the network-anomaly message.
        runOnUiThread(() -> {
            LogUtils.debug(TAG, "onUploadImageException");
            hideLoading();
            mDialUpgradeBtn.setEnabled(true);
            showMessage(context.getString(StringResourceIds.string_network_anomaly));
        });
    }

    @Override
    public void showDownloadUrl(final String upgradeFilePath) {
        // Feeds the given path into checkPermission, the same network, permission and download
        // sequence the upgrade button uses.
        runOnUiThread(() -> {
            LogUtils.debug(TAG, "onUpgradeSuccess:" + upgradeFilePath);
            checkPermission(upgradeFilePath);
        });
    }

    @Override
    public void showError() {
        // Clears isDfu so the back key works again, and reports the push failure.
        runOnUiThread(() -> {
            LogUtils.debug(TAG, "onUpgradeFail");
            isDfu = false;
            showMessage(context.getString(StringResourceIds.string_dial_push_fail));
        });
    }

    private void initPhotoError() {
        // Each call makes a new camera output URI named by the current time in milliseconds plus
        // ".png". The crop target is the fixed file corp.png in the pictures "corp" directory, so
        // every crop writes to the same file.
        mTempFileUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");
        File cropDir = new File(FileUtils.getDirPath(context, Environment.DIRECTORY_PICTURES, "corp"));
        FileUtils.createDir(cropDir);
        mTempCorpFileUri = Uri.fromFile(new File(cropDir, "corp.png"));
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder localBuilder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(localBuilder.build());
            localBuilder.detectFileUriExposure();
        }
    }

    /**
     * Starts UCrop at the dial background's aspect ratio and caps the output at five times each
     * side; for example, a 240x240 background allows up to 1200x1200. Output is PNG, with no grid
     * and no bottom controls. A null source or target skips cropping without a message.
     */
    private void crop(Uri oldUri, Uri uri) {
        LogUtils.debug(TAG, "crop," + oldUri + "," + uri);
        if (oldUri == null || uri == null) {
            return;
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showMessage(getString(StringResourceIds.no_external_storage));
        }
        final int width = mDialData.getBackgroundWidth();
        final int height = mDialData.getBackgroundHeight();
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setCropFrameStrokeWidth(10);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        UCrop.of(oldUri, uri)
                .withAspectRatio(width, height)
                .withMaxResultSize(width * 5, height * 5)
                .withOptions(options)
                .start(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.debug(TAG, "onActivityResult : " + requestCode + "," + resultCode);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            crop(mTempFileUri, mTempCorpFileUri);
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            if (intent != null && intent.getData() != null)
                crop(intent.getData(), mTempCorpFileUri);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // 修改底部更新按钮不可用，在裁剪完成并上传成功，再恢复更新可用
            mDialUpgradeBtn.setEnabled(false);
            // 裁剪原图
            final Bitmap bitmap = BitmapFactory.decodeFile(mTempCorpFileUri.getPath());
            // The decoded crop becomes the new base for pointer composition, and the same file is
            // uploaded with the dial id. The upload callbacks then hide the loading view and
            // re-enable the button.
            ImageLoader.getInstance(context).loadBitmap(bitmap, mDialIcon);
            mDialIconBitmap = bitmap;
            showLoading();
            presenter.uploadDialFile(new File(Objects.requireNonNull(mTempCorpFileUri.getPath())), (long) mDialData.getId());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.error(TAG, "photo cut error");
            mDialUpgradeBtn.setEnabled(true);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Rtk progress is posted to the UI thread into the dialog that onDownloadSuccess showed
        // before the load began.
        LogUtils.debug(getClass().getSimpleName(), "onUpgradeRtkDialProgress = " + progress);
        runOnUiThread(() -> mUpgradeDialog.setMessage(getTip(progress)));
    }

    @Override
    public void onComplete() {
        // Rtk completion, like Tjd onUpgradeFinished, ends in otaSuccess, which closes the screen
        // two seconds later.
        otaSuccess();
    }

    @Override
    public void onLoadFailed() {
        // Reached from the Rtk listener and directly when mList is empty. showMessage runs on the
        // caller's thread, while otaError posts its reset to the UI thread.
        showMessage(getString(StringResourceIds.string_dial_push_fail));
        otaError();
    }


    /**
     * 设置图标
     *
     * @param icon      URL
     * @param imageView
     */
    public void loadImage(String icon, final ImageView imageView) {
        // Loads with DiskCacheStrategy.ALL, caching both source and decoded data on disk. When the
        // bitmap arrives it becomes mDialIconBitmap and the pointer at mCurrentIndex is drawn over
        // it, so each change of base image keeps the chosen pointer. Exceptions thrown while
        // starting the request are printed and otherwise ignored.
        try {
            RequestOptions requestOptions = new RequestOptions().priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).asBitmap().load(icon).apply(requestOptions).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    mDialIconBitmap = bitmap;
                    imageView.setImageBitmap(bitmap);
                    onSelectPointer(mCurrentIndex);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Tjd progress from DialUpgradeSender, posted to the UI thread like the Rtk progress.
        LogUtils.debug(getClass().getSimpleName(), "onUpgradeTjdDialProgress = " + progress);
        runOnUiThread(() -> mUpgradeDialog.setMessage(getTip(progress)));
    }

    @Override
    public void onUpgradeFinished() {
        otaSuccess();
    }

    @Override
    public void onUpgradeFailed() {
        // Tjd failure shares the Rtk failure message and reset.
        showMessage(getString(StringResourceIds.string_dial_push_fail));
        otaError();
    }

    private CharSequence getTip(int progress) {
        // Types 6 and 7 get only the progress line. The others get the push tip, a newline, then
        // the progress line; for example, progress 40 yields the tip followed by the progress
        // message formatted with 40.
        if (6 == WatchBleManager.getInstance().getDeviceType() || 7 == WatchBleManager.getInstance().getDeviceType()) {
            return getString(StringResourceIds.string_dial_upgrade_progress_message, progress);
        }
        return getString(StringResourceIds.string_dial_push_tip)
                + "\n" + getString(StringResourceIds.string_dial_upgrade_progress_message, progress);
    }


    /**
     * On the UI thread it clears isDfu, BleManager's dial DFU mode and the stored flag, and closes
     * the dialog. After 2000 ms it releases BleManager and finishes the activity. If the activity
     * is destroyed first, onDestroy drops that pending step.
     */
    private void otaSuccess() {
        runOnUiThread(() -> {
            showMessage(getString(StringResourceIds.string_dial_push_success));
            isDfu = false;
            BleManager.getInstance().setDialDfuMode(false);
            SPUtils.put(context, "dfu_mode_dial", false);
            closeUpgradeDialog();
            mHandler.postDelayed(() -> {
                BleManager.getInstance().release();
                finish();
            }, 2000);
        });
    }

    /**
     * Same reset as otaSuccess, but the activity stays open so the user can try again; only the
     * delayed BleManager release is scheduled.
     */
    private void otaError() {
        runOnUiThread(() -> {
            isDfu = false;
            BleManager.getInstance().setDialDfuMode(false);
            SPUtils.put(context, "dfu_mode_dial", false);
            closeUpgradeDialog();
            mHandler.postDelayed(() -> BleManager.getInstance().release(), 2000);
        });
    }

    /** A pointer image Glide could not load. */
    static class ImageLoadException extends Exception {
    }

    /** Package-level accessors used by DialPushCallback and BitmapEmitterTarget. */
    static String getTag() {
        return TAG;
    }

    static AlertDialog getProgressDialog(DialXkyCustomActivity activity) {
        // May return null once closeUpgradeDialog has run, so callers must check before using it.
        return activity.mUpgradeDialog;
    }

    static CharSequence getProgressMessage(DialXkyCustomActivity activity, int progress) {
        // Lets outside code produce the same device-dependent progress text as the other transfer
        // paths.
        return activity.getTip(progress);
    }

    static void onPushFailed(DialXkyCustomActivity activity) {
        // Routes an outside failure through the same reset as the other transfer paths.
        activity.otaError();
    }

    static void onPushSuccess(DialXkyCustomActivity activity) {
        // Routes an outside success through otaSuccess, including its delayed release and finish.
        activity.otaSuccess();
    }

    @Override
    protected void onDestroy() {
        // Once the handler queue is cleared below, a push that finished less than two seconds
        // before destruction never runs its BleManager release or finish.
        super.onDestroy();
        // 移除未处理的消息
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Releases BleManager each time back reaches the default handling, in addition to the
        // release scheduled by otaSuccess or otaError.
        super.onBackPressed();
        BleManager.getInstance().release();
    }
}
