/*
 * Collects a phone number or an email address to start a password reset. The "type" extra picks
 * the mode: 1 shows phone texts, and any other value shows email texts, but a tap only acts for 1
 * or 3. The button is enabled only while the field holds text, validates the input, then opens
 * VerCodeActivity for a result with RESET_PWD. A RESULT_OK reply from VerCodeActivity closes this
 * screen with RESULT_OK as well, passing success back to whoever opened it.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.mvp.Contract.RegisterOrForgetEmailContract;
import com.weldevo.zd.mvp.presenter.RegisterOrForgetEmailPresenter;
import com.weldevo.zd.tool.Utils;

public class InputAccountActivity extends BaseBluetoothDataActivity<RegisterOrForgetEmailContract.IRegisterOrForgetEmailPresenter>
        implements RegisterOrForgetEmailContract.IRegisterOrForgetEmailView, TextWatcher {
    private static final String TAG = InputAccountActivity.class.getName();
    /**
     * 输入框输入类型1-手机号，3-邮箱
     **/
    private int type;
    /**
     * Request code sent with the VerCodeActivity launch and matched in onActivityResult.
     */
    private final int RESET_PWD = 1001;
    private TextView tv_title, tv_des;
    private EditText login_edt_username;
    private Button btn_opt;

    /**
     * 打开账号输入页面
     *
     * @param context   context
     * @param inputType 输入类型
     */
    public static void startAboutActivity(Context context, int inputType) {
        Intent intent = new Intent(context, InputAccountActivity.class);
        intent.putExtra("type", inputType);
        context.startActivity(intent);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_input_account;
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 0 when the extra is missing, which shows the email texts in initData
            // but matches neither branch in onClick.
            type = intent.getIntExtra("type", 0);
        }
        tv_title = findViewById(R.id.tv_title);
        tv_des = findViewById(R.id.tv_des);
        login_edt_username = findViewById(R.id.login_edt_username);
        btn_opt = findViewById(R.id.btn_opt);
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.app_find_pwd));
        if (type == 1) {
            tv_title.setText(R.string.app_phone_number);
            tv_des.setText(R.string.app_input_phone_number);
            login_edt_username.setHint(R.string.app_phone_number);
        } else {
            tv_title.setText(R.string.string_edit_username);
            tv_des.setText(R.string.app_input_email);
            login_edt_username.setHint(R.string.string_edit_username);
        }
        // The activity itself acts as both click listener and TextWatcher for these views.
        btn_opt.setOnClickListener(this);
        login_edt_username.addTextChangedListener(this);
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
        // Reads the field rather than s, which gives the same text, and changes the enabled state
        // only when it differs from the current one.
        if (!TextUtils.isEmpty(login_edt_username.getText().toString())) {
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
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Phone input must pass Utils.isMobileNumber and email input must pass Utils.isEmail
        // before VerCodeActivity opens. An empty field gets its own message first.
        if (view.getId() == R.id.btn_opt) {//发送验证码
            Log.i(TAG, "TYPE=" + type);
            String input = login_edt_username.getText().toString();
            if (type == 1) {
                if (TextUtils.isEmpty(input)) {
                    showToast(getString(R.string.app_phone_empty_hint));
                } else {
                    if (!Utils.isMobileNumber(input)) {
                        showToast(getString(R.string.app_phone_hint));
                    } else {
                        // Sends the mode and the raw text; the outcome returns through
                        // onActivityResult with RESET_PWD.
                        VerCodeActivity.startAboutActivityForResult(this, type, input, RESET_PWD);
                    }
                }
            } else if (type == 3) {//重置密码,走邮箱发送验证码
                if (TextUtils.isEmpty(input)) {
                    showToast(getString(R.string.string_email_is_not_empty));
                } else {
                    if (!Utils.isEmail(input)) {
                        showToast(getString(R.string.string_incorrect_email_format));
                    } else {
                        VerCodeActivity.startAboutActivityForResult(this, type, input, RESET_PWD);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of verification, leaves this screen open
        // so the input can be changed.
        if (requestCode == RESET_PWD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
