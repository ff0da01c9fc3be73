/*
 * Reads the reset type, account and verification code from the start Intent, enables the submit
 * button only while both password fields hold text, and on submit checks that they match before
 * passing the MD5 of the password to the presenter. Type 1 calls resetPhonePassword with the fixed
 * "+86" prefix and type 3 calls resetPassword. Success arrives through showLoginSuccess, which
 * sets RESULT_OK and finishes.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.mvp.presenter.BindingPresenter;
import com.cylalia.lib_core.tool.Md5Utils;

import mvp.contract.AccountPresenter;
import mvp.contract.AccountView;

/**
 * New password after a checked verification code: type 1 resets by phone, type 3 by email.
 */
public class ResetPwdActivity extends BaseBluetoothDataActivity<AccountPresenter> implements AccountView, TextWatcher {
    private EditText et_pwd, et_re_pwd;
    private Button btn_opt;
    private int type;
    private String phone, verCode;

    /**
     * The extra keys "type", "phone" and "verCode" must match the ones initEvent reads back. The
     * phone extra is passed as the account for both reset types.
     */
    public static void startForResult(Activity context, int type, String phone, String verCode, int requestCode) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        intent.putExtra("verCode", verCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new BindingPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_reset_pwd;
    }

    @Override
    protected void initEvent() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing type extra reads as 0, which matches neither reset branch in onClickView.
            type = intent.getIntExtra("type", 0);
            phone = intent.getStringExtra("phone");
            verCode = intent.getStringExtra("verCode");
        }
        et_pwd = findViewById(ViewIds.enter_pwd);
        et_re_pwd = findViewById(ViewIds.enter_re_pwd);

        btn_opt = findViewById(ViewIds.btn_opt);
        btn_opt.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_input_new_password));
        // Both fields share this watcher, so a change in either one re-checks both.
        et_pwd.addTextChangedListener(this);
        et_re_pwd.addTextChangedListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabled only when neither field is empty: "abc" and "" leave it disabled. Until the
        // first text change, the button keeps its layout state.
        btn_opt.setEnabled(!TextUtils.isEmpty(et_pwd.getText().toString())
                && !TextUtils.isEmpty(et_re_pwd.getText().toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.btn_opt) {
            String pwd = et_pwd.getText().toString();
            String rePwd = et_re_pwd.getText().toString();
            // Repeats the button rule at submit time, since the button's state before any typing
            // comes from the layout.
            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rePwd)) {
                showMessage(getString(StringResourceIds.string_password_is_not_empty));
                return;
            }
            // An exact, case-sensitive match: "Abc" against "abc" is rejected.
            if (!pwd.equals(rePwd)) {
                showMessage(getString(StringResourceIds.app_pwd_not_same));
                return;
            }
            showLoading();
            if (type == 1) {
                // The presenter receives Md5Utils.md5(pwd) rather than the typed text, together
                // with the verification code from the Intent.
                presenter.resetPhonePassword(phone, "+86", Md5Utils.md5(pwd), verCode);
            } else if (type == 3) {
                presenter.resetPassword(phone, Md5Utils.md5(pwd), verCode);
            }
        }
    }

    /**
     * The password was changed: RESULT_OK goes back to the verification code screen.
     */
    @Override
    public void showLoginSuccess() {
        super.showLoginSuccess();
        hideLoading();
        showMessage(getString(StringResourceIds.string_update_password_success));
        setResult(Activity.RESULT_OK);
        finish();
    }
}
