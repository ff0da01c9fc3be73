/*
 * Drives a verification-code screen in four modes picked by the int extra "type" (0 to 3), using
 * the "content" extra as the phone number or email. On start it asks the presenter to send a code,
 * and once a send succeeds a Timer counts down from 60 while a main-looper Handler redraws the
 * resend link. The confirm button passes the typed code to the presenter method for the current
 * mode. A login success opens MainActivity and finishes; a check success opens ResetPwdActivity,
 * whose RESULT_OK is passed back to this screen's caller.
 */
package com.weldevo.zd.mvp.view.activity;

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
import android.widget.TextView;

import com.songsenior.verifyedittext.VerifyEditText;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.mvp.Contract.RegisterOrForgetEmailContract;
import com.weldevo.zd.mvp.presenter.RegisterOrForgetEmailPresenter;
import com.weldevo.zd.tool.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class VerCodeActivity extends BaseBluetoothDataActivity<RegisterOrForgetEmailContract.IRegisterOrForgetEmailPresenter> implements RegisterOrForgetEmailContract.IRegisterOrForgetEmailView {
    private final static String TAG = VerCodeActivity.class.getName();
    private TextView tv_des,tv_re_sent;
    private VerifyEditText vet1;
    private Button btn_opt;
    private String content, verCode;
    private int type;
    /**
     * Request code for ResetPwdActivity; onActivityResult acts only on results carrying this
     * value.
     */
    private final int RESET_PWD = 1001;

    /**
     * Written by the TimerTask on the Timer's thread and read by the Handler on the main thread;
     * reset to 60 before every new countdown and on resend.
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
                if (mCountDownNumber < 0) {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    tv_re_sent.setEnabled(true);
                    tv_re_sent.setText(getString(R.string.app_re_get));
                } else {
                    tv_re_sent.setEnabled(false);
                    tv_re_sent.setText(getString(R.string.app_re_get) + "(" + mCountDownNumber + "s )");
                }
            }
        }
    };

    /**
     * Plain start with no result requested; use the ForResult variant when the caller must learn
     * that a password reset finished.
     */
    public static void startAboutActivity(Context context, int type, String content) {
        Intent intent = new Intent(context, VerCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    /**
     * The caller receives RESULT_OK under requestCode once ResetPwdActivity reports success.
     */
    public static void startAboutActivityForResult(Activity activity, int type, String content, int requestCode) {
        Intent intent = new Intent(activity, VerCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        tv_des = findViewById(R.id.tv_des);
        vet1 = findViewById(R.id.vet1);
        tv_re_sent = findViewById(R.id.tv_re_sent);
        btn_opt = findViewById(R.id.btn_opt);

        tv_re_sent.setOnClickListener(this);
        btn_opt.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.app_ver_code));
        // Without the extras, type stays 0 and content stays null.
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            content = intent.getStringExtra("content");
        }
        // Modes 0 and 1 treat content as a phone number and show it masked by Utils.getStarMobile;
        // modes 2 and 3 show it unchanged.
        if (content != null) {
            if (type != 0 && type != 1) {
                tv_des.setText(getString(R.string.app_ver_code_des2, content));
            } else {
                String mobile = Utils.getStarMobile(content);
                tv_des.setText(getString(R.string.app_ver_code_des, mobile));
            }
        }
        // The code is requested as soon as the screen opens. Modes 0 and 1 pass 2 and 3
        // respectively with the "+86" prefix, modes 2 and 3 share the email call, and any other
        // type sends nothing, so no countdown starts.
        if (type == 0) {
            if (mPresenter != null) {
                showLoading();
            }
            mPresenter.sendRegisterPhoneVerifyCode(2, "+86", content);
        } else if (type == 1) {
            if (mPresenter != null) {
                showLoading();
            }
            mPresenter.sendRegisterPhoneVerifyCode(3, "+86", content);
        } else if (type == 2) {
            if (mPresenter != null) {
                showLoading();
            }
            mPresenter.sendForgetEmailVerifyCode(content);
        } else if (type == 3) {
            if (mPresenter != null) {
                showLoading();
            }
            mPresenter.sendForgetEmailVerifyCode(content);
        }
    }

    @Override
    protected RegisterOrForgetEmailContract.IRegisterOrForgetEmailPresenter createPresenter() {
        return new RegisterOrForgetEmailPresenter(this);
    }

    /**
     * Runs after a phone code is sent: disables the resend link and starts a fresh 60-second
     * countdown.
     */
    @Override
    public void onResponseGetRegisterVerifyCodeSuccess() {
        super.onResponseGetRegisterVerifyCodeSuccess();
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
        // Delay 0 and period 1000 ms: the first tick runs immediately, then once per second.
        mCountDownTimer.schedule(mCountDownTimerTask, 0, 1000);
    }

    /**
     * Same countdown as the phone case, started after an email code is sent.
     */
    @Override
    public void onResponseGetForgetVerifyCodeSuccess() {
        super.onResponseGetForgetVerifyCodeSuccess();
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
        mCountDownTimer.schedule(mCountDownTimerTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_opt) {
            // Kept in a field because onCheckVerSuccess later forwards this code to
            // ResetPwdActivity.
            verCode = vet1.getContent();
            // An empty code stops here with a toast, so no request is made and no loading
            // indicator is shown.
            if(TextUtils.isEmpty(verCode)) {
                showToast(getString(R.string.app_input_ver_code));
                return;
            }
            // Modes 0 and 2 call a login method; modes 1 and 3 call a check method, whose success
            // leads to the reset-password screen.
            if (type == 0) {
                showLoading();
                if (mPresenter != null) {
                    mPresenter.loginPhoneVerCode(content, "+86", verCode);
                }
            } else if (type == 1) {
                showLoading();
                if (mPresenter != null) {
                    mPresenter.checkPhoneVerifyCode(3, "+86", content, verCode);
                }
            } else if (type == 2) {
                showLoading();
                if (mPresenter != null) {
                    mPresenter.loginEmailVerCode(content, verCode);
                }
            } else if (type == 3) {
                showLoading();
                if (mPresenter != null) {
                    mPresenter.checkEmailVerifyCode(content, verCode);
                }
            }
        }else if (v.getId() == R.id.tv_re_sent) {
            // Resend first stops any running countdown and restores the link, even when the
            // fast-click check below rejects the tap, so a rejected tap leaves the link enabled
            // with no timer.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (mCountDownTimerTask != null) {
                mCountDownTimerTask.cancel();
            }
            mCountDownNumber = 60;
            tv_re_sent.setEnabled(true);
            tv_re_sent.setText(getString(R.string.app_re_get));
            // Utils.isFastClick throttles repeated taps; a throttled tap sends nothing.
            if (Utils.isFastClick()) {
                showToast(getString(R.string.please_wait));
                return;
            }
            if (type == 0) {
                if (mPresenter != null) {
                    showLoading();
                }
                mPresenter.sendRegisterPhoneVerifyCode(2, "+86", content);
            } else if (type == 1) {
                if (mPresenter != null) {
                    showLoading();
                }
                mPresenter.sendRegisterPhoneVerifyCode(3, "+86", content);
            } else if (type == 2) {
                if (mPresenter != null) {
                    showLoading();
                }
                mPresenter.sendForgetEmailVerifyCode(content);
            } else if (type == 3) {
                if (mPresenter != null) {
                    showLoading();
                }
                mPresenter.sendForgetEmailVerifyCode(content);
            }
        }
    }

    @Override
    public void onResponseLoginFail(String message) {
        super.onResponseLoginFail(message);
        hideLoading();
    }

    @Override
    public void onResponseLoginSuccess() {
        super.onResponseLoginSuccess();
        hideLoading();
        showToast(mContext.getString(R.string.string_login_success));
        MainActivity.startMainActivity(mContext);
        finish();
    }

    @Override
    public void onCheckVerSuccess() {
        hideLoading();
        // Passes the mode, the phone or email, and the code the user typed, so the next screen can
        // act on them.
        ResetPwdActivity.startAboutActivity(this, type, content, verCode, RESET_PWD);
    }

    @Override
    public void onCheckVerFail() {
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no further ticks post to the Handler after the screen is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mCountDownTimerTask != null) {
            mCountDownTimerTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reset is forwarded: this screen returns RESULT_OK to its own caller
        // and closes; any other result keeps it open.
        if (requestCode == RESET_PWD) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ver_code;
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }
}
