/*
 * Runs three account flows on one screen, chosen by the "type" extra: e-mail registration, phone
 * registration and password reset by e-mail. initEvent binds the views and listeners, then
 * initData sets the texts for the chosen flow, builds the clickable agreement text and prepares
 * the countdown timer; initData writes into views bound in initEvent, so initEvent must run first.
 * A get-code click validates the account and asks the presenter for a code, and the presenter's
 * code-sent callbacks start a 60-second countdown: a Timer thread posts ticks to a main-thread
 * Handler that relabels the button. The main button validates the fields, resets the countdown and
 * sends account, password MD5 and code; success sets RESULT_OK and finishes.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.mvp.presenter.BindingPresenter;
import com.cylalia.lib_core.tool.Md5Utils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.Timer;
import java.util.TimerTask;

import mvp.contract.AccountPresenter;
import mvp.contract.AccountView;

/**
 * Also acts as the shared TextWatcher for the account, password and code fields.
 */
public class RegisterOrForgetEmailActivity extends BaseBluetoothDataActivity<AccountPresenter> implements AccountView, TextWatcher {

    /**
     * Values expected in the "type" extra; 1001 is also the default when the extra is missing.
     */
    public static int TYPE_REGISTER_EMAIL = 1001;
    public static int TYPE_REGISTER_PHONE = 1002;
    public static int TYPE_FORGET_PASSWORD = 1004;
    /**
     * Read by initData, onClickView and showLoginSuccess to pick the flow.
     */
    private int type = TYPE_REGISTER_EMAIL;

    private boolean passwordVisible;
    private boolean confirmPasswordVisible;
    private TextView titleText;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText verificationCodeEdit;
    private Button registerButton;
    private TextView getCodeButton;
    private ImageView seePasswordIv;
    private EditText confirmPasswordEdit;
    private ImageView seeConfirmPasswordIv;

    /**
     * Replaced by a new Timer each time a countdown starts; the Handler cancels it when the count
     * runs out.
     */
    private Timer countDownTimer;
    private TimerTask countDownTask;
    /**
     * Seconds left; lowered on the Timer thread and read on the main thread by countDownHandler.
     */
    private int countDown = 60;

    private View privacyLayout;
    private CheckBox agreeCheckBox;
    private TextView agreeText;
    /**
     * True only for the two registration flows, where the register button also needs the agreement
     * box ticked.
     */
    private boolean agreementRequired = false;

    /**
     * Delegates to AppNavigator with the request code and the flow type; showLoginSuccess sets
     * RESULT_OK before finishing.
     */
    public static void startForResult(Activity activity, int type, int requestCode) {
        AppNavigator.getInstance().startRegister(activity, requestCode, type);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_register;
    }

    /**
     * Called when the e-mail code was sent, and also from showHealthFinished and
     * showVerifyCodeSent. The count is reset to 60 and the button disabled before the first tick
     * arrives, so it cannot be pressed in between; countDownTimer must already exist from initData
     * for the cancel call.
     */
    @Override
    public void showEmailCodeSent() {
        super.showEmailCodeSent();
        countDown = 60;
        getCodeButton.setEnabled(false);
        // a Timer cannot run a task twice, so every countdown gets new ones
        countDownTimer.cancel();
        countDownTimer = new Timer();
        countDownTask = createCountDownTask();
        // Delay 0 and period 1000 ms: the first tick runs at once and shows 59, the sixtieth shows
        // 0, and the sixty-first drops the count to -1, when the handler stops the timer and
        // restores the button, about 60 seconds in all.
        countDownTimer.schedule(countDownTask, 0, 1000);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, the default e-mail registration flow is kept.
            type = intent.getIntExtra("type", TYPE_REGISTER_EMAIL);
        }
        if (type == TYPE_REGISTER_EMAIL) {
            setToolbarTitle(getString(StringResourceIds.string_register));
            titleText.setText(StringResourceIds.app_email_register);
            accountEdit.setHint(StringResourceIds.string_input_use_email);
            verificationCodeEdit.setHint(StringResourceIds.string_input_use_email_captcha);
            registerButton.setText(getString(StringResourceIds.string_register));
            passwordEdit.setHint(getString(StringResourceIds.string_input_password));
            privacyLayout.setVisibility(View.VISIBLE);
            agreementRequired = true;
        } else if (type == TYPE_REGISTER_PHONE) {
            setToolbarTitle(getString(StringResourceIds.string_register));
            titleText.setText(StringResourceIds.app_phone_register);
            accountEdit.setHint(StringResourceIds.app_phone_empty_hint);
            verificationCodeEdit.setHint(StringResourceIds.app_phone_ver_hint);
            registerButton.setText(getString(StringResourceIds.string_register));
            passwordEdit.setHint(getString(StringResourceIds.string_input_password));
            privacyLayout.setVisibility(View.VISIBLE);
            agreementRequired = true;
        } else {
            setToolbarTitle(getString(StringResourceIds.string_forget_password));
            titleText.setText(StringResourceIds.string_forget_password);
            registerButton.setText(getString(StringResourceIds.string_forget_password));
            passwordEdit.setHint(getString(StringResourceIds.string_input_new_password));
        }
        if (agreementRequired) {
            String userAgreement = getString(StringResourceIds.app_agree_des2);
            String andText = getString(StringResourceIds.app_agree_des3);
            String privacyPolicy = getString(StringResourceIds.app_agree_des4);
            // Four strings joined in order (lead-in, user agreement, connector, privacy policy);
            // the second and fourth become links.
            String agreementText = getString(StringResourceIds.app_agree_des1) + userAgreement + andText + privacyPolicy;
            SpannableString spannableString = new SpannableString(agreementText);
            // indexOf finds the first occurrence, so if the lead-in already contains the agreement
            // wording the link lands there. With a 10-character lead-in and a 6-character
            // agreement label, the span covers indices 10 to 16.
            int endIndex = agreementText.indexOf(userAgreement) + userAgreement.length();
            int endIndex2 = agreementText.indexOf(privacyPolicy) + privacyPolicy.length();
            // A failing setSpan is only logged; the text is then shown with whatever spans were
            // set before the failure.
            try {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebActivity.start(context, WebActivity.TYPE_SERVICE);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Colours the link and removes the underline that ClickableSpan draws by
                        // default.
                        ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                        ds.setUnderlineText(false);
                    }
                }, agreementText.indexOf(userAgreement), endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebActivity.start(context, WebActivity.TYPE_PRIVACY);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                        ds.setUnderlineText(false);
                    }
                }, agreementText.indexOf(privacyPolicy), endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            agreeText.setText(spannableString);
            // Without LinkMovementMethod the clickable spans would not respond to taps.
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            // Attached only in the registration flows, so ticking the box re-evaluates the button;
            // the method ignores the listener's arguments and reads the checkbox itself.
            agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateRegisterButtonState(buttonView,isChecked));
        }
        // Created here but not scheduled; a countdown starts only from a code-sent callback, which
        // cancels and replaces both.
        countDownTimer = new Timer();
        countDownTask = createCountDownTask();
    }

    /**
     * Each tick lowers countDown on the Timer's background thread and passes display to
     * countDownHandler, because views may only be changed on the main thread.
     */
    private TimerTask createCountDownTask() {
        return new TimerTask() {
            @Override
            public void run() {
                countDown--;
                countDownHandler.sendEmptyMessage(1);
            }
        };
    }

    @Override
    protected AccountPresenter createPresenter() {
        // One BindingPresenter serves all three flows through the AccountPresenter contract.
        return new BindingPresenter(this);
    }

    @Override
    public void showRegisterError(String content) {
        // Ends the loading state started before each request; the three methods below reuse this
        // path for their messages.
        hideLoading();
        showMessage(content);
    }

    @Override
    public void showVerifyCodeMessage(String message) {
        showRegisterError(message);
    }

    @Override
    public void showAccountAlert(String message) {
        showRegisterError(message);
    }

    @Override
    public void showRegisterMessage(String message) {
        showRegisterError(message);
    }

    /** The e-mail code was sent: the countdown starts. */
    @Override
    public void showHealthFinished() {
        showEmailCodeSent();
    }

    /** The SMS code was sent. */
    @Override
    public void showVerifyCodeSent() {
        showEmailCodeSent();
    }

    @Override
    protected void initEvent() {
        // These lookups must precede initData, which writes texts and hints into these views.
        titleText = findViewById(ViewIds.email_register);
        accountEdit = findViewById(ViewIds.register_edt);
        passwordEdit = findViewById(ViewIds.register_password_edt);
        verificationCodeEdit = findViewById(ViewIds.register_verification_code_edt);
        registerButton = findViewById(ViewIds.register_next_button);
        getCodeButton = findViewById(ViewIds.register_verification_code_captcha);
        seePasswordIv = findViewById(ViewIds.register_see_password_iv);
        privacyLayout = findViewById(ViewIds.login_privacy_layout);
        agreeCheckBox = findViewById(ViewIds.cb_agree);
        agreeText = findViewById(ViewIds.tv_agree_des);

        confirmPasswordEdit = findViewById(ViewIds.register_password_edt2);
        seeConfirmPasswordIv = findViewById(ViewIds.register_see_password_iv2);

        getCodeButton.setOnClickListener(this);
        seePasswordIv.setOnClickListener(this);
        seeConfirmPasswordIv.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // The confirm-password field is not watched, so it has no effect on the button state; its
        // emptiness and match are checked only on click.
        accountEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        verificationCodeEdit.addTextChangedListener(this);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int clickId = v.getId();
        if (clickId == ViewIds.register_next_button) {
            // Checks run in order and stop at the first failure, each with its own message: empty
            // account, e-mail format, empty password, empty confirmation, empty code, then
            // password mismatch.
            if (type == TYPE_REGISTER_EMAIL) {
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_incorrect_email_format));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_password_is_not_empty));
                    return;
                }

                if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.app_re_pwd_hint));
                    return;
                }

                if (TextUtils.isEmpty(verificationCodeEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_verification_code_is_not_empty));
                    return;
                }

                if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.app_pwd_not_same));
                    return;
                }

                // The countdown is stopped and the get-code button restored before the network
                // check, so a click without network still resets it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (countDownTask != null) countDownTask.cancel();
                countDown = 60;
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(StringResourceIds.string_obtain));
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                showLoading();
                // Only the MD5 of the untrimmed password is passed on; account and code also go
                // untrimmed.
                if (presenter != null)
                    presenter.registerByEmail(accountEdit.getText().toString(), Md5Utils.md5(passwordEdit.getText().toString()), verificationCodeEdit.getText().toString());
            } else if (type == TYPE_REGISTER_PHONE) {
                // Same sequence as e-mail registration, but with phone validation, and the number
                // is sent together with a fixed "+86" string.
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.app_phone_empty_hint));
                    return;
                }
                if (!NumberUtils.isPhone(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.app_phone_hint));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_password_is_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.app_re_pwd_hint));
                    return;
                }
                if (TextUtils.isEmpty(verificationCodeEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_verification_code_is_not_empty));
                    return;
                }
                if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.app_pwd_not_same));
                    return;
                }
                if (countDownTimer != null) countDownTimer.cancel();
                if (countDownTask != null) countDownTask.cancel();
                countDown = 60;
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(StringResourceIds.string_obtain));
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null)
                    presenter.registerByPhone(accountEdit.getText().toString(), "+86", Md5Utils.md5(passwordEdit.getText().toString()), verificationCodeEdit.getText().toString());
            } else if (type == TYPE_FORGET_PASSWORD) {
                // The reset flow has no confirmation check, so only one password entry is
                // required.
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_incorrect_email_format));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_password_is_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(verificationCodeEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_verification_code_is_not_empty));
                    return;
                }
                if (countDownTimer != null) countDownTimer.cancel();
                if (countDownTask != null) countDownTask.cancel();
                countDown = 60;
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(StringResourceIds.string_obtain));
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null)
                    presenter.resetPassword(accountEdit.getText().toString(), Md5Utils.md5(passwordEdit.getText().toString()), verificationCodeEdit.getText().toString());
            }
        } else if (clickId == ViewIds.register_verification_code_captcha) {
            // Rapid repeat clicks are rejected before any validation or request.
            if (NumberUtils.isFastClick()) {
                showMessage(getString(StringResourceIds.please_wait));
                return;
            }
            // Only the account field is validated here; the countdown starts when the presenter
            // reports the code sent, not on this click.
            if (type == TYPE_REGISTER_EMAIL) {
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_incorrect_email_format));
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null) presenter.sendEmailCode(accountEdit.getText().toString());
            } else if (type == TYPE_REGISTER_PHONE) {
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.app_phone_empty_hint));
                    return;
                }
                if (!NumberUtils.isPhone(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.app_phone_hint));
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null)
                    presenter.sendPhoneCode(1, "+86", accountEdit.getText().toString());
            } else if (type == TYPE_FORGET_PASSWORD) {
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(accountEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_incorrect_email_format));
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showMessage(getString(StringResourceIds.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null) presenter.sendResetEmailCode(accountEdit.getText().toString());
            }
        } else if (clickId == ViewIds.register_see_password_iv) {
            // Each tap flips the transformation, the eye icon and the flag together;
            // HideReturnsTransformationMethod shows the text in plain form.
            if (passwordVisible) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seePasswordIv.setImageResource(MipmapRes.icon_cannotsee);
                passwordVisible = false;
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seePasswordIv.setImageResource(MipmapRes.icon_cansee);
                passwordVisible = true;
            }
        } else if (clickId == ViewIds.register_see_password_iv2) {
            if (confirmPasswordVisible) {
                confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seeConfirmPasswordIv.setImageResource(MipmapRes.icon_cannotsee);
                confirmPasswordVisible = false;
            } else {
                confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seeConfirmPasswordIv.setImageResource(MipmapRes.icon_cansee);
                confirmPasswordVisible = true;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit of account, password or code re-checks the button; the arguments are
        // placeholders the method does not read.
        updateRegisterButtonState(null, true);
    }

    /**
     * Reset-flow counterpart of showEmailCodeSent, running the same 60-second countdown.
     */
    @Override
    public void showForgetEmailCodeSent() {
        super.showForgetEmailCodeSent();
        countDown = 60;
        getCodeButton.setEnabled(false);
        // a Timer cannot run a task twice, so every countdown gets new ones
        countDownTimer.cancel();
        countDownTimer = new Timer();
        countDownTask = createCountDownTask();
        countDownTimer.schedule(countDownTask, 0, 1000);
    }

    @Override
    public void showLoginSuccess() {
        super.showLoginSuccess();
        hideLoading();
        // Both registration flows share one success message; every other type, including reset,
        // shows the password-updated message.
        if (type == TYPE_REGISTER_EMAIL) {
            showMessage(getString(StringResourceIds.string_register_success));
        } else if (type == TYPE_REGISTER_PHONE) {
            showMessage(getString(StringResourceIds.string_register_success));
        } else {
            showMessage(getString(StringResourceIds.string_update_password_success));
        }
        // RESULT_OK tells a caller that started this screen for a result that the flow succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and dropping queued ticks keeps a late tick from changing views after
        // destroy.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * tick.
     */
    private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Displays countDown from 59 down to 0; the first negative value ends the
                // countdown.
                if (countDown >= 0) {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(getString(StringResourceIds.string_verification_code_count_down, countDown));
                } else {
                    // Cancelling the Timer discards its scheduled task, so no more ticks arrive
                    // until a new countdown is scheduled.
                    countDownTimer.cancel();
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getString(StringResourceIds.string_obtain));
                }
            }
        }
    };

    /**
     * @Description: 设置注册按钮的状态
     */
    private void updateRegisterButtonState(CompoundButton buttonView, boolean isChecked) {
        // Fields are not trimmed, so text made only of spaces counts as filled.
        boolean emptyJudgment = TextUtils.isEmpty(accountEdit.getText().toString())
                || TextUtils.isEmpty(passwordEdit.getText().toString())
                || TextUtils.isEmpty(verificationCodeEdit.getText().toString());
        final boolean canEnable;
        // In the reset flow the checkbox is not consulted.
        if (agreementRequired) {
            canEnable = !emptyJudgment && agreeCheckBox.isChecked();
        } else {
            canEnable = !emptyJudgment;
        }
        // Enabled state and text colour change together, and only when the state changes, so
        // repeated calls with the same outcome leave the button untouched.
        if (canEnable) {
            // 仅当未启用时才修改属性
            if (!registerButton.isEnabled()) {
                registerButton.setEnabled(true);
                registerButton.setTextColor(ContextCompat.getColor(context, ColorRes.color_write));
            }
        } else {
            // 仅当已启用时才修改属性
            if (registerButton.isEnabled()) {
                registerButton.setEnabled(false);
                registerButton.setTextColor(ContextCompat.getColor(context, ColorRes.color_A6A5AE));
            }
        }
    }

}
