/*
 * Collects a phone number or email for password recovery, checks its format, and opens
 * VerCodeActivity for a result. initEvent reads the account type from the "type" extra and finds
 * the views; initData then configures those views, so it must run after initEvent. The continue
 * button follows whether the input is empty through onTextChanged. A RESULT_OK from the code
 * screen is passed on to this screen's caller.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.mvp.presenter.BindingPresenter;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import mvp.contract.AccountPresenter;
import mvp.contract.AccountView;

/**
 * 输入邮箱/手机号界面（用于找回密码功能）
 *
 * <p>用户输入邮箱或手机号后，点击按钮进入验证码界面（VerCodeActivity）。</p>
 */
public class InputAccountActivity extends BaseBluetoothDataActivity<AccountPresenter>
        implements AccountView, TextWatcher {

    /**
     * Tag for the debug log written when the button is pressed.
     */
    private static final String TAG = "InputAccountActivity";
    /**
     * 当前账号类型（1: 手机号, 3: 邮箱）
     */
    private int accountType;
    /**
     * 请求码（用于onActivityResult判断）
     */
    private final int requestCode = 1001;
    /**
     * 标题文本视图
     */
    private TextView titleView;
    /**
     * 描述文本视图
     */
    private TextView descriptionView;
    /**
     * 账号输入框（用于输入邮箱或手机号）
     */
    private EditText accountInput;
    /**
     * 继续按钮（点击后验证输入并跳转到验证码界面）
     */
    private Button submitButton;

    /**
     * 启动输入账号界面
     *
     * @param context 上下文
     * @param type 账号类型（邮箱或手机号）
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, InputAccountActivity.class);
        // Under "type", 1 selects phone validation and 3 selects email validation. Any other value
        // shows the email wording, but onClick then does nothing.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new BindingPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_input_account;
    }



    /**
     * 初始化事件
     *
     * <p><b>初始化内容：</b></p>
     * <ul>
     *   <li>从Intent中获取账号类型</li>
     *   <li>初始化UI组件（标题、描述文本、输入框、按钮）</li>
     * </ul>
     */
    @Override
    protected void initEvent() {

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves 0, which shows the email wording but matches neither branch
            // in onClick.
            accountType = intent.getIntExtra("type", 0);
        }
        titleView = (TextView) findViewById(ViewIds.tv_title);
        descriptionView = (TextView) findViewById(ViewIds.tv_des);
        accountInput = (EditText) findViewById(ViewIds.login_edt_username);
        submitButton = (Button) findViewById(ViewIds.btn_opt);
    }

    /**
     * 是否显示Toolbar
     * @return true: 显示Toolbar; false: 隐藏Toolbar
     */
    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * 初始化数据
     *
     * <p><b>初始化内容：</b></p>
     * <ul>
     *   <li>设置标题（忘记密码）</li>
     *   <li>根据类型设置UI显示（邮箱或手机号）</li>
     *   <li>设置按钮点击监听器</li>
     *   <li>设置输入框文本变化监听器</li>
     * </ul>
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_find_pwd));
        // Only type 1 gets the phone wording; every other value, including 0, gets the
        // username/email wording.
        if (accountType == 1) {
            titleView.setText(StringResourceIds.app_phone_number);
            descriptionView.setText(StringResourceIds.app_input_phone_number);
            accountInput.setHint(StringResourceIds.app_phone_number);
        } else {
            titleView.setText(StringResourceIds.string_edit_username);
            descriptionView.setText(StringResourceIds.app_input_email);
            accountInput.setHint(StringResourceIds.string_edit_username);
        }
        submitButton.setOnClickListener(this);
        // Registered last, after the views exist. Until the first edit, the button keeps whatever
        // enabled state it already has.
        accountInput.addTextChangedListener(this);
    }

    /**
     * Activity结果回调
     *
     * <p>从VerCodeActivity返回RESULT_OK时，设置RESULT_OK并finish()。</p>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1001 are considered. Any other result code, such as
        // backing out of the code screen, leaves this screen open.
        super.onActivityResult(requestCode, resultCode, data);
        // 处理从VerCodeActivity返回的结果
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // 设置结果码并finish()，将结果继续向上传递
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 点击事件处理
     *
     * <p><b>处理事件：</b></p>
     * <ul>
     *   <li>继续按钮：验证输入并跳转到验证码界面</li>
     * </ul>
     *
     * <p><b>输入验证：</b></p>
     * <ul>
     *   <li>手机号模式：必须不为空，且是有效的手机号码</li>
     *   <li>邮箱模式：必须不为空，且是有效的邮箱格式</li>
     * </ul>
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == ViewIds.btn_opt) {
            LogUtils.debug(TAG, "TYPE=" + accountType);
            // The text is not trimmed, so leading or trailing spaces reach the validators as
            // typed.
            String account = accountInput.getText().toString();
            if(accountType == 1){
                // 手机号模式：验证手机号格式
                boolean empty = TextUtils.isEmpty(account);
                if (empty) {
                    showMessage(getString(StringResourceIds.app_phone_empty_hint));
                    return;
                }
                // Validation stops at the first failure with a message. On success, the code
                // screen is started with request code 1001, which onActivityResult matches.
                if (!NumberUtils.isValidPhone(account)) {
                    showMessage(getString(StringResourceIds.app_phone_hint));
                    return;
                }
                // 跳转到验证码界面，传递账号类型和手机号
                VerCodeActivity.startForResult(this, accountType, account, requestCode);
            } else if (accountType == 3) {
                // 邮箱模式：验证邮箱格式
                boolean empty = TextUtils.isEmpty(account);
                if (empty) {
                    showMessage(getString(StringResourceIds.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isValidEmail(account)) {
                    showMessage(getString(StringResourceIds.string_incorrect_email_format));
                    return;
                }
                // 跳转到验证码界面，传递账号类型和邮箱
                VerCodeActivity.startForResult(this, accountType, account, requestCode);
            }
        }
    }

    /**
     * onDestroy - Activity销毁回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * beforeTextChanged - 输入框文本变化前回调（未使用）
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes the button only when the input moves between empty and non-empty, so typing more
        // characters does not reset it. It reads the EditText directly instead of s.
        if(TextUtils.isEmpty(accountInput.getText().toString())){
            if(submitButton.isEnabled()){
                submitButton.setEnabled(false);
            }
        }else if(!submitButton.isEnabled()){
            submitButton.setEnabled(true);
        }
    }

    /**
     * afterTextChanged - 输入框文本变化后回调（未使用）
     */
    @Override
    public void afterTextChanged(Editable s) {

    }


}
