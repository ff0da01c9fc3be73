/*
 * Shows the QR code stored on the watch for one slot type and lets the user replace it, name it,
 * save it or clear it. The code can come from a load, from a camera scan, or from a picked image,
 * and is always redrawn as a new 400-pixel code image. initEvent reads the slot type, binds the
 * views and registers this activity with QrCodeSyncManager. initData then reads the QR settings
 * and asks the presenter to load the slot. Saving takes one of two routes: for watch type 8 it
 * writes the card through the CRP helper directly, and otherwise it goes through
 * presenter.saveQRCode. showHealthNext and showHealthMore start a QrCodeSyncManager transfer
 * guarded by a 20-second timeout, which ends in onSyncComplete, onSyncFailed or onSyncTimeout.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.crrepa.ble.conn.bean.CRPElectronicCardInfo;
import com.crrepa.ble.conn.callback.CRPElectronicCardCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.QrCodeSyncManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.mvp.presenter.QRCodePresenterImpl;
import com.cylalia.lib_core.tool.QRCodeUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.BaseDialog;
import com.cylalia.lib_core.widgets.QRCodeDialog;
import com.cylalia.lib_core.widgets.TipDialog3;

import app.bluetooth.WatchBleManager;

import qrcode.QRCodeEncoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mvp.contract.QRCodePresenter;
import mvp.contract.QRCodeView;

public class QRCodeDetailActivity extends BaseBluetoothDataActivity<QRCodePresenter> implements QRCodeView, QRCodeDialog.QRCodeDialogCallback, QrCodeSyncManager.SyncDataListener {

    private static final String TAG = QRCodeDetailActivity.class.getSimpleName();

    private ImageView qrCodeImageView;
    private TextView remarkTextView;
    private ConstraintLayout nameLayout;
    private Button saveButton;
    /**
     * Created on the first tap of the code image and reused after that. This activity is passed in
     * as its QRCodeDialogCallback, so the user's choice comes back through onScanClick or
     * onPickImageClick.
     */
    private QRCodeDialog qrCodeDialog;
    /**
     * The current code content, whether it was loaded, scanned or decoded from an image. Null or
     * empty means there is nothing to save or clear, and both the toolbar clear action and
     * saveQrCode check for this.
     */
    private String qrCodeText;
    /**
     * The confirmed name. It is set only by a load or by the name dialog's confirm button, and
     * saveQrCode requires the shown name to equal it.
     */
    private String remark;
    /**
     * The slot being edited, read from the "type" extra with a default of 3. Slot 4 hides the name
     * row and can be saved without a name.
     */
    private int type;
    /**
     * Read once in initData. saveQrCode refuses to run when this or its list is null or empty, and
     * showHealthMore takes its packet size from here.
     */
    private QRCodeSetting setting;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the timeout runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Kept as one instance so that removeCallbacks in onSyncComplete, onSyncFailed and onDestroy
     * cancels exactly the posting made when a sync starts.
     */
    private Runnable timeoutRunnable = () -> onSyncTimeout();

    public static void launch(Context context, int type) {
        AppNavigator.getInstance().navigateToQRCodeDetail(context, type);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_qr_code_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This check only works if type has already been read from the intent.
        if (type == 4) {
            nameLayout.setVisibility(View.GONE);
        }

        disableFileUriExposure();

        setting = UserOperationManager.get().getQRCodeSetting();

        // onRequestQRCodeSuccess and onRequestQRCodeFail are the view callbacks that fill the
        // screen after such a load.
        if (presenter != null) {
            presenter.loadQrCodes(type);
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
    protected void initEvent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent, type keeps its field default of 0. With an intent that lacks the
            // extra, it becomes 3.
            type = intent.getIntExtra("type", 3);
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(this, ColorRes.color_bg));
        toolbarRight.setVisibility(View.VISIBLE);
        // The right toolbar button serves as the clear action, which onClick handles under
        // toolbar_right.
        toolbarRight.setText(getString(StringResourceIds.string_qr_code_clear));

        qrCodeImageView = findViewById(ViewIds.qr_code_iv);
        remarkTextView = findViewById(ViewIds.qr_code_remark_edt);
        nameLayout = findViewById(ViewIds.layout_name);
        saveButton = findViewById(ViewIds.qr_code_save_btn);

        findViewById(ViewIds.qr_code_iv).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        toolbarRight.setOnClickListener(this);

        // Completion and failure from the singleton sync manager arrive in onSyncComplete and
        // onSyncFailed. onDestroy unregisters this listener.
        QrCodeSyncManager.getInstance().setOnSynDataListener(this);
    }

    @Override
    protected QRCodePresenter createPresenter() {
        return new QRCodePresenterImpl(this);
    }

    @Override
    public void onRequestQRCodeSuccess(QRCodeData qrCodeData) {
        LogUtils.d(TAG, "onRequestQRCodeSuccess = " + new Gson().toJson(qrCodeData));
        qrCodeText = qrCodeData.getQrCodeText();
        remark = qrCodeData.getRemark();
        remarkTextView.setText(remark);
        // Black marks a real name, unlike the placeholder color used by onRequestQRCodeFail.
        remarkTextView.setTextColor(Color.parseColor("#000000"));
        // Enable rule for saving: slots other than 4 need both a code and a name, while slot 4
        // needs only the code. For example, code "abc" with an empty name disables saving for slot
        // 3 but enables it for slot 4.
        if (type != 4) {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText) && !TextUtils.isEmpty(remark));
        } else {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
        }
        // Re-enables the name row, which saveQrCode disables while a save is running.
        nameLayout.setEnabled(true);

        int expectSize = 400;
        Bitmap codeBitmap = QRCodeUtils.createQRBitmap(QRCodeEncoder.encode(qrCodeText, expectSize));
        ImageLoader.with(context).load(codeBitmap, qrCodeImageView);

        // Blackens the clear action to show there is a code to clear; the failure path turns it to
        // the placeholder color.
        toolbarRight.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onRequestQRCodeFail() {
        LogUtils.d(TAG, "onRequestQRCodeFail");
        // With both values null, the clear action returns early and saveQrCode stops at its
        // checks.
        qrCodeText = null;
        remark = null;
        remarkTextView.setText(getString(StringResourceIds.app_qr_name));
        remarkTextView.setTextColor(Color.parseColor("#CBCFD8"));
        qrCodeImageView.setImageDrawable(null);
        saveButton.setEnabled(false);
        nameLayout.setEnabled(true);

        toolbarRight.setTextColor(Color.parseColor("#CBCFD8"));
    }

    @Override
    public void onScanClick() {
        // Only the granted path is handled. The capture screen's result comes back under request
        // code 101 in onActivityResult.
        PermissionHelper.getInstance().requestPermissions(QRCodeDetailActivity.this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(QRCodeDetailActivity.this, MyQRCaptureActivity.class);
                startActivityForResult(intent, 101);
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onPickImageClick() {
        // From Android 13 on, the picker opens without a storage permission. Older versions need
        // WRITE_EXTERNAL_STORAGE, and a dialog explaining it comes first; its confirm button runs
        // onPermissionDialogConfirm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            openImagePicker();
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        } else {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringResourceIds.string_permission_write_store))
                    .setMessage(getString(StringResourceIds.string_permission_write_store_des))
                    .setPositiveButton(StringResourceIds.sure, this::onPermissionDialogConfirm)
                    .create().show();
        }
    }

    private void onPermissionDialogConfirm(DialogInterface dialog, int which) {
        PermissionHelper.getInstance().requestPermissions(QRCodeDetailActivity.this, () -> openImagePicker(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);

        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, PICK_IMAGE);
    }

    private void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Request code for the image picker, kept apart from the 101 used for scanning.
     */
    private static final int PICK_IMAGE = 103;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d(TAG, "onActivityResult = " + requestCode + ", " + resultCode);

        // A cancelled pick, or a pick with no URI, is ignored silently.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                parseQrCodeFromImage(data.getData());
            }
        } else if (requestCode == 101) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    showMessage(getString(StringResourceIds.string_qr_code_parse_error));
                    return;
                }
                if (bundle.getInt("RESULT_TYPE") == 1) {
                    qrCodeText = bundle.getString("RESULT_STRING");
                    Bitmap bitmap = QRCodeUtils.createQRBitmap(QRCodeEncoder.encode(qrCodeText, 400));
                    ImageLoader.with(context).load(bitmap, qrCodeImageView);
                    // The existing name is kept, so saving becomes possible once a name is also
                    // set. Type 4 needs only the code.
                    if (type != 4) {
                        saveButton.setEnabled(!TextUtils.isEmpty(remark));
                    } else {
                        saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
                    }
                } else if (bundle.getInt("RESULT_TYPE") == 0) {
                    showMessage(getString(StringResourceIds.string_qr_code_parse_error));
                }
            } else {
                showMessage(getString(StringResourceIds.string_qr_code_parse_error));
                LogUtils.d(TAG, "parse error");
            }
        }
    }

    /**
     * Any failure ends in the same parse-error message: a null bitmap, a null decode result, or an
     * IOException while reading. On success the decoded text, not the picked photo, is re-encoded
     * into a 400-pixel code image.
     */
    private void parseQrCodeFromImage(Uri imageUri) {
        ContentResolver resolver = getContentResolver();
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
            if (bitmap != null) {
                String codeText = QRCodeUtils.decodeQRCode(bitmap);
                if (codeText == null) {
                    showMessage(getString(StringResourceIds.string_qr_code_parse_error));
                    LogUtils.d(TAG, "parse error");
                } else {
                    LogUtils.d(TAG, "parse = " + codeText);
                    qrCodeText = codeText;
                    int expectSize = 400;
                    Bitmap codeBitmap = QRCodeUtils.createQRBitmap(QRCodeEncoder.encode(qrCodeText, expectSize));
                    ImageLoader.with(context).load(codeBitmap, qrCodeImageView);
                    // For slots other than 4 only the name is checked, because qrCodeText has just
                    // been set from a non-null decode.
                    if (type != 4) {
                        saveButton.setEnabled(!TextUtils.isEmpty(remark));
                    } else {
                        saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
                    }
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.toolbar_right) {
            // There is no code to clear, so no confirmation dialog is shown.
            if (qrCodeText == null || "".equals(qrCodeText)) {
                return;
            }
            TipDialog3 tipDialog3 = new TipDialog3(QRCodeDetailActivity.this)
                    .build()
                    .setDescription(getString(StringResourceIds.app_qr_hint))
                    .setPosText(getString(StringResourceIds.string_qr_code_clear));

            tipDialog3.setListener(new TipDialog3.TipDialogListener() {
                @Override
                public void onCancel() {
                    tipDialog3.dismiss();
                }

                @Override
                public void onConfirm() {
                    // The loading indicator hides itself after 30 seconds if no callback hides it
                    // first.
                    QRCodeDetailActivity.this.showLoadingAutoHide(30000L);
                    // For watch type 8, a null info in the callback counts as a successful clear:
                    // the local record is deleted and the list is requested again, while a
                    // non-null info shows the clear-failure message. Other watch types clear
                    // through presenter.clearQRCode.
                    if (WatchBleManager.getInstance().getWatchType() == 8) {
                        // crp
                        WatchBleManager.getInstance().getCrpHelper().clearElectronicCard(type, new CRPElectronicCardCallback() {
                            @Override
                            public void onElectronicCard(CRPElectronicCardInfo info) {
                                QRCodeDetailActivity.this.hideLoading();
                                if (info == null) {
                                    presenter.deleteQrCode(type);
                                    presenter.requestQRCodeList(null);
                                } else {
                                    QRCodeDetailActivity.this.showMessage(getString(StringResourceIds.string_qr_code_clear_fail));
                                }
                            }
                        });
                        // The confirmation dialog closes as soon as the request is sent, without
                        // waiting for the callback.
                        tipDialog3.dismiss();
                    } else {
                        presenter.clearQRCode(type);
                        tipDialog3.dismiss();
                    }
                }
            });
            tipDialog3.show();
        } else if (id == ViewIds.qr_code_iv) {
            showQrCodeDialog();
        } else if (id == ViewIds.qr_code_save_btn) {
            saveQrCode();
        } else if (id == ViewIds.layout_name) {

            BaseDialog baseDialog = new BaseDialog(context);
            baseDialog.inflateContent(LayoutRes.view_options_edit_center_dialog, new BaseDialog.OnInflateListener() {
                @Override
                public void onInflate(View contentView) {
                    AppCompatEditText et_input = contentView.findViewById(ViewIds.et_input);
                    // Names are capped at 20 characters when typed.
                    et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    et_input.setHint(getString(StringResourceIds.app_input_qr_name));
                    TextView tv_pos = contentView.findViewById(ViewIds.tv_pos);
                    TextView tv_title = contentView.findViewById(ViewIds.tv_title);
                    tv_title.setText(getString(StringResourceIds.app_qr_name));
                    et_input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // A whitespace-only entry still enables confirm, but the trimmed check
                            // below rejects it. For example, "  " trims to "", so the dialog
                            // closes and the name stays unchanged.
                            tv_pos.setEnabled(s.length() > 0);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    tv_pos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String s = et_input.getText().toString().trim();
                            if (!TextUtils.isEmpty(s)) {
                                // remark and the shown text now match, which is what saveQrCode's
                                // equality check needs.
                                remark = s;
                                remarkTextView.setText(remark);
                                remarkTextView.setTextColor(Color.parseColor("#000000"));
                                if (type != 4) {
                                    saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText) && !TextUtils.isEmpty(remark));
                                } else {
                                    saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
                                }
                            }
                            baseDialog.dismiss();
                        }
                    });
                    // A tap on the content root, outside any child that handles its own clicks,
                    // closes the dialog without saving.
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseDialog.dismiss();
                        }
                    });
                }
            });
            baseDialog.getDialog().getWindow().setWindowAnimations(StyleRes.Dialog_Anim);
            baseDialog.show();
        }
    }

    private void showQrCodeDialog() {
        // A dialog that is already showing is dismissed and shown again; the same instance is
        // reused.
        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            qrCodeDialog.dismiss();
        }
        if (qrCodeDialog == null) {
            qrCodeDialog = new QRCodeDialog(this, this);
        }
        qrCodeDialog.show();
    }

    /**
     * Checks run in this order: presenter, settings list, name, then code. After
     * onRequestQRCodeFail, for example, the placeholder name is shown while remark is null, so for
     * slots other than 4 the equality check fails and the "name first" message appears.
     */
    private void saveQrCode() {
        if (presenter == null) {
            return;
        }
        if (setting == null || setting.getList() == null || setting.getList().size() == 0) {
            showMessage(getString(StringResourceIds.string_qr_code_not_supported));
            return;
        }
        String userRemark = remarkTextView.getText().toString();
        if (type != 4) {
            if ("".equals(userRemark)) {
                showMessage(getString(StringResourceIds.string_qr_code_name_first));
                return;
            } else {
                if ((remark == null || !remark.equals(userRemark))) {
                    showMessage(getString(StringResourceIds.string_qr_code_name_first));
                    return;
                }
            }
        }
        // List.indexOf gives -1 when the slot is not in the settings list, and that value is
        // passed on unchanged.
        int index = setting.getList().indexOf(type);
        if (qrCodeText == null || "".equals(qrCodeText)) {
            showMessage(getString(StringResourceIds.string_qr_code_select_first));
            return;
        }
        showLoadingAutoHide(30000L);
        // Both controls stay disabled until a sync or timeout callback, or a later request result,
        // enables them again, or the code is found too large for the watch.
        saveButton.setEnabled(false);
        nameLayout.setEnabled(false);
        if (WatchBleManager.getInstance().getWatchType() == 8) {
            // crp
            WatchBleManager.getInstance().getCrpHelper().queryElectronicCardCount(countInfo -> {
                // getBytes uses the platform default charset, so multibyte characters count more
                // than once. For example, 120 bytes against a limit of 100 takes the branch for
                // too large, which re-enables the controls.
                int currentSize = qrCodeText.getBytes().length;
                List<Integer> savedList = countInfo.getSavedIdList();
                if (currentSize <= countInfo.getUrlBytesLimit()) {
                    WatchBleManager.getInstance().getCrpHelper().saveElectronicCard(
                            new CRPElectronicCardInfo(type, userRemark, qrCodeText), cardInfo -> {
                                // only the card that was just written counts as saved
                                if (qrCodeText.equals(cardInfo.getUrl())) {
                                    // Adds the slot to the saved ids if it is missing, sorts them
                                    // ascending, and sends the whole list to the watch before
                                    // recording the save locally. For example, saved ids [5, 1]
                                    // with slot 3 become [1, 3, 5].
                                    if (!savedList.contains(type)) {
                                        savedList.add(type);
                                    }
                                    Collections.sort(savedList);
                                    WatchBleManager.getInstance().getCrpHelper().getBleConnection().sendElectronicCardList(savedList);
                                    presenter.saveQrCode(qrCodeText, type, index, userRemark);
                                    hideLoading();
                                    showMessage(getString(StringResourceIds.syn_data_success));
                                    toolbarRight.setTextColor(Color.parseColor("#000000"));
                                }
                            });
                } else {
                    // empty space is not enough
                    hideLoading();
                    saveButton.setEnabled(true);
                    nameLayout.setEnabled(true);
                    showMessage(getString(StringResourceIds.string_qr_code_save_fail_hint));
                }
            });

        } else {
            // Other watch types pass the size from the settings' width and height to the
            // presenter.
            presenter.saveQRCode(qrCodeText, type, index, setting.getWidth(), setting.getHeight(), userRemark);
        }
    }

    @Override
    public void showHealthUnsynced() {
        // Requests the code list again with a null argument.
        presenter.requestQRCodeList(null);
    }

    @Override
    public void hideHealthLoading() {
        // Shows the clear-failure message.
        showMessage(getString(StringResourceIds.string_qr_code_clear_fail));
    }

    @Override
    public void onQrCodeFailed() {
        super.onQrCodeFailed();
        // Runs the base handling first, then shows the save-failure hint.
        showMessage(getString(StringResourceIds.string_qr_code_save_fail_hint));
    }

    @Override
    public void onQrCodeReceived(QRCodeData qrCode) {
        super.onQrCodeReceived(qrCode);
        // Runs the base handling, then requests the code list again.
        presenter.requestQRCodeList(null);
    }

    /**
     * Arms the timeout, resets the manager to an empty list and sends the empty code. It then
     * calls onSyncComplete at once, which cancels the timeout and reloads the slot without waiting
     * for a reply.
     */
    @Override
    public void showHealthNext() {
        LogUtils.d(TAG, "onResponseQRCodeEmptyData");
        handler.postDelayed(timeoutRunnable, 20 * 1000);
        QrCodeSyncManager.getInstance().setActive(true);
        QrCodeSyncManager.getInstance().clear();
        QrCodeSyncManager.getInstance().setQrCodeList(new ArrayList<>());
        QrCodeSyncManager.getInstance().sendEmptyQrCode();
        onSyncComplete();
    }

    @Override
    public void showHealthMore(List list) {
        if (setting == null) {
            return;
        }
        // A max packet size of 0 falls back to 165. For example, a setting of 244 gives chunks of
        // 244, while 0 gives 165.
        int chunkSize = 165;
        if (setting != null) {
            chunkSize = setting.getMaxPacketSize() == 0 ? 165 : setting.getMaxPacketSize();
        }

        // start sync
        handler.postDelayed(timeoutRunnable, 20 * 1000);

        // The order matters: activate, clear, set the list, send the empty code, and only then
        // send chunks. An empty or null list completes at once.
        QrCodeSyncManager.getInstance().setActive(true);
        QrCodeSyncManager.getInstance().clear();
        QrCodeSyncManager.getInstance().setQrCodeList(list);
        QrCodeSyncManager.getInstance().sendEmptyQrCode();
        if (list != null && list.size() > 0) {
            QrCodeSyncManager.getInstance().sendQrCodeChunks(chunkSize);
        } else {
            onSyncComplete();
        }
    }

    /**
     * Shared teardown after a sync: deactivates and clears the manager, reapplies the save-enable
     * rule, cancels the timeout, and reloads so the screen shows what is stored.
     */
    @Override
    public void onSyncComplete() {
        hideLoading();
        QrCodeSyncManager.getInstance().setActive(false);
        QrCodeSyncManager.getInstance().clear();
        if (type != 4) {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText) && !TextUtils.isEmpty(remark));
        } else {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
        }
        nameLayout.setEnabled(true);
        showMessage(getString(StringResourceIds.syn_data_success));
        handler.removeCallbacks(timeoutRunnable);
        if (presenter != null) {
            presenter.loadQrCodes(type);
        }
    }

    /**
     * Does the same teardown as onSyncComplete, but shows the failure message and skips the
     * reload.
     */
    @Override
    public void onSyncFailed() {
        hideLoading();
        QrCodeSyncManager.getInstance().setActive(false);
        QrCodeSyncManager.getInstance().clear();
        if (type != 4) {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText) && !TextUtils.isEmpty(remark));
        } else {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
        }
        nameLayout.setEnabled(true);
        showMessage(getString(StringResourceIds.syn_data_fail));
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Runs 20 seconds after a sync starts unless onSyncComplete or onSyncFailed cancelled it
     * first. It resets the manager and the controls, then shows the timeout message.
     */
    private void onSyncTimeout() {
        QrCodeSyncManager.getInstance().setActive(false);
        QrCodeSyncManager.getInstance().clear();
        if (type != 4) {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText) && !TextUtils.isEmpty(remark));
        } else {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
        }
        nameLayout.setEnabled(true);
        showMessage(getString(StringResourceIds.string_timeout));
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending timeout so it cannot run after destruction. It also clears the
        // listener, because the singleton manager would otherwise keep calling back into this
        // activity.
        handler.removeCallbacks(timeoutRunnable);
        QrCodeSyncManager.getInstance().setOnSynDataListener(null);
        super.onDestroy();
    }

}
