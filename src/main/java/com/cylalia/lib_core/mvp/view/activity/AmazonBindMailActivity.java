/*
 * Binds an e-mail address in two steps: a code request through presenter.bindAmazonAccount, then a
 * confirmation with that code through presenter.updateEmail, whose success ends the screen with
 * RESULT_OK. Each request shows the loading view first, and the presenter callbacks hide it. After
 * a code is sent, a Timer counts down on its own thread and posts each tick to a main-looper
 * Handler, which is the only place the captcha view is changed during a countdown. A clickable
 * phrase in the policy text opens a second screen for request 1010, and any result from it closes
 * this one.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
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

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.mvp.presenter.AccountPresenter;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.Timer;
import java.util.TimerTask;

import mvp.contract.AccountView;

/**
 * Binding the user's e-mail to the Amazon shop of the watch; the device tab asks for it by request
 * code. It binds the e-mail through a code request and verification (AccountPresenter); on success
 * it returns RESULT_OK to the caller.
 */
public class AmazonBindMailActivity extends BaseActivity<AccountPresenter> implements AccountView, TextWatcher {
    private EditText mEditText, mVerificationCodeEditText;
    private Button mButton;
    private TextView mCaptchaTv, mPrivacyContentTv;

    /**
     * One Timer lives for the whole screen; only its tasks are replaced per countdown, and the
     * Timer itself is cancelled in onDestroy.
     */
    private Timer mCountDownTimer;
    private TimerTask mCountDownTimerTask;
    /**
     * Seconds left; the task decrements it before posting, so the first tick already shows 59.
     */
    private int mCountDownNumber = 60;
    /**
     * Bound to the main looper because the TimerTask runs on the Timer's own thread, while the
     * captcha view may only be changed on the main thread; message 1 is the only one handled.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Ticks show 59 down to 0; the tick that takes the count to -1, about 60 s after
                // the start, resets instead of showing.
                if (mCountDownNumber >= 0) {
                    mCaptchaTv.setEnabled(false);
                    mCaptchaTv.setText(getString(StringResourceIds.string_verification_code_count_down, mCountDownNumber));
                } else {
                    // countdown finished: stop ticking until a new code is requested
                    mCountDownTimerTask.cancel();
                    // Reset here so the next countdown again starts from 60.
                    mCountDownNumber = 60;
                    mCaptchaTv.setEnabled(true);
                    mCaptchaTv.setText(getString(StringResourceIds.string_obtain));
                }
            }
        }
    };

    /**
     * The caller sees RESULT_OK only after the e-mail is confirmed; any other exit leaves
     * Android's default cancelled result.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AmazonBindMailActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_amz_mail_bind;
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.string_amz_mailbox_bind_tip));
        mEditText = findViewById(ViewIds.register_edt);
        mVerificationCodeEditText = findViewById(ViewIds.register_verification_code_edt);
        mButton = findViewById(ViewIds.amz_next);
        mCaptchaTv = findViewById(ViewIds.register_verification_code_captcha);
        // Both taps end up in onClickView below, which tells them apart by view id.
        mCaptchaTv.setOnClickListener(this);
        mButton.setOnClickListener(this);
        // One watcher on both fields, so a change in either one re-checks whether the next button
        // may be enabled.
        mEditText.addTextChangedListener(this);
        mVerificationCodeEditText.addTextChangedListener(this);
        mPrivacyContentTv = findViewById(ViewIds.privacy_policy_content);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mCountDownTimer = new Timer();
        // This first task is never scheduled. onBindSuccess cancels it and schedules a fresh one.
        mCountDownTimerTask = createCountDownTimerTask();
        String strAll = getString(StringResourceIds.string_amz_privacy_policy_content);
        String strHighlight = getString(StringResourceIds.string_amz_contact_us);
        SpannableString spannableString = new SpannableString(strAll);
        // The span bounds are the first occurrence of the contact phrase, so that phrase must be a
        // substring of the policy text; e.g. a phrase at index 40 of length 10 makes characters 40
        // to 49 clickable and colored.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opened for result 1010, which onActivityResult turns into finishing this screen.
                AmazonBindMailRandomActivity.start((Activity) context, 1010);
            }
        }, strAll.indexOf(strHighlight), strAll.indexOf(strHighlight) + strHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.color_2C7AFF)),
                strAll.indexOf(strHighlight), strAll.indexOf(strHighlight) + strHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
        // Both fields are read up front because the code-request branch needs the e-mail too.
        String email = mEditText.getText().toString();
        String verificationCode = mVerificationCodeEditText.getText().toString();
        int id = view.getId();
        // Checks run in order: empty e-mail, empty code, e-mail format, network; the first failure
        // shows its message and nothing is sent.
        if (id == ViewIds.amz_next) {
            if (TextUtils.isEmpty(email)) {
                showMessage(getString(StringResourceIds.string_email_is_not_empty));
                return;
            }
            if (TextUtils.isEmpty(verificationCode)) {
                showMessage(getString(StringResourceIds.string_verification_code_is_not_empty));
                return;
            }
            if (!NumberUtils.isEmail(email)) {
                showMessage(getString(StringResourceIds.string_incorrect_email_format));
                return;
            }
            if (!NetworkUtils.isConnected(context)) {
                showMessage(getString(StringResourceIds.string_connect_net));
                return;
            }
            if (presenter != null) {
                // The loading view shown here is hidden again by onEmailUpdated, onFailure or
                // onNetworkError.
                showLoading();
                presenter.updateEmail(email, verificationCode);
            }
        } else if (id == ViewIds.register_verification_code_captcha) { //获取验证码
            // The code request skips the code-field check; it needs a well-formed e-mail and a
            // network, and no request is sent while NumberUtils.isFastClick returns true.
            if (TextUtils.isEmpty(email)) {
                showMessage(getString(StringResourceIds.string_email_is_not_empty));
                return;
            }
            if (!NumberUtils.isEmail(email)) {
                showMessage(getString(StringResourceIds.string_incorrect_email_format));
                return;
            }
            if (!NetworkUtils.isConnected(context)) {
                showMessage(getString(StringResourceIds.string_connect_net));
                return;
            }
            if (NumberUtils.isFastClick()) {
                showMessage(getString(StringResourceIds.please_wait));
                return;
            }
            if (presenter != null) {
                showLoading();
                presenter.bindAmazonAccount(email);
            }
        }
    }

    /** The code was sent to the e-mail. */
    @Override
    public void onBindSuccess() {
        hideLoading();
        showMessage(getString(StringResourceIds.string_verification_code_is_send_to_email));
        // Disabled at once, before the first tick arrives through the Handler.
        mCaptchaTv.setEnabled(false);
        // a TimerTask can be scheduled only once, so every countdown gets a fresh one
        mCountDownTimerTask.cancel();
        mCountDownTimerTask = createCountDownTimerTask();
        // Delay 0 and period 1000 ms: the first tick runs immediately and shows 59, then one tick
        // per second.
        mCountDownTimer.schedule(mCountDownTimerTask, 0, 1000);
        findViewById(ViewIds.tv_trash).setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        // Ends the loading of either request with the code-failure message.
        hideLoading();
        showMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
    }

    /** The code was right: the e-mail is the user's. */
    @Override
    public void onEmailUpdated() {
        hideLoading();
        showMessage(getString(StringResourceIds.save_success));
        // Reported to the caller that opened this screen through startForResult.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onNetworkError() {
        // Ends the loading with the wrong-code message.
        hideLoading();
        showMessage(getString(StringResourceIds.string_verification_code_error));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String editTextContent = mEditText.getText().toString();
        String verificationCodeEditTextContent = mVerificationCodeEditText.getText().toString();
        // The button is on only while both fields hold text; the isEnabled checks make the color
        // change happen only when that state flips.
        if (TextUtils.isEmpty(editTextContent) || TextUtils.isEmpty(verificationCodeEditTextContent)) {
            if (mButton.isEnabled()) {
                mButton.setEnabled(false);
                mButton.setTextColor(ContextCompat.getColor(context, ColorRes.color_A6A5AE));
            }
        } else {
            if (!mButton.isEnabled()) {
                mButton.setEnabled(true);
                mButton.setTextColor(ContextCompat.getColor(context, ColorRes.color_write));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 1010, cancelled or not, closes this screen without setting a result.
        if (requestCode == 1010) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops further ticks, and removing the Handler's messages drops
        // ticks already posted, so no tick touches the views after the screen is gone.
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
