/*
 * Lets the user view, replace or clear the QR code stored for one category and type pair, and
 * pushes the change to the watch. Category and type come from the launch intent. initData asks the
 * presenter for the stored code, and onRequestQRCodeSuccess or onRequestQRCodeFail fills or blanks
 * the preview. A new code arrives from the camera scanner (request 101) or from a picked image
 * (request 103); both decode to text in qrText and redraw the preview by re-encoding that text.
 * Save and clear both send to the watch, show a loader and post timeoutTask; the
 * "receive_jx_qr_code" event cancels the timeout and reloads the stored code.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.QrCodeSyncManager;
import com.cylalia.lib_core.mvp.presenter.QRCodePresenterImpl;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.QRCodeUtils;
import com.cylalia.lib_core.widgets.QRCodeDialog;
import com.cylalia.lib_core.widgets.TipDialog3;

import app.bluetooth.WatchBleManager;

import qrcode.QRCodeEncoder;

import java.io.IOException;

import mvp.contract.QRCodePresenter;
import mvp.contract.QRCodeView;

/**
 * Gets presenter results through QRCodeView and the scan-or-pick choice from QRCodeDialog through
 * its callback.
 */
public class QRCodeLocalDetailActivity extends BaseBluetoothDataActivity<QRCodePresenter> implements QRCodeView, QRCodeDialog.QRCodeDialogCallback {
    private static final String TAG = "QRCodeLocalDetailActivity";
    private ImageView qrCodeIv;
    private TextView remarkTv;
    private ConstraintLayout layoutName;
    private Button saveBtn;
    /**
     * Both default to 0 when the extra is absent, and together they key every load, save and clear
     * on this screen.
     */
    private int type,
            category;
    /**
     * Created on first use and reused for later taps on the image.
     */
    private QRCodeDialog qrCodeDialog;
    /**
     * clearPending blocks a second clear dialog while one is open or a clear is in flight. Only a
     * dialog cancel, the timeout or the acknowledgement event resets it.
     */
    private boolean saving,
            clearPending;
    /**
     * Created during activity construction, so it posts to the main looper and the timeout can
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * Text of the code currently shown; null or empty means there is nothing to save or clear.
     */
    private String qrText;
    /**
     * The save and clear paths both post this same instance.
     */
    private Runnable timeoutTask = this::onSyncTimeout;

    /**
     * The extra keys here must match the ones initEvent reads, or category and type fall back to
     * 0.
     */
    public static void start(Context context, int category, int type) {
        context.startActivity(new Intent(context, QRCodeLocalDetailActivity.class)
                .putExtra("category", category)
                .putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_qr_code_detail;
    }

    @Override
    protected QRCodePresenter createPresenter() {
        return new QRCodePresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        Intent intent = getIntent();
        if (intent != null) {
            category = intent.getIntExtra("category", 0);
            type = intent.getIntExtra("type", 0);
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(this, ColorRes.color_bg));
        toolbarRight.setVisibility(View.VISIBLE);
        // The right toolbar button acts as the clear action and is routed through onClick by its
        // toolbar_right id.
        toolbarRight.setText(getString(StringResourceIds.string_qr_code_clear));

        qrCodeIv = findViewById(ViewIds.qr_code_iv);
        remarkTv = findViewById(ViewIds.qr_code_remark_edt);
        layoutName = findViewById(ViewIds.layout_name);
        saveBtn = findViewById(ViewIds.qr_code_save_btn);

        // This is the same view as qrCodeIv; tapping the preview opens the scan-or-pick chooser.
        findViewById(ViewIds.qr_code_iv).setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        layoutName.setOnClickListener(this);
        toolbarRight.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        layoutName.setVisibility(View.GONE);
        disableFileUriExposure();
        if (presenter != null) {
            // The answer comes back asynchronously through onRequestQRCodeSuccess or
            // onRequestQRCodeFail.
            presenter.loadQrCodesByType(category, type);
        }
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(ColorRes.color_bg)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.qr_code_iv) {
            showImageChooser();
        } else if (id == ViewIds.qr_code_save_btn) {
            saveQrCode();
        } else if (id == ViewIds.toolbar_right) {
            // Re-entry guard: a second tap while the dialog is open or a clear is running does
            // nothing.
            if (clearPending) return;
            // Clear is offered only when a code is shown; with null or empty qrText the tap is
            // silently ignored.
            if (qrText != null && !"".equals(qrText)) {
                clearPending = true;
                TipDialog3 tipDialog = new TipDialog3(this)
                        .build()
                        .setTitle(getString(StringResourceIds.app_qr_hint))
                        .hideDescription()
                        .setPosText(getString(StringResourceIds.string_qr_code_clear));
                tipDialog.setListener(new TipDialog3.TipDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Clear runs in this order: the presenter filters the stored entry, then
                        // an empty string goes to the watch for this slot, then the loader and
                        // timeout start. The loader auto-hides after 21000 ms, so the 20000 ms
                        // timeout fires about 1 s before it, and its message appears while the
                        // loader is still up. clearPending stays true here until the timeout or
                        // the event.
                        presenter.setQrCodeFilter(category, type);
                        saving = false;
                        WatchBleManager.getInstance().getStateHelper().updateQrCode(category, type, "");
                        showLoadingAutoHide(21000L);
                        handler.postDelayed(timeoutTask, 20000L);
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        // The negative button path resets the flag so that clear can be tried
                        // again.
                        clearPending = false;
                        tipDialog.dismiss();
                    }
                });
                // Dismissing the dialog by back or by touching outside skips onCancel above, so
                // this listener resets the flag on that path too.
                tipDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        clearPending = false;
                    }
                });
                tipDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult = " + requestCode + ", " + resultCode);
        // 103 is the request code used by openImagePicker. A cancelled pick, or a result without a
        // URI, is dropped without a message.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                decodeQrFromUri(uri);
            }
        } else if (requestCode == 101) {

            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    showMessage(getString(StringResourceIds.string_qr_code_parse_error));
                    return;
                }
                // Bundle.getInt returns 0 for a missing key, so a result without RESULT_TYPE shows
                // the parse error. Any value other than 0 or 1 leaves the screen unchanged.
                if (bundle.getInt("RESULT_TYPE") == 1) {
                    // 显示扫描到的内容
                    qrText = bundle.getString("RESULT_STRING");
                    // The preview is rebuilt from the decoded text at size 400 rather than shown
                    // from the scanned frame. This keeps it the same as the images built on the
                    // pick and load paths.
                    Bitmap bitmap = QRCodeUtils.createBitmap(QRCodeEncoder.encode(qrText, 400));
                    ImageLoader.with(context).loadBitmap(bitmap, qrCodeIv);
                    // Save stays disabled if the scan produced empty text.
                    saveBtn.setEnabled(!TextUtils.isEmpty(qrText));
                } else if (bundle.getInt("RESULT_TYPE") == 0) {
                    showMessage(getString(StringResourceIds.string_qr_code_parse_error));
                }
            } else {
                showMessage(getString(StringResourceIds.string_qr_code_parse_error));
                LogUtils.d(TAG, "parse error");
            }
        }
    }

    private void showImageChooser() {
        // An open chooser is dismissed and then shown again, so repeated taps never stack dialogs.
        if (qrCodeDialog != null && qrCodeDialog.isShowing())
            qrCodeDialog.dismiss();
        if (qrCodeDialog == null) qrCodeDialog = new QRCodeDialog(this, this);
        qrCodeDialog.show();
    }

    private void disableFileUriExposure() {
        // 创建一个新的VmPolicy.Builder
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // setVmPolicy replaces the whole process-wide StrictMode VM policy, not one scoped to this
        // activity.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so it cannot run against views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Resets the shared QrCodeSyncManager so its active flag does not block a later sync from the
     * list screen. It then restores the save button from qrText and lets the user retry a clear.
     */
    private void onSyncTimeout() {
        hideLoading();
        QrCodeSyncManager.getInstance().setActive(false);
        QrCodeSyncManager.getInstance().clear();
        saveBtn.setEnabled(!TextUtils.isEmpty(qrText));
        layoutName.setEnabled(true);
        showMessage(getString(StringResourceIds.string_timeout));
        clearPending = false;
    }

    private void onPermissionDialogConfirm(DialogInterface dialog, int which) {
        // The picker opens only from the granted callback; a refusal leaves the screen as it was.
        PermissionHelper.getInstance().requestPermissions(this, () -> openImagePicker(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void decodeQrFromUri(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        try {
            // getBitmap throws IOException for an unreadable URI, and the catch below turns that
            // into the same parse-error message.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
            if (bitmap != null) {
                // A null result means no QR code was found in the image; qrText and the preview
                // are then left unchanged.
                String text = QRCodeUtils.decode(bitmap);
                if (text == null) {
                    showMessage(getString(StringResourceIds.string_qr_code_parse_error));
                    LogUtils.d(TAG, "parse error");
                } else {
                    LogUtils.d(TAG, "parse = " + text);
                    qrText = text;
                    Bitmap encodeBmp = QRCodeUtils.createBitmap(QRCodeEncoder.encode(text, 400));
                    ImageLoader.with(context).loadBitmap(encodeBmp, qrCodeIv);
                    saveBtn.setEnabled(!TextUtils.isEmpty(qrText));
                }
            } else {
                LogUtils.d(TAG, "parse error");
                showMessage(getString(StringResourceIds.string_qr_code_parse_error));
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "parse error");
            showMessage(getString(StringResourceIds.string_qr_code_parse_error));
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(intent, 103);
    }

    private void saveQrCode() {
        if (presenter != null) {
            if (qrText != null && !"".equals(qrText)) {
                // Save and the name row stay disabled until onRequestQRCodeSuccess re-enables them
                // after the reload or onSyncTimeout restores them. This prevents a double save.
                // The code is stored through the presenter first and then sent to the watch, with
                // the same 21000 ms loader and 20000 ms timeout as clear.
                saveBtn.setEnabled(false);
                layoutName.setEnabled(false);
                saving = true;
                presenter.saveQrCodeWithCategory(qrText, type, category);
                WatchBleManager.getInstance().getStateHelper().updateQrCode(category, type, qrText);
                showLoadingAutoHide(21000L);
                handler.postDelayed(timeoutTask, 20000L);
            } else {
                showMessage(getString(StringResourceIds.string_qr_code_select_first));
            }
        }
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        super.onMessageEvent(message);
        // This event marks the watch's acknowledgement. Removing all handler callbacks cancels the
        // timeout. The reload then redraws the preview and re-enables save through
        // onRequestQRCodeSuccess.
        if ("receive_jx_qr_code".equals(message.getName())) {
            clearPending = false;
            handler.removeCallbacksAndMessages(null);
            hideLoading();
            showMessage(getString(StringResourceIds.syn_data_success));
            presenter.loadQrCodesByType(category, type);
        }
    }

    @Override
    public void onRequestQRCodeSuccess(QRCodeData data) {
        LogUtils.d(TAG, "onRequestQRCodeSuccess = " + new Gson().toJson(data));
        // The shown code always comes from the stored record, replacing any scanned or picked text
        // that was not saved.
        qrText = data.getQrCodeText();
        remarkTv.setTextColor(Color.parseColor("#000000"));
        saveBtn.setEnabled(!TextUtils.isEmpty(qrText));
        layoutName.setEnabled(true);
        Bitmap bitmap = QRCodeUtils.createBitmap(QRCodeEncoder.encode(qrText, 400));
        ImageLoader.with(context).loadBitmap(bitmap, qrCodeIv);
        toolbarRight.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onRequestQRCodeFail() {
        LogUtils.d(TAG, "onRequestQRCodeFail");
        // Nulling qrText makes save and clear no-ops until a new code is scanned or picked.
        qrText = null;
        remarkTv.setText(getString(StringResourceIds.app_qr_name));
        remarkTv.setTextColor(Color.parseColor("#CBCFD8"));
        qrCodeIv.setImageDrawable(null);
        saveBtn.setEnabled(false);
        layoutName.setEnabled(true);
        toolbarRight.setTextColor(Color.parseColor("#CBCFD8"));
    }

    @Override
    public void onPickImageClick() {
        // On API 33 (TIRAMISU) and above the picker opens without a storage permission. Below
        // that, WRITE_EXTERNAL_STORAGE is checked first. When it is missing, an explanatory dialog
        // runs, and its positive button starts the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            openImagePicker();
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(getString(StringResourceIds.string_permission_write_store))
                        .setMessage(getString(StringResourceIds.string_permission_write_store_des))
                        .setPositiveButton(StringResourceIds.sure, this::onPermissionDialogConfirm)
                        .create()
                        .show();
            }
        }
    }

    @Override
    public void onScanClick() {
        // The scanner opens only once CAMERA is granted, and its result returns under request code
        // 101.
        PermissionHelper.getInstance().requestPermissions(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(QRCodeLocalDetailActivity.this, MyQRCaptureActivity.class);
                startActivityForResult(intent, 101);
            }
        }, Manifest.permission.CAMERA);
    }
}
