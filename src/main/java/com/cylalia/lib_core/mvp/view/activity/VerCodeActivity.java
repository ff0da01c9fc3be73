/*
 * Sends a code to the phone or email in "content" and locks the resend link for 60 seconds. It
 * then either logs in with the typed code or checks it and hands the code to ResetPwdActivity. The
 * presenter answers through AccountView callbacks: a "code sent" callback starts the countdown,
 * showLoginSuccess closes the screen, and showHealthFinished opens the reset screen. A Timer
 * thread counts down and posts message 1 to a main-looper Handler, which updates the label. When
 * the reset screen returns RESULT_OK, this screen passes RESULT_OK to its own caller.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.mvp.presenter.BindingPresenter;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.Timer;
import java.util.TimerTask;

import mvp.contract.AccountPresenter;
import mvp.contract.AccountView;

/**
 * Verification code screen. Types 0 (phone) and 2 (email) log in with the code; types 1 (phone)
 * and 3 (email) check the code and go on to ResetPwdActivity for a new password.
 */
public class VerCodeActivity extends BaseBluetoothDataActivity<AccountPresenter> implements AccountView {
    private TextView tv_des, tv_re_sent;
    private EditText vet1;
    private Button btn_opt;
    /**
     * content is the phone number or email from the extra; verCode is the code typed at the last
     * confirm click.
     */
    private String content, verCode;
    /**
     * Comes from the "type" extra, 0 when that extra is missing.
     */
    private int type;
    /**
     * Request code under which ResetPwdActivity's result is matched.
     */
    private final int RESET_PWD = 1001;

    /**
     * Written by the Timer thread and read when the Handler updates the label.
     */
    private int mCountDownNumber = 60;
    private Timer mCountDownTimer;
    private TimerTask mCountDownTimerTask;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Example: the count starts at 60 and the first tick comes at once, showing 59.
                // After 60 ticks the label shows 0, and the 61st tick reaches -1, stops the timer
                // and re-enables the link, about 60 seconds after the start.
                if (mCountDownNumber < 0) {
                    mCountDownTimer.cancel();
                    tv_re_sent.setEnabled(true);
                    tv_re_sent.setText(getString(StringResourceIds.app_re_get));
                } else {
                    tv_re_sent.setEnabled(false);
                    tv_re_sent.setText(getString(StringResourceIds.app_re_get) + "(" + mCountDownNumber + "s )");
                }
            }
        }
    };

    public static void start(Context context, int type, String content) {
        Intent intent = new Intent(context, VerCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    /**
     * Lets the caller receive RESULT_OK once a password reset through this screen has finished.
     */
    public static void startForResult(Activity activity, int type, String content, int requestCode) {
        Intent intent = new Intent(activity, VerCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new BindingPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ver_code;
    }

    @Override
    protected void initEvent() {
        tv_des = findViewById(ViewIds.tv_des);
        vet1 = findViewById(ViewIds.vet1);
        tv_re_sent = findViewById(ViewIds.tv_re_sent);
        btn_opt = findViewById(ViewIds.btn_opt);

        tv_re_sent.setOnClickListener(this);
        btn_opt.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_input_ver_code));
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            content = intent.getStringExtra("content");
        }
        // When content is null, the description keeps its layout text.
        if (content != null) {
            tv_des.setText(content);
        }
        // Sending starts as soon as the screen opens. The countdown starts only when the code has
        // been sent, so a failed send leaves the resend link as it was.
        sendCode();
    }

    /**
     * Type 0 asks for a code with 2 and type 1 with 3, the same value that checkPhoneCode later
     * uses. Types 2 and 3, and any other value, go through sendResetEmailCode. The country code is
     * fixed at "+86".
     */
    private void sendCode() {
        showLoading();
        if (type == 0) {
            presenter.sendPhoneCode(2, "+86", content);
        } else if (type == 1) {
            presenter.sendPhoneCode(3, "+86", content);
        } else {
            presenter.sendResetEmailCode(content);
        }
    }

    /**
     * hideLoading ends the spinner that sendCode showed. Each call creates a fresh Timer; an
     * earlier one stops only on a resend click or when its count passes zero.
     */
    private void startCountDown() {
        hideLoading();
        tv_re_sent.setEnabled(false);
        mCountDownNumber = 60;
        mCountDownTimer = new Timer();
        mCountDownTimerTask = new TimerTask() {
            @Override
            public void run() {
                mCountDownNumber--;
                mHandler.sendEmptyMessage(1);
            }
        };
        // The zero delay makes the first tick run at once, so the label shows 59 right away.
        mCountDownTimer.schedule(mCountDownTimerTask, 0, 1000);
    }

    @Override
    public void showEmailCodeSent() {
        super.showEmailCodeSent();
        startCountDown();
    }

    @Override
    public void showForgetEmailCodeSent() {
        super.showForgetEmailCodeSent();
        startCountDown();
    }

    /** The SMS code was sent. */
    @Override
    public void showVerifyCodeSent() {
        // Unlike the email callbacks, this one does not call super before starting the countdown.
        startCountDown();
    }

    /** A wrong code or a refused request. */
    @Override
    public void showVerifyCodeMessage(String message) {
        showHealthMessage(message);
    }

    @Override
    public void showAccountAlert(String message) {
        showHealthMessage(message);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.btn_opt) {
            // Captured here because the code check passes this same code on to ResetPwdActivity.
            verCode = vet1.getText().toString();
            if (TextUtils.isEmpty(verCode)) {
                showMessage(getString(StringResourceIds.string_verification_code_is_not_empty));
                return;
            }
            showLoading();
            // A type outside 0 to 3 shows the loading indicator but sends no request.
            if (type == 0) {
                presenter.loginByPhoneCode(content, "+86", verCode);
            } else if (type == 1) {
                presenter.checkPhoneCode(3, "+86", content, verCode);
            } else if (type == 2) {
                presenter.loginByEmailCode(content, verCode);
            } else if (type == 3) {
                presenter.checkEmailCode(content, verCode);
            }
        } else if (v.getId() == ViewIds.tv_re_sent) {
            // The running countdown is stopped and the label reset before the fast-click check.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (mCountDownTimerTask != null) {
                mCountDownTimerTask.cancel();
            }
            mCountDownNumber = 60;
            tv_re_sent.setEnabled(true);
            tv_re_sent.setText(getString(StringResourceIds.app_re_get));
            // On a fast click the countdown has already been reset, so the link stays enabled
            // without sending.
            if (NumberUtils.isFastClick()) {
                showMessage(getString(StringResourceIds.please_wait));
                return;
            }
            sendCode();
        }
    }

    /**
     * Login with the code succeeded: the main screen opens.
     */
    @Override
    public void showLoginSuccess() {
        super.showLoginSuccess();
        hideLoading();
        showMessage(getString(StringResourceIds.string_login_success));
        // Runs before finish, while this activity is still a usable context.
        MainBaseActivity.sendUserCommand(context);
        finish();
    }

    /**
     * The code was accepted. The result comes back under RESET_PWD and is handled in
     * onActivityResult.
     */
    @Override
    public void showHealthFinished() {
        super.showHealthFinished();
        hideLoading();
        // Passes the code captured at the confirm click, so the reset screen reuses the code that
        // was just accepted.
        ResetPwdActivity.startForResult(this, type, content, verCode, RESET_PWD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled reset, leaves this screen open so the user can try
        // again.
        if (requestCode == RESET_PWD && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread so it no longer posts ticks to mHandler after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }
}
