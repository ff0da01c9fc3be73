/*
 * Sets a new password for an account whose verification code the caller already holds; the mode,
 * the account and the code arrive as extras. The user types the password twice, and onTextChanged
 * enables the button only while both fields have text. onClick checks that they match, then sends
 * the MD5 hash to the presenter as a phone reset (type 1) or an email reset (type 3).
 * onResponseLoginSuccess returns RESULT_OK and closes; onResponseUpdatePasswordFail shows the
 * server message.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.mvp.Contract.RegisterOrForgetEmailContract;
import com.weldevo.zd.mvp.presenter.RegisterOrForgetEmailPresenter;
import com.weldevo.zd.tool.MD5Utils;

public class ResetPwdActivity extends BaseBluetoothDataActivity<RegisterOrForgetEmailContract.IRegisterOrForgetEmailPresenter> implements RegisterOrForgetEmailContract.IRegisterOrForgetEmailView, TextWatcher {

    private static final String TAG = ResetPwdActivity.class.getCanonicalName();

    private Button btn_opt;
    private EditText et_pwd, et_re_pwd;

    /**
     * 1 selects the phone reset and 3 the email reset; a missing extra gives 0, in which case the
     * button checks the input but sends nothing.
     */
    private int type;
    /**
     * Account identifier from the extra; for type 3 it is passed to the email reset as the
     * address.
     */
    private String phone;
    private String verCode;

    public ResetPwdActivity() {
    }

    /**
     * Opens the screen for a result; initView reads the extras back.
     */
    public static void startAboutActivity(Activity context, int type, String phone, String verCode, int requestCode) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        intent.putExtra("verCode", verCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_reset_pwd;
    }


    @Override
    protected void initView() {
        // Extras are read in initView, before the button can be clicked, so type, phone and
        // verCode are set when onClick runs.
        Intent intent = getIntent();
        if (null != intent) {
            type = intent.getIntExtra("type", 0);
            phone = intent.getStringExtra("phone");
            verCode = intent.getStringExtra("verCode");
        }
        et_pwd = findViewById(R.id.et_pwd);
        et_re_pwd = findViewById(R.id.et_re_pwd);

        btn_opt = findViewById(R.id.btn_opt);
        btn_opt.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.app_reset_pwd));
        et_pwd.addTextChangedListener(this);
        et_re_pwd.addTextChangedListener(this);
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    @Override
    protected RegisterOrForgetEmailContract.IRegisterOrForgetEmailPresenter createPresenter() {
        return new RegisterOrForgetEmailPresenter(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are re-checked on each edit of either one; the button stays disabled while
        // either is empty.
        if (!TextUtils.isEmpty(et_pwd.getText().toString())
                && !TextUtils.isEmpty(et_re_pwd.getText().toString())) {
            if (!btn_opt.isEnabled()) {
                btn_opt.setEnabled(true);
            }
        } else {
            if (btn_opt.isEnabled()) {
                btn_opt.setEnabled(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_opt:
                String pwd = et_pwd.getText().toString();
                String rePwd = et_re_pwd.getText().toString();

                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.string_password_is_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(rePwd)) {
                    showToast(getString(R.string.string_password_is_not_empty));
                    return;
                }
                // Exact string comparison, so any difference in case or whitespace counts as a
                // mismatch.
                if (!pwd.equals(rePwd)) {
                    showToast(getString(R.string.app_re_pwd_error));
                    return;
                }
                if (type == 1) {//手机验证码
                    showLoading();
                    if (mPresenter != null) {
                        // The phone reset uses the fixed +86 country code and the code received
                        // from the caller; only the MD5 hash of the password is passed.
                        mPresenter.updatePasswordByPhone(phone, "+86", MD5Utils.getMD5(pwd), verCode);
                    }
                } else if (type == 3) {//邮箱验证码
                    showLoading();
                    if (mPresenter != null) {
                        mPresenter.updatePasswordByEmail(phone, MD5Utils.getMD5(pwd), verCode);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponseUpdatePasswordFail(String message) {
        // Closes the loading dialog and shows the server message as given.
        hideLoading();
        showToast(message);
    }

    @Override
    public void onResponseLoginSuccess() {
        // After the base handling, shows the update toast, returns RESULT_OK to the caller of
        // startAboutActivity and closes.
        super.onResponseLoginSuccess();
        hideLoading();
        showToast(getString(R.string.string_update_password_success));
        setResult(Activity.RESULT_OK);
        finish();
    }
}
