/*
 * Drives one form for three flows picked by the "type" extra: email registration, phone
 * registration and forgot-password by email. initData fixes the mode and relabels the shared
 * fields. onTextChanged enables the submit button only while all three fields hold text.
 * onClickView checks the input for the current mode, then hands it to the presenter with the
 * password MD5-hashed. When the presenter reports a code was sent, a one-second Timer counts down
 * on a background thread and posts each tick to mHandler, which updates the captcha label on the
 * main thread; onResponseLoginSuccess ends each flow with RESULT_OK.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.mvp.Contract.RegisterOrForgetEmailContract;
import com.weldevo.zd.mvp.presenter.RegisterOrForgetEmailPresenter;
import com.weldevo.zd.tool.MD5Utils;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 邮箱注册忘记密码
 */
public class RegisterOrForgetEmailActivity extends BaseBluetoothDataActivity<RegisterOrForgetEmailContract.IRegisterOrForgetEmailPresenter> implements RegisterOrForgetEmailContract.IRegisterOrForgetEmailView , TextWatcher {

    /**
     * Shared by all modes: mEditText holds the email or phone number, mPasswordEditText the
     * password, mVerificationCodeEditText the received code.
     */
    private EditText mEditText , mPasswordEditText , mVerificationCodeEditText;
    private Button mButton;
    /**
     * True while the password is shown as plain text; starts false and is flipped by the eye icon
     * in onClickView.
     */
    private boolean mPasswordShow;
    private ImageView mSeePasswordIv;
    private TextView mCaptchaTv; // 验证码
    private TextView email_register; // 邮箱注册
    // 验证码倒计时
    private Timer mCountDownTimer;
    /**
     * Task run by mCountDownTimer once a second; startCountDown replaces both the timer and the
     * task, because a cancelled java.util.Timer or TimerTask cannot be scheduled again.
     */
    private TimerTask mCountDownTimerTask;

    /**
     * Mode codes carried in the "type" extra and compared by value; initData labels any value
     * other than the two register codes as forget-password.
     */
    public static int TYPE_REGISTER_EMAIL = 1001;
    public static int TYPE_REGISTER_PHONE = 1002;
    public static int TYPE_FORGET_PASSWORD = 1004;

    /**
     * Defaults to email registration until initData reads the intent extra.
     */
    private int mType = TYPE_REGISTER_EMAIL;

    /**
     * Seconds left in the captcha countdown; decremented on the Timer thread and read on the main
     * thread by mHandler, and reset to 60 whenever the countdown stops or restarts.
     */
    private int mCountDownNumber = 60;

    /**
     * Bound to the main looper so ticks from the Timer thread can touch views. While the count is
     * 0 or more it shows the count and keeps the captcha label disabled. The tick that takes it to
     * -1 cancels the timer, resets the count to 60 and re-enables the label. Starting at 60 with
     * no delay, the first tick shows 59 at once and 0 at about 59 s; the tick at about 60 s
     * re-enables it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if(mCountDownNumber >= 0){
                    // 显示验证码不可点击
                    mCaptchaTv.setEnabled(false);
                    // The string resource formats the remaining seconds into the label text.
                    mCaptchaTv.setText(getString(R.string.string_verification_code_count_down , mCountDownNumber));
                }else {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    mCountDownNumber = 60;
                    // 显示验证码可点击
                    mCaptchaTv.setEnabled(true);
                    mCaptchaTv.setText(getString(R.string.string_obtain));
                }
            }
        }
    };

    /**
     * Opens the screen for a result; type should be one of the TYPE_ constants, and requestCode
     * comes back to the caller when onResponseLoginSuccess sets RESULT_OK.
     */
    public static void startRegisterOrForgetEmailActivity(Activity context , int type , int requestCode){
        Intent intent = new Intent(context , RegisterOrForgetEmailActivity.class);
        intent.putExtra("type" , type);
        context.startActivityForResult(intent , requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }


    @Override
    protected void initView() {
        email_register = findViewById(R.id.email_register);
        mEditText = findViewById(R.id.register_edt);
        mPasswordEditText = findViewById(R.id.register_password_edt);
        mVerificationCodeEditText = findViewById(R.id.register_verification_code_edt);
        mButton = findViewById(R.id.register_next_button);
        mCaptchaTv = findViewById(R.id.register_verification_code_captcha);
        mSeePasswordIv = findViewById(R.id.register_see_password_iv);
        // The activity listens for clicks on the captcha label, the eye icon and the submit
        // button, and watches text in all three fields so onTextChanged can gate the submit
        // button.
        mCaptchaTv.setOnClickListener(this);
        mSeePasswordIv.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
        mPasswordEditText.addTextChangedListener(this);
        mVerificationCodeEditText.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null){
            // A missing extra falls back to email registration.
            mType = intent.getIntExtra("type" , TYPE_REGISTER_EMAIL);
        }
        if(mType == TYPE_REGISTER_EMAIL){
            setToolbarTitle(getString(R.string.string_register));
            email_register.setText(R.string.app_email_register);
            mEditText.setHint(R.string.string_input_use_email);
            mVerificationCodeEditText.setHint(R.string.string_input_use_email_captcha);
            mButton.setText(getString(R.string.string_register));
            mPasswordEditText.setHint(getString(R.string.string_input_password));
        }else if(mType == TYPE_REGISTER_PHONE){
            setToolbarTitle(getString(R.string.string_register));
            email_register.setText(R.string.app_phone_register);
            mEditText.setHint(R.string.app_phone_empty_hint);
            mVerificationCodeEditText.setHint(R.string.app_phone_ver_hint);
            mButton.setText(getString(R.string.string_register));
            mPasswordEditText.setHint(getString(R.string.string_input_password));
        }else {
            // Forget-password mode keeps the layout's own hints for the account and code fields
            // and changes only the title, header, button text and password hint.
            setToolbarTitle(getString(R.string.string_forget_password));
            email_register.setText(R.string.string_forget_password);
            mButton.setText(getString(R.string.string_forget_password));
            mPasswordEditText.setHint(getString(R.string.string_input_new_password));
        }

        mCountDownTimer = new Timer();
        mCountDownTimerTask = new TimerTask() {
            @Override
            public void run() {
                mCountDownNumber -- ;
                mHandler.sendEmptyMessage(1);
            }
        };
    }

    @Override
    protected RegisterOrForgetEmailContract.IRegisterOrForgetEmailPresenter createPresenter() {
        return new RegisterOrForgetEmailPresenter(this);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        // Dispatches on the id of the clicked view. The submit branch checks, in order, that the
        // account is not empty, that its format is valid, that the password is not empty and that
        // the code is not empty, showing the first failing message and returning. It then stops
        // any countdown and restores the captcha label before the network check, so an offline tap
        // still leaves the captcha usable.
        switch (v.getId()){
            case R.id.register_next_button:
                if(mType == TYPE_REGISTER_EMAIL){
                    if(TextUtils.isEmpty(mEditText.getText().toString())){
                        showToast(getString(R.string.string_email_is_not_empty));
                        return;
                    }
                    if(!Utils.isEmail(mEditText.getText().toString())){
                        showToast(getString(R.string.string_incorrect_email_format));
                        return;
                    }
                    if(TextUtils.isEmpty(mPasswordEditText.getText().toString())){
                        showToast(getString(R.string.string_password_is_not_empty));
                        return;
                    }
                    if(TextUtils.isEmpty(mVerificationCodeEditText.getText().toString())){
                        showToast(getString(R.string.string_verification_code_is_not_empty));
                        return;
                    }
                    // Both timer and task are cancelled so no late tick can post to mHandler after
                    // the label is reset below.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    if (mCountDownTimerTask != null) {
                        mCountDownTimerTask.cancel();
                    }
                    mCountDownNumber = 60;
                    mCaptchaTv.setEnabled(true);
                    mCaptchaTv.setText(getString(R.string.string_obtain));
                    if (!NetWorkUtils.isConnect(mContext)) {
                        showToast(getString(R.string.string_connect_net));
                        return;
                    }
                    // The loading dialog shown here is closed by the presenter callbacks, for
                    // example onResponseLoginSuccess or onResponseUpdatePasswordFail.
                    showLoading();
                    if(mPresenter != null){
                        // Only the MD5 hash of the password is passed on; the email and code go as
                        // typed.
                        mPresenter.registerEmail(mEditText.getText().toString() ,
                                MD5Utils.getMD5(mPasswordEditText.getText().toString()) , mVerificationCodeEditText.getText().toString());
                    }
                }else if(mType == TYPE_REGISTER_PHONE){
                    if(TextUtils.isEmpty(mEditText.getText().toString())){
                        showToast(getString(R.string.app_phone_empty_hint));
                        return;
                    }
                    if(!Utils.isMobileNumber(mEditText.getText().toString())){
                        showToast(getString(R.string.app_phone_hint));
                        return;
                    }
                    if(TextUtils.isEmpty(mPasswordEditText.getText().toString())){
                        showToast(getString(R.string.string_password_is_not_empty));
                        return;
                    }
                    if(TextUtils.isEmpty(mVerificationCodeEditText.getText().toString())){
                        showToast(getString(R.string.string_verification_code_is_not_empty));
                        return;
                    }
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    if (mCountDownTimerTask != null) {
                        mCountDownTimerTask.cancel();
                    }
                    mCountDownNumber = 60;
                    mCaptchaTv.setEnabled(true);
                    mCaptchaTv.setText(getString(R.string.string_obtain));
                    if (!NetWorkUtils.isConnect(mContext)) {
                        showToast(getString(R.string.string_connect_net));
                        return;
                    }
                    showLoading();
                    if(mPresenter != null){
                        // Phone registration sends a fixed +86 country code along with the number
                        // that Utils.isMobileNumber checked above.
                        mPresenter.registerPhone(mEditText.getText().toString() ,"+86" ,
                                MD5Utils.getMD5(mPasswordEditText.getText().toString()) , mVerificationCodeEditText.getText().toString());
                    }
                } else if(mType == TYPE_FORGET_PASSWORD){
                    if(TextUtils.isEmpty(mEditText.getText().toString())){
                        showToast(getString(R.string.string_email_is_not_empty));
                        return;
                    }
                    if(!Utils.isEmail(mEditText.getText().toString())){
                        showToast(getString(R.string.string_incorrect_email_format));
                        return;
                    }
                    if(TextUtils.isEmpty(mPasswordEditText.getText().toString())){
                        showToast(getString(R.string.string_password_is_not_empty));
                        return;
                    }
                    if(TextUtils.isEmpty(mVerificationCodeEditText.getText().toString())){
                        showToast(getString(R.string.string_verification_code_is_not_empty));
                        return;
                    }
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    if (mCountDownTimerTask != null) {
                        mCountDownTimerTask.cancel();
                    }
                    mCountDownNumber = 60;
                    mCaptchaTv.setEnabled(true);
                    mCaptchaTv.setText(getString(R.string.string_obtain));
                    if (!NetWorkUtils.isConnect(mContext)) {
                        showToast(getString(R.string.string_connect_net));
                        return;
                    }
                    showLoading();
                    if(mPresenter != null){
                        // Forget-password resets by email after the same field checks as email
                        // registration.
                        mPresenter.updatePasswordByEmail(mEditText.getText().toString() ,
                                MD5Utils.getMD5(mPasswordEditText.getText().toString()) , mVerificationCodeEditText.getText().toString());
                    }
                }
                break;
            case R.id.register_see_password_iv:
                // Swapping the transformation method switches the field between masked and plain
                // text without changing its content; the icon and the flag follow.
                if(mPasswordShow){
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mSeePasswordIv.setImageResource(R.mipmap.icon_cannotsee);
                    mPasswordShow = false;
                }else {
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mSeePasswordIv.setImageResource(R.mipmap.icon_cansee);
                    mPasswordShow = true;
                }

                break;
            case R.id.register_verification_code_captcha:
                // When Utils.isFastClick reports true, the tap is refused with a wait message
                // before any validation or request.
                if(Utils.isFastClick()){
                    showToast(getString(R.string.please_wait));
                    return;
                }
                // Code requests check only the account field and the network, not the password or
                // code fields. The countdown does not start here; it starts in
                // onResponseGetRegisterVerifyCodeSuccess or onResponseGetForgetVerifyCodeSuccess
                // once the presenter reports success.
                if(mType == TYPE_REGISTER_EMAIL){
                    if(TextUtils.isEmpty(mEditText.getText().toString())){
                        showToast(getString(R.string.string_email_is_not_empty));
                        return;
                    }
                    if(!Utils.isEmail(mEditText.getText().toString())){
                        showToast(getString(R.string.string_incorrect_email_format));
                        return;
                    }
                    if (!NetWorkUtils.isConnect(mContext)) {
                        showToast(getString(R.string.string_connect_net));
                        return;
                    }
                    showLoading();
                    if(mPresenter != null){
                        mPresenter.checkRegisterEmail(mEditText.getText().toString());
                    }
                }else if(mType == TYPE_REGISTER_PHONE){
                    if(TextUtils.isEmpty(mEditText.getText().toString())){
                        showToast(getString(R.string.app_phone_empty_hint));
                        return;
                    }
                    if(!Utils.isMobileNumber(mEditText.getText().toString())){
                        showToast(getString(R.string.app_phone_hint));
                        return;
                    }
                    if (!NetWorkUtils.isConnect(mContext)) {
                        showToast(getString(R.string.string_connect_net));
                        return;
                    }
                    showLoading();
                    if(mPresenter != null){
                        // The 1 and the fixed +86 country code are passed unchanged to the
                        // presenter with the number.
                        mPresenter.sendRegisterPhoneVerifyCode(1 , "+86" , mEditText.getText().toString());
                    }
                }else if(mType == TYPE_FORGET_PASSWORD){
                    if(TextUtils.isEmpty(mEditText.getText().toString())){
                        showToast(getString(R.string.string_email_is_not_empty));
                        return;
                    }
                    if(!Utils.isEmail(mEditText.getText().toString())){
                        showToast(getString(R.string.string_incorrect_email_format));
                        return;
                    }
                    if (!NetWorkUtils.isConnect(mContext)) {
                        showToast(getString(R.string.string_connect_net));
                        return;
                    }
                    showLoading();
                    if(mPresenter != null){
                        mPresenter.checkForgetEmail(mEditText.getText().toString());
                    }
                }
                break;
        }
    }

    @Override
    public void onResponseGetRegisterVerifyCodeSuccess() {
        // Disables the captcha label at once, before the first tick arrives, then starts the
        // countdown.
        super.onResponseGetRegisterVerifyCodeSuccess();
        mCaptchaTv.setEnabled(false);
        startCountDown();
    }

    @Override
    public void onResponseGetForgetVerifyCodeSuccess() {
        super.onResponseGetForgetVerifyCodeSuccess();
        mCaptchaTv.setEnabled(false);
        startCountDown();
    }

    /**
     * Cancels any running timer, resets the count, then builds a fresh Timer and TimerTask. The
     * task fires immediately and then every 1000 ms on the Timer's background thread, decrementing
     * the count and posting message 1 for mHandler to show.
     */
    private void startCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownNumber = 60;
        mCountDownTimer = new Timer();
        mCountDownTimerTask = new TimerTask() {
            @Override
            public void run() {
                mCountDownNumber -- ;
                mHandler.sendEmptyMessage(1);
            }
        };
        mCountDownTimer.schedule(mCountDownTimerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread and drops queued ticks so mHandler does not touch views after the
        // activity is destroyed; this happens before super.onDestroy.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit in any of the three watched fields and re-checks all three rather
        // than just s. The button is enabled with white text only while none of them is empty, and
        // greyed out otherwise. The isEnabled checks skip redundant updates.
        if(!TextUtils.isEmpty(mEditText.getText().toString())
                && !TextUtils.isEmpty(mPasswordEditText.getText().toString())
                && !TextUtils.isEmpty(mVerificationCodeEditText.getText().toString())){
            if(!mButton.isEnabled()){
                mButton.setEnabled(true);
                mButton.setTextColor(ContextCompat.getColor(mContext , R.color.color_write));
            }
        }else {
            if(mButton.isEnabled()){
                mButton.setEnabled(false);
                mButton.setTextColor(ContextCompat.getColor(mContext , R.color.color_A6A5AE));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onResponseUpdatePasswordFail(String message) {
        // Closes the loading dialog and shows the message exactly as received.
        hideLoading();
        showToast(message);
    }

    @Override
    public void onResponseLoginSuccess() {
        // Success path for all three modes: after the base handling, the toast depends on the
        // mode, then RESULT_OK goes back to the caller and the screen closes.
        super.onResponseLoginSuccess();
        hideLoading();
        if(mType == TYPE_REGISTER_EMAIL) {
            showToast(getString(R.string.string_register_success));
        }else if(mType == TYPE_REGISTER_PHONE){
            showToast(getString(R.string.string_register_success));
        }else {
            showToast(getString(R.string.string_update_password_success));
        }
        setResult(Activity.RESULT_OK);
        finish();
    }
}
