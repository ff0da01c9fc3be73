/*
 * Binds an email address by code: the captcha label asks the presenter to send a code, and the
 * next button submits email and code for checking. A successful send starts a once-a-second Timer
 * whose task lowers a shared counter and posts what=1 to a main-thread Handler, which redraws the
 * label. Passing verification returns RESULT_OK and closes the screen. A clickable span in the
 * privacy text opens AmazonBindMailRandomActivity, and any return from it closes this screen as
 * well. A text watcher keeps the next button disabled until both fields have text.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.mvp.Contract.AmazonEmailContract;
import com.weldevo.zd.mvp.presenter.AmazonEmailPresenter;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class AmazonBindMailActivity extends BaseActivity<AmazonEmailContract.IAmazonEmailPresenter> implements AmazonEmailContract.IAmazonEmailView,
        TextWatcher {
    private EditText mEditText, mVerificationCodeEditText;
    private Button mButton;
    private TextView mCaptchaTv,mPrivacyContentTv;

    /**
     * The timer thread lowers mCountDownNumber in the task, and mHandler shows it on the main
     * thread.
     */
    private Timer mCountDownTimer;
    private TimerTask mCountDownTimerTask;
    private int mCountDownNumber = 60;
    /**
     * Each what=1 message shows the count, so the label reads 59 down to 0. The tick that reaches
     * -1 stops the task, resets the count to 60 and re-enables the label, about 61 seconds after
     * scheduling.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (mCountDownNumber >= 0) {
                    mCaptchaTv.setEnabled(false);
                    mCaptchaTv.setText(getString(R.string.string_verification_code_count_down, mCountDownNumber));
                } else {
                    // countdown finished: stop ticking until a new code is requested
                    mCountDownTimerTask.cancel();
                    mCountDownNumber = 60;
                    mCaptchaTv.setEnabled(true);
                    mCaptchaTv.setText(getString(R.string.string_obtain));
                }
            }
        }
    };

    public static void startAmazonBindMailActivity(Activity mContext, int requestCode) {
        Intent intent = new Intent(mContext, AmazonBindMailActivity.class);
        mContext.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_amz_mail_bind;
    }

    @Override
    protected AmazonEmailContract.IAmazonEmailPresenter createPresenter() {
        return new AmazonEmailPresenter(this);
    }

    @Override
    protected void initView() {
        mEditText = findViewById(R.id.register_edt);
        mVerificationCodeEditText = findViewById(R.id.register_verification_code_edt);
        mButton = findViewById(R.id.amz_next);
        mCaptchaTv = findViewById(R.id.register_verification_code_captcha);
        mCaptchaTv.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
        mVerificationCodeEditText.addTextChangedListener(this);
        mPrivacyContentTv=findViewById(R.id.privacy_policy_content);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mCountDownTimer = new Timer();
        // A task exists from the start, so getCodeSuccess and the handler can cancel one without a
        // null check.
        mCountDownTimerTask = createCountDownTimerTask();
        String strAll=getString(R.string.string_amz_privacy_policy_content);
        String strHighlight=getString(R.string.string_amz_contact_us);
        // Both spans cover the first occurrence of the contact-us text inside the full privacy
        // text.
        SpannableString spannableString = new SpannableString(strAll);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Request code 1010 is the code onActivityResult checks to close this screen
                // afterwards.
                AmazonBindMailRandomActivity.startAmazonBindMailRandomActivity((Activity)mContext, 1010);
            }
        }, strAll.indexOf(strHighlight),strAll.indexOf(strHighlight)+strHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.color_2C7AFF)),
                strAll.indexOf(strHighlight), strAll.indexOf(strHighlight)+strHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrivacyContentTv.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        mPrivacyContentTv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private TimerTask createCountDownTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                mCountDownNumber--;
                mHandler.sendEmptyMessage(1);
            }
        };
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        String email = mEditText.getText().toString();
        String verificationCode = mVerificationCodeEditText.getText().toString();
        // Both buttons check input in a fixed order and stop at the first failure with one toast.
        // Submitting checks email empty, code empty, email format, then network.
        switch (view.getId()) {
            case R.id.amz_next:
                if (TextUtils.isEmpty(email)) {
                    showToast(getString(R.string.string_email_is_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast(getString(R.string.string_verification_code_is_not_empty));
                    return;
                }
                if (!Utils.isEmail(email)) {
                    showToast(getString(R.string.string_incorrect_email_format));
                    return;
                }
                if (!NetWorkUtils.isConnect(mContext)) {
                    showToast(getString(R.string.string_connect_net));
                    return;
                }

                // Loading is shown only when a request is actually made, and each of the four
                // result callbacks hides it.
                if (mPresenter != null) {
                    showLoading();
                    mPresenter.verifyCode(email, verificationCode);
                }

                break;
            case R.id.register_verification_code_captcha: //获取验证码
                if (TextUtils.isEmpty(email)) {
                    showToast(getString(R.string.string_email_is_not_empty));
                    return;
                }
                if (!Utils.isEmail(email)) {
                    showToast(getString(R.string.string_incorrect_email_format));
                    return;
                }
                if (!NetWorkUtils.isConnect(mContext)) {
                    showToast(getString(R.string.string_connect_net));
                    return;
                }
                // The fast-click check comes last, so invalid input still gets its own message
                // first.
                if(Utils.isFastClick()) {
                    showToast(getString(R.string.please_wait));
                    return;
                }
                if (mPresenter != null) {
                    showLoading();
                    mPresenter.getCode(email);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getCodeSuccess() {
        hideLoading();
        showToast(getString(R.string.string_verification_code_is_send_to_email));
        mCaptchaTv.setEnabled(false);
        // a TimerTask can be scheduled only once, so every countdown gets a fresh one
        mCountDownTimerTask.cancel();
        mCountDownTimerTask = createCountDownTimerTask();
        // Delay 0 makes the first tick immediate, so the label shows 59 at once and then drops
        // once a second.
        mCountDownTimer.schedule(mCountDownTimerTask, 0, 1000);
        findViewById(R.id.tv_trash).setVisibility(View.VISIBLE);
    }

    @Override
    public void getCodeFail() {
        hideLoading();
        showToast(mContext.getString(R.string.string_get_verification_code_fail));
    }

    @Override
    public void verifyCodeSuccess() {
        hideLoading();
        showToast(getString(R.string.save_success));
        // RESULT_OK tells the caller, which used startAmazonBindMailActivity with a request code,
        // that verification passed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void verifyCodeFail() {
        hideLoading();
        showToast(getString(R.string.string_verification_code_error));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, so it reads both fields instead of s. The button color
        // changes only when the enabled state flips.
        String editTextContent = mEditText.getText().toString();
        String verificationCodeEditTextContent = mVerificationCodeEditText.getText().toString();
        if (TextUtils.isEmpty(editTextContent) || TextUtils.isEmpty(verificationCodeEditTextContent)) {
            if (mButton.isEnabled()) {
                mButton.setEnabled(false);
                mButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_A6A5AE));
            }
        } else {
            if (!mButton.isEnabled()) {
                mButton.setEnabled(true);
                mButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_write));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the 1010 launch closes this screen, whether that screen finished through
        // its button or through back.
        if(requestCode==1010){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops future ticks, and removing messages drops ticks already
        // queued that would otherwise update views after destroy.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
