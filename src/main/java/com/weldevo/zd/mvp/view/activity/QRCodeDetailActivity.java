/*
 * Shows, replaces, clears and saves the payment QR code for one type (WeChat, Alipay, QQ or
 * other), chosen by the "type" extra. On start it asks the presenter for the stored code, whose
 * callback fills the text field and renders the image. A new code comes from the camera scanner or
 * a gallery image, and both paths end in onActivityResult. There the decoded text goes into
 * mQRCodeText and is drawn again as a fresh 400-pixel code. Save checks the stored QRCodeSetting,
 * the remark and mQRCodeText before handing everything to the presenter, and a successful upload
 * closes the screen.
 */
package com.weldevo.zd.mvp.view.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.zxing.util.CodeUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dao.QRCodeData;
import com.weldevo.zd.bean.ext.QRCodeSetting;
import com.weldevo.zd.common.PermissionManager;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.QRCodeDetailContract;
import com.weldevo.zd.mvp.presenter.QRCodeDetailPresenter;
import com.weldevo.zd.tool.ImageLoadUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.QRCodeUtil;
import com.weldevo.zd.widgets.SelectDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

/**
 * 扫描二维码、选择二维码页
 */

public class QRCodeDetailActivity extends BaseBluetoothDataActivity<QRCodeDetailContract.IQRCodeDetailPresenter>
        implements QRCodeDetailContract.IQRCodeDetailView, SelectDialog.OnSelectListener {

    private static final String TAG = QRCodeDetailActivity.class.getCanonicalName();

    /**
     * These values travel in the "type" extra, choose the toolbar title and are looked up in the
     * setting's list on save.
     */
    public static final int TYPE_WECHAT = 0;
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_OTHER = 3;

    /**
     * Request codes that tell the scanner result apart from the gallery result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 101;
    private static final int REQUEST_CODE_GALLERY = 103;

    private int mType;
    /**
     * Decoded text of the current code, and the only value the clear and save checks look at; both
     * null and "" mean no code is selected.
     */
    private String mQRCodeText;
    private SelectDialog mImageDialog;
    /**
     * Read once in initData; when it is null or its list is empty, saving is refused.
     */
    private QRCodeSetting mQRCodeSetting;

    // 控件
    private ImageView mQRCodeIv;
    private TextView mRemarkTv;

    /**
     * The "type" extra is read back in initView, which falls back to TYPE_OTHER when the extra is
     * absent.
     */
    public static void startQRCodeDetailActivity(Context context, int type) {
        Intent intent = new Intent(context, QRCodeDetailActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_qr_code_detail;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // If there is no intent, mType keeps its field default 0, which is TYPE_WECHAT.
            mType = intent.getIntExtra("type", TYPE_OTHER);
        }

        // 二维码展示
        mQRCodeIv = (ImageView) findViewById(R.id.qr_code_iv);
        // 二维码名称
        mRemarkTv = (TextView) findViewById(R.id.qr_code_remark_edt);
        // 清除按钮
        findViewById(R.id.clear_qr_btn).setOnClickListener(this);
        // 选取图片按钮
        findViewById(R.id.change_qr_btn).setOnClickListener(this);
        // 保存按钮
        findViewById(R.id.qr_code_save_btn).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 设置顶部标题
        setToolbarTitle(getString(R.string.string_qr_code));
        // The switch replaces the generic title set just above, and any value outside 0 to 3 (for
        // example 7) gets the "other" title.
        switch (mType) {
            case TYPE_WECHAT:
                // 微信
                setToolbarTitle(getString(R.string.string_qr_code_wechat));
                break;
            case TYPE_ALIPAY:
                // 支付宝
                setToolbarTitle(getString(R.string.string_qr_code_alipay));
                break;
            case TYPE_QQ:
                // QQ
                setToolbarTitle(getString(R.string.string_qr_code_qq));
                break;
            case TYPE_OTHER:
            default:
                setToolbarTitle(getString(R.string.string_qr_code_other));
                break;
        }
        // 关闭文件URI暴露检测
        initPhotoError();
        // 获取二维码设置
        mQRCodeSetting = UserOperationManager.get().getQRCodeSetting();
        // 请求查询二维码数据
        if (mPresenter != null) {
            // Relies on mType having already been read in initView; the result comes back through
            // onRequestQRCodeSuccess or onRequestQRCodeFail.
            mPresenter.requestQRCode(mType);
        }
    }

    @Override
    protected QRCodeDetailContract.IQRCodeDetailPresenter createPresenter() {
        return new QRCodeDetailPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clear_qr_btn:
                // 清空二维码按钮
                // ①判断当前界面是否为空状态
                if (mQRCodeText == null || "".equals(mQRCodeText)) {
                    // 当前界面二维码为空、不需要做任何操作
                    return;
                }
                // ②清空当前二维码
                mPresenter.clearQRCode(mType);
                break;
            case R.id.change_qr_btn:
                // 选择二维码按钮
                // 弹窗、选择文件或扫描
                chooseImage();
                break;
            case R.id.qr_code_save_btn:
                // 保存按钮
                uploadQRCode();
                break;
        }
    }

    // 选择更换二维码的方式
    private void chooseImage() {
        // A single dialog instance is reused: it is closed if already open, created on first use,
        // then shown again.
        if (mImageDialog != null && mImageDialog.isShowing()) {
            mImageDialog.dismiss();
        }
        if (mImageDialog == null) {
            // 创建弹出框
            mImageDialog = new SelectDialog(this, this);
        }
        mImageDialog.show();
    }

    // 选择扫描二维码进行更换图片
    @Override
    public void onFirstSelect() {
        // RxPermissions emits one combined boolean for both permissions, which is true only when
        // every requested permission is granted.
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // 权限请求成功
                            Intent intent = new Intent(QRCodeDetailActivity.this, MyCaptureActivity2.class);
                            // The scanner's answer is read in onActivityResult under
                            // REQUEST_CODE_CAMERA, from the "RESULT_TYPE" and "RESULT_STRING"
                            // extras.
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        } else {
                            // 权限请求失败
                            showToast(getString(R.string.string_please_open_the_permission));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 选择本地文件进行更换图片
    @Override
    public void onSecondSelect() {
        // The lambda is the action handed to PermissionManager together with the camera and
        // storage permissions it asks for.
        PermissionManager.get().requestPermission(this, () -> {
            Intent intentFilePick = new Intent(Intent.ACTION_GET_CONTENT);
            intentFilePick.setType("image/*");
            intentFilePick.addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intentFilePick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
            }
            startActivityForResult(intentFilePick, REQUEST_CODE_GALLERY);
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // 设置空的VmPolicy、关闭文件URI暴露检测
    private void initPhotoError() {
        // On API 24 and above, installs the VM policy built from a fresh builder, so file URIs
        // shared in intents are not flagged by StrictMode.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    // 上传二维码响应成功
    @Override
    public void onResponseQRCodeSuccess(QRCodeData qrCodeData) {
        // The superclass handles its part of the response first; the screen then closes, because
        // the upload is done.
        super.onResponseQRCodeSuccess(qrCodeData);
        // 关闭界面
        finish();
    }

    // 上传二维码响应失败
    @Override
    public void onResponseQRCodeFail() {
        super.onResponseQRCodeFail();
    }

    // 查询二维码信息成功
    @Override
    public void onRequestQRCodeSuccess(QRCodeData qrCodeData) {
        LogUtil.d(TAG, "onRequestQRCodeSuccess = " + new Gson().toJson(qrCodeData));
        mQRCodeText = qrCodeData.getQrCodeText();
        mRemarkTv.setText(qrCodeData.getRemark());
        // Only the text is kept, so the image is always rebuilt as a 400-pixel code from it rather
        // than loaded from stored pixels.
        Bitmap bitmap = CodeUtils.createQRCode(mQRCodeText, 400);
        ImageLoadUtil.getInstance(mContext).loadLocalImage(bitmap, mQRCodeIv);
    }

    // 查询二维码信息失败
    @Override
    public void onRequestQRCodeFail() {
        LogUtil.d(TAG, "onRequestQRCodeFail");
    }

    // 请求二维码删除成功、清空界面
    @Override
    public void onClearQRCodeDataSuccess() {
        showToast(getString(R.string.string_qr_code_clear_success));
        // Set to "" rather than null, which the clear and save checks both treat as empty.
        mQRCodeText = "";
        mRemarkTv.setText("");
        mQRCodeIv.setImageResource(R.mipmap.ic_qr_code_default);
    }

    // 请求二维码删除失败
    @Override
    public void onClearQRCodeDataFail() {
        showToast(getString(R.string.string_qr_code_clear_fail));
    }

    // 上传二维码图片
    private void uploadQRCode() {
        if (mPresenter == null) {
            return;
        }
        // A missing setting, a null list or an empty list all mean this device cannot take a QR
        // code, so nothing is sent.
        if (mQRCodeSetting == null || mQRCodeSetting.getList() == null || mQRCodeSetting.getList().size() == 0) {
            // 不支持二维码设置
            showToast(getString(R.string.string_qr_code_not_supported));
            return;
        }
        // 二维码名字
        String remark = mRemarkTv.getText().toString();
        // The remark is required: an empty field stops the save before the code text is checked.
        if ("".equals(remark)) {
            showToast(getString(R.string.string_qr_code_name_first));
            return;
        }
        // Takes the position of mType in the setting's list, or -1 when it is absent. For example,
        // a list holding 0 and 2 with mType TYPE_QQ (2) gives 1. Both the type and this index are
        // passed to the presenter.
        int type = mQRCodeSetting.getList().indexOf(mType);
        // 判断二维码文本的有效性
        if (mQRCodeText == null || "".equals(mQRCodeText)) {
            showToast(getString(R.string.string_qr_code_select_first));
            return;
        }
        mPresenter.uploadQrCode(mQRCodeText, mType, type, mQRCodeSetting.getWidth(),
                mQRCodeSetting.getHeight(), remark);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult = " + requestCode + ", " + resultCode);
        // Results that are not RESULT_OK, such as a cancelled picker or scanner, fall through both
        // branches and change nothing.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                parseQRCodeText(uri);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    showToast(getString(R.string.string_qr_code_parse_error));
                    LogUtil.d(TAG, "parse error");
                    return;
                }
                // getInt returns 0 when the key is missing, so a bundle without "RESULT_TYPE"
                // takes the parse-error branch below; values other than 0 and 1 are ignored
                // silently.
                if (bundle.getInt("RESULT_TYPE") == 1) {
                    String result = bundle.getString("RESULT_STRING");
                    LogUtil.d(TAG, "parse = " + result);
                    if (TextUtils.isEmpty(result)) {
                        showToast(getString(R.string.string_qr_code_parse_error));
                        LogUtil.d(TAG, "parse error");
                    } else {
                        mQRCodeText = result;
                        // Redraws the scanned text as a clean 400-pixel code, just as the stored
                        // code is drawn.
                        Bitmap bitmap = CodeUtils.createQRCode(result, 400);
                        ImageLoadUtil.getInstance(mContext).loadLocalImage(bitmap, mQRCodeIv);
                    }
                } else if (bundle.getInt("RESULT_TYPE") == 0) {
                    showToast(getString(R.string.string_qr_code_parse_error));
                    LogUtil.d(TAG, "parse error");
                }
            } else {
                showToast(getString(R.string.string_qr_code_parse_error));
                LogUtil.d(TAG, "parse error");
            }
        }
    }

    // 从图片Uri中解析二维码文本
    private void parseQRCodeText(Uri uri) {
        ContentResolver resolver = getContentResolver();
        Bitmap bitmap = null;
        try {
            // Decodes the whole picked image from the content URI; an unreadable URI throws
            // IOException, which is caught below and shown as a parse error.
            bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
            if (bitmap != null) {
                // A null result means no QR code was found in the image.
                String text = QRCodeUtil.parseQRCodeText(bitmap);
                if (text == null) {
                    // 解析失败
                    showToast(getString(R.string.string_qr_code_parse_error));
                    LogUtil.d(TAG, "parse error");
                } else {
                    // 解析成功、text为解析出来的二维码文本信息
                    LogUtil.d(TAG, "parse = " + text);
                    mQRCodeText = text;
                    // The bitmap variable is reused: the picked photo is replaced by a freshly
                    // rendered 400-pixel code of the decoded text.
                    bitmap = CodeUtils.createQRCode(text, 400);
                    ImageLoadUtil.getInstance(mContext).loadLocalImage(bitmap, mQRCodeIv);
                }
            } else {
                // 二维码图片为空
                LogUtil.d(TAG, "parse error");
                showToast(getString(R.string.string_qr_code_parse_error));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // 二维码解析失败
            LogUtil.d(TAG, "parse error");
            showToast(getString(R.string.string_qr_code_parse_error));
        }
    }

}
