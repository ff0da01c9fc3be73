/*
 * Runs the sign-in screen. It offers phone or email login, each by verification code or by
 * password, plus WeChat, QQ, Google, one-step and anonymous login. A static loginMode from 0 to 3
 * drives two methods: switchLoginMode relabels the form, and onClickView checks the input for that
 * mode before it either opens VerCodeActivity or passes the presenter an MD5 of the password. The
 * form logins and the WeChat, QQ, Google and anonymous paths all first require the agreement
 * checkbox. WeChat answers through a local broadcast, and QQ and Google answer through
 * onActivityResult. The presenter reports back through showLoginSuccess or showLoginFailed, and on
 * success the user's saved skin is applied before the screen closes.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.mvp.presenter.LoginPresenterImpl;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.mvp.view.service.JobHandlerService;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ServiceUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.Md5Utils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.ChannelConfig;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.AppUtils;

import java.io.File;

import config.PrivacyConfig;
import mvp.contract.LoginPresenter;
import mvp.contract.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.ImageLoader;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Acts as the LoginView for LoginPresenterImpl and as the TextWatcher on both input fields, so
 * every edit re-evaluates whether the login button may be pressed.
 */
public class LoginActivity extends BaseBluetoothDataActivity<LoginPresenter> implements LoginView, TextWatcher {
    private final static String TAG9 = "LoginActivity";
    private ConstraintLayout loginLayout;
    private TextView oneStepLoginView;

    private TextView anonymousLoginView;

    private TextView curLoginView;
    private TextView changeLoginView;
    private ConstraintLayout pwdLayout;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView seePasswordIv;
    private Button loginButton;
    private TextView forgetView;
    private TextView registerView;
    private ImageView changeIv;
    private CheckBox agreeCheckBox;
    private TextView agreeDesView;
    private TextView shareLogView;
    /**
     * True while the password is shown as plain text. Only the eye icon in onClickView flips it,
     * and the field starts masked.
     */
    private boolean passwordVisible;
    private IWXAPI wxApi;
    /**
     * Registered in initData and released in onDestroy. The null check in unregisterWechatReceiver
     * covers the case where registration never happened.
     */
    private WechatLoginReceiver wechatReceiver = null;
    private IUiListener qqListener;
    private GoogleSignInClient googleSignInClient;
    private boolean isChineseLocale;
    /**
     * Static, so its value is shared by every instance of this screen and outlives any one of
     * them. initData resets it from the locale each time, and the clicks on the change text and
     * change icon move it among 0, 1, 2 and 3.
     */
    private static int loginMode = 0;
    /**
     * Passed to ChannelConfig when the one-step token is fetched. onOaidReceived sets it, and the
     * anonymous path sets it to null.
     */
    private String oaid;
    /**
     * Together with lastClickTime, counts quick taps on the background layout. A lastClickTime of
     * 0 means no run of taps is in progress.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;
    private Tencent qqApi;
    /**
     * Built with the no-argument constructor while the activity's fields initialise, so it handles
     * messages on the main thread. The one-step click posts message 1 with a 2000 ms delay; when
     * it arrives the spinner is hidden and onOneStepTimeout runs.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                hideLoading();
                onOneStepTimeout();
            }
        }
    };

    /** Opens the login screen (the other generation's callers sign out through it). */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses agreeDesView, changeIv and the mode views, which are assigned in initEvent, so
        // those views must already be bound when this runs.
        super.initData(savedInstanceState);
        LogUtils.info(TAG9, "initData");
        // Asks for the remote app configuration; the presenter delivers the result to
        // showAppConfig.
        presenter.getAppConfig();
        // The WeChat API is created and registered under the configured app id, and the receiver
        // for its login result is registered straight after.
        wxApi = WXAPIFactory.createWXAPI(this, SettingsManager.wechatAppId, true);
        wxApi.registerApp(SettingsManager.wechatAppId);
        registerWechatReceiver();

        // Built on the application context. Its listener receives the QQ result both here and
        // through Tencent.onActivityResultData in onActivityResult.
        qqApi = Tencent.createInstance(SettingsManager.qqAppId, this.getApplicationContext());
        qqListener = new QqLoginListener();

        initGoogleSignIn();
        String appDes2 = getString(StringResourceIds.app_agree_des2);
        String appDes3 = getString(StringResourceIds.app_agree_des3);
        String appDes4 = getString(StringResourceIds.app_agree_des4);
        // The consent sentence is four strings joined together. Pieces 2 and 4 become tappable
        // links to the service terms page and the privacy page.
        String languageStr = getString(StringResourceIds.app_agree_des1) + appDes2 + appDes3 + appDes4;
        SpannableString agreeStr = new SpannableString(languageStr);
        // indexOf returns the first match in the whole sentence, and each end index is that start
        // plus the piece's length. For example, if piece 1 has 10 characters and piece 2 has 6,
        // the first link spans 10 to 16.
        int userProtocolIndex = languageStr.indexOf(appDes2);
        int privatePolicyIndex = languageStr.indexOf(appDes4);
        int userProtocolEndIndex = userProtocolIndex + appDes2.length();
        int privatePolicyEndIndex = privatePolicyIndex + appDes4.length();
        // If a piece is not found, its index is -1 and setSpan throws. The catch below then leaves
        // the sentence without links, and it is still set on the view.
        try {
            agreeStr.setSpan(new ClickableSpan()

            {
                @Override
                public void onClick(View widget) {
                    WebActivity.start(context, WebActivity.TYPE_SERVICE);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Each link takes the privacy colour with no underline, so it matches the
                    // surrounding text style apart from its colour.
                    ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                    ds.setUnderlineText(false);
                }
            }, userProtocolIndex, userProtocolEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreeStr.setSpan(new ClickableSpan() {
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
            }, privatePolicyIndex, privatePolicyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        agreeDesView.setText(agreeStr);
        // Without LinkMovementMethod the ClickableSpans would not respond to taps.
        agreeDesView.setMovementMethod(LinkMovementMethod.getInstance());
        String country = NumberUtils.getLanguage();
        // Only a language of exactly "zh" counts as Chinese; a null language falls to the
        // non-Chinese branch.
        if (country != null && country.equals("zh")) {
            isChineseLocale = true;
        } else {
            isChineseLocale = false;
        }
        // Trace for Chinese: loginMode is set to 0, hideChangeLoginView turns that into 1 and
        // hides the change text, so the screen opens in phone-password mode with the phone/email
        // icon visible.
        if (isChineseLocale) {
            loginMode = 0;
            hideChangeLoginView();
            changeIv.setVisibility(View.VISIBLE);

        } else {
            // Non-Chinese locales open in mode 2 with the phone/email icon hidden, so only email
            // modes 2 and 3 can be reached, through the change text.
            loginMode = 2;
            changeIv.setVisibility(View.GONE);
        }
        switchLoginMode(loginMode);
    }

    @Override
    protected void initStatusBar() {
        immersionBar = ImmersionBar.with(this);
        // Debug builds anchor the bar to the toolbar and use light icons on a dark navigation bar.
        // Other builds use dark icons on the light colour.
        if (SettingsManager.debugMode) {
            immersionBar.titleBar(toolbar)
                    .statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);

        } else {
            immersionBar.statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);

        }
        immersionBar.init();
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Starts DataService only when it is not already running. On Android O and later it must
        // be started as a foreground service.
        if (!ServiceUtils.isServiceRunning(MyApp.getInstance(), DataService.class.getName())) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, DataService.class));
            } else {
                startService(new Intent(this, DataService.class));
            }
        }
        // The job is scheduled each time this screen sets up its events, whether or not the
        // service was already running.
        JobHandlerService.scheduleJob(this);
        loginLayout = findViewById(ViewIds.cl_login);
        oneStepLoginView = findViewById(ViewIds.login_one_step);
        anonymousLoginView = findViewById(ViewIds.login_anonymously_tv);
        curLoginView = findViewById(ViewIds.tv_cur_login);
        changeLoginView = findViewById(ViewIds.tv_change_login);
        usernameEdit = findViewById(ViewIds.login_edt_username);
        pwdLayout = findViewById(ViewIds.cl_pwd);
        passwordEdit = findViewById(ViewIds.login_edt_password);
        seePasswordIv = findViewById(ViewIds.login_see_password_iv);
        loginButton = findViewById(ViewIds.login_button);
        forgetView = findViewById(ViewIds.login_to_forget);
        registerView = findViewById(ViewIds.login_to_register);
        changeIv = findViewById(ViewIds.login_change);
        agreeCheckBox = findViewById(ViewIds.cb_agree);
        // the consent MyApp reads at the next start (init_privacy_policy), and this process's
        agreeCheckBox.setOnCheckedChangeListener((button, agreed) -> {
            SPUtils.put(context, "init_privacy_policy", agreed);
            PrivacyConfig.setPrivacyAgreed(agreed);
        });
        agreeDesView = findViewById(ViewIds.tv_agree_des);
        shareLogView = findViewById(ViewIds.tv_share_log);
        // The background layout is clickable only so that onClickView can count quick taps and
        // open the log sharing page.
        loginLayout.setOnClickListener(this);
        findViewById(ViewIds.login_weChat).setOnClickListener(this);
        findViewById(ViewIds.login_qq).setOnClickListener(this);
        findViewById(ViewIds.login_button).setOnClickListener(this);
        anonymousLoginView.setOnClickListener(this);
        seePasswordIv.setOnClickListener(this);
        changeLoginView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        changeIv.setOnClickListener(this);
        oneStepLoginView.setOnClickListener(this);
        shareLogView.setOnClickListener(this);
        // Both fields report to afterTextChanged, so the login button's enabled state follows
        // every edit.
        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
    }

    /**
     * Fetches a login token from ChannelConfig using oaid, checks the network, and then hands the
     * token to the presenter's one-key login.
     */
    private void doOneStepLogin() {
        String appKey = ChannelConfig.getLoginToken(this, this.context, oaid);
        if (TextUtils.isEmpty(appKey)) {
            // A missing token is reported as failure code 401, and no request is sent.
            showMessage(getString(StringResourceIds.string_login_fail_with_code, "401"));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showMessage(getString(StringResourceIds.string_connect_net));
            return;
        }
        // The spinner stays up until the presenter calls showLoginSuccess or showLoginFailed.
        showLoading();
        presenter.oneKeyLogin(appKey);
    }

    private void onOneStepTimeout() {

    }

    /**
     * getResult throws ApiException when sign-in failed. Its status code is logged and shown to
     * the user in the failure message, and the spinner from the click is hidden.
     */
    private void handleGoogleSignInTask(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            loginWithGoogleAccount(account);
        } catch (ApiException e) {
            LogUtils.d(TAG9, "google sign failed code=" + e.getStatusCode());
            hideLoading();
            showLoginFailed(getString(StringResourceIds.string_login_fail_with_code, String.valueOf(e.getStatusCode())));
        }
    }

    /**
     * If the account has an ID token, the token is sent; otherwise the account id, display name
     * and photo URL are sent. Returns without calling the presenter when either the presenter or
     * the account is null.
     */
    private void loginWithGoogleAccount(GoogleSignInAccount account) {
        if (presenter == null || account == null) {
            return;
        }
        LogUtils.d(TAG9, "google account id = " + account.getId());
        if (!TextUtils.isEmpty(account.getIdToken())) {
            presenter.googleTokenLogin(account.getIdToken());
        } else {
            String photoUrl = null;
            // The photo URL is passed as a string, or as null when the account has no photo.
            Uri uri = account.getPhotoUrl();
            if (uri != null) {
                photoUrl = uri.toString();
            }
            presenter.googleLogin(account.getId(), account.getDisplayName(), photoUrl);

        }
    }

    private void initGoogleSignIn() {
        // Only requestId is added to the default sign-in options. loginWithGoogleAccount still
        // checks first for an ID token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        findViewById(ViewIds.login_google).setOnClickListener(this);
    }

    private void registerWechatReceiver() {
        // The receiver is registered with LocalBroadcastManager, so it only hears broadcasts sent
        // through LocalBroadcastManager inside this app, under the WeChat login action.
        wechatReceiver = new WechatLoginReceiver();
        LocalBroadcastManager broadcastManagerReceiver = LocalBroadcastManager.getInstance(context);
        IntentFilter filterReceiver = new IntentFilter();
        filterReceiver.addAction("BROADCAST_ACTION_WECHAT_LOGIN");
        broadcastManagerReceiver.registerReceiver(wechatReceiver, filterReceiver);
    }

    private void unregisterWechatReceiver() {
        if (null != wechatReceiver) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            broadcastManager.unregisterReceiver(wechatReceiver);
        }
    }

    /**
     * Every case sets the two mode labels, the hint and input type, the visibility of the password
     * row and the forget and register links, the switch icon and the button text, then recomputes
     * the button state. Modes 0 and 2 hide the password row; 1 and 3 show it. Any value outside 0
     * to 3 changes nothing.
     */
    private void switchLoginMode(int codeId) {

        switch (codeId) {
            case 0:
                curLoginView.setText(StringResourceIds.app_phone_code_login);
                changeLoginView.setText(StringResourceIds.app_phone_pwd_login);
                usernameEdit.setHint(StringResourceIds.app_phone_number);
                // Phone modes accept digits only, while the email cases use email-address text
                // input.
                usernameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                pwdLayout.setVisibility(View.GONE);
                forgetView.setVisibility(View.INVISIBLE);
                registerView.setVisibility(View.INVISIBLE);
                changeIv.setImageResource(MipmapRes.sign_in_mailbox_cion);
                loginButton.setText(StringResourceIds.app_get_ver_code);
                updateLoginButtonState();
                break;
            case 1:

                changeLoginView.setText(StringResourceIds.app_phone_code_login);
                curLoginView.setText(StringResourceIds.app_phone_pwd_login);
                usernameEdit.setHint(StringResourceIds.app_phone_number);
                usernameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                pwdLayout.setVisibility(View.VISIBLE);
                forgetView.setVisibility(View.VISIBLE);
                registerView.setVisibility(View.VISIBLE);
                changeIv.setImageResource(MipmapRes.sign_in_mailbox_cion);
                loginButton.setText(StringResourceIds.string_login);
                updateLoginButtonState();
                break;
            case 2:
                curLoginView.setText(StringResourceIds.app_email_code_login);
                changeLoginView.setText(StringResourceIds.app_email_pwd_login);
                // The email cases show the change text again, because hideChangeLoginView hid it
                // before this call.
                changeLoginView.setVisibility(View.VISIBLE);
                usernameEdit.setHint(StringResourceIds.string_edit_username);
                usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                pwdLayout.setVisibility(View.GONE);
                forgetView.setVisibility(View.INVISIBLE);
                registerView.setVisibility(View.INVISIBLE);
                changeIv.setImageResource(MipmapRes.sign_in_handset_cion);
                loginButton.setText(StringResourceIds.app_get_ver_code);
                updateLoginButtonState();
                break;
            case 3:
                changeLoginView.setText(StringResourceIds.app_email_code_login);
                curLoginView.setText(StringResourceIds.app_email_pwd_login);
                changeLoginView.setVisibility(View.VISIBLE);
                usernameEdit.setHint(StringResourceIds.string_edit_username);
                usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                pwdLayout.setVisibility(View.VISIBLE);
                forgetView.setVisibility(View.VISIBLE);
                registerView.setVisibility(View.VISIBLE);
                changeIv.setImageResource(MipmapRes.sign_in_handset_cion);
                loginButton.setText(StringResourceIds.string_login);
                updateLoginButtonState();
                break;

        }
    }

    /**
     * Unlike startLoginActivity, this delegates to AppNavigator, which decides how the login
     * screen is opened.
     */
    public static void openLoginPage(Context context) {
        AppNavigator.getInstance().openLogin(context);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean isToolbarVisible() {
        // The screen draws no toolbar; the status bar setup in initStatusBar still refers to it
        // when in debug mode.
        return false;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    /**
     * Stores the identifier and runs doOneStepLogin on the UI thread, so it may be called from any
     * thread. The anonymous click calls it directly with null.
     */
    public void onOaidReceived(String oaid) {
        LogUtils.d(TAG9, "oaid = " + oaid);
        this.oaid = oaid;
        runOnUiThread(() -> doOneStepLogin());
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        if (id == ViewIds.login_button) {
            // Mode 0: after the agreement, non-empty and phone-format checks, the number and mode
            // go to VerCodeActivity. No request is sent from this screen.
            if (loginMode == 0) {
                String phoneStr = usernameEdit.getText().toString();
                if (!agreeCheckBox.isChecked()) {
                    showMessage(getString(StringResourceIds.app_agree_des5));
                    return;
                }
                if (TextUtils.isEmpty(phoneStr)) {
                    showMessage(getString(StringResourceIds.app_phone_empty_hint));

                    return;
                }

                if (!NumberUtils.isPhoneNumber(phoneStr)) {
                    showMessage(getString(StringResourceIds.app_phone_hint));

                    return;
                }
                VerCodeActivity.start(this, loginMode, phoneStr);
            } else if (loginMode == 1) {
                // Mode 1 checks, in order, the agreement, an empty number, the phone format and an
                // empty password. The first check that fails shows its message and stops.
                if (!agreeCheckBox.isChecked()) {
                    showMessage(getString(StringResourceIds.app_agree_des5));
                    return;
                }
                if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.app_phone_empty_hint));
                    return;
                }
                if (!NumberUtils.isPhoneNumber(usernameEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.app_phone_hint));
                    return;
                }


                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_password_is_not_empty));
                    return;
                }

                // The spinner is shown before the network check, so the no-network branch hides it
                // again before showing the message.
                showLoading();
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // Only the MD5 hex of the password is handed to the presenter, never the typed
                    // text.
                    presenter.phoneLogin(usernameEdit.getText().toString(), Md5Utils.md5(passwordEdit.getText().toString()));
                } else {
                    hideLoading();
                    showMessage(getString(StringResourceIds.string_connect_net));
                }

            } else if (loginMode == 2) {
                // Mode 2 mirrors mode 0 but checks the email format, and then opens
                // VerCodeActivity with the email.
                String emailStr = usernameEdit.getText().toString();
                if (!agreeCheckBox.isChecked()) {
                    showMessage(getString(StringResourceIds.app_agree_des5));
                    return;
                }
                if (TextUtils.isEmpty(emailStr)) {
                    showMessage(getString(StringResourceIds.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(usernameEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_incorrect_email_format));
                    return;
                }
                VerCodeActivity.start(this, loginMode, emailStr);

            } else {
                // This branch handles mode 3, email with password, and also any loginMode other
                // than 0, 1 or 2.
                if (!agreeCheckBox.isChecked()) {
                    showMessage(getString(StringResourceIds.app_agree_des5));
                    return;
                }
                if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(usernameEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_incorrect_email_format));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showMessage(getString(StringResourceIds.string_password_is_not_empty));
                    return;
                }
                showLoading();
                if (NetworkUtils.isNetworkAvailable(context)) {
                    presenter.emailLogin(usernameEdit.getText().toString(), Md5Utils.md5(passwordEdit.getText().toString()));
                } else {
                    hideLoading();
                    showMessage(getString(StringResourceIds.string_connect_net));
                }
            }

        } else if (id == ViewIds.login_to_register) {
            // Mode 1 opens phone registration and every other mode opens email registration.
            // Request code 1010 makes onActivityResult close this screen when that page returns
            // RESULT_OK.
            if (loginMode == 1) {
                RegisterOrForgetEmailActivity.startForResult(this, RegisterOrForgetEmailActivity.TYPE_REGISTER_PHONE, 1010);
            } else {
                RegisterOrForgetEmailActivity.startForResult(this, RegisterOrForgetEmailActivity.TYPE_REGISTER_EMAIL, 1010);
            }

        } else if (id == ViewIds.login_to_forget) {
            // The current mode is passed as the "type" extra, and the same code 1010 is used, so a
            // completed reset also closes this screen.
            startActivityForResult(new Intent(this, InputAccountActivity.class).putExtra("type", loginMode), 1010);
        } else if (id == ViewIds.login_see_password_iv) {
            // Switches between masked and plain-text display and swaps the eye icon to match.
            if (passwordVisible) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seePasswordIv.setImageResource(MipmapRes.icon_cannotsee);
                passwordVisible = false;
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seePasswordIv.setImageResource(MipmapRes.icon_cansee);
                passwordVisible = true;
            }
            // Puts the cursor back at the end of the text after the display change.
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } else if (id == ViewIds.login_qq) {
            if (!agreeCheckBox.isChecked()) {
                showMessage(getString(StringResourceIds.app_agree_des5));
                return;
            }
            // With a valid stored session, the QQ login screen is skipped and the saved openId and
            // access token go straight to the presenter.
            if (!qqApi.isSessionValid()) {
                // Permission is marked as granted before login is called; the result comes back to
                // qqListener, through onActivityResult.
                Tencent.setIsPermissionGranted(true);
                qqApi.login(this, "get_user_info", qqListener);
            } else {
                presenter.qqLogin(qqApi.getOpenId(), qqApi.getAccessToken());

            }
        } else if (id == ViewIds.login_weChat) {
            if (!agreeCheckBox.isChecked()) {
                showMessage(getString(StringResourceIds.app_agree_des5));
                return;
            }
            // If WeChat is not installed, only a message is shown. Otherwise an auth request is
            // sent, and the result returns as the local broadcast handled by WechatLoginReceiver.
            if (!wxApi.isWXAppInstalled()) {
                showMessage(getString(StringResourceIds.string_login_wx_app_not_installed));
            } else {
                SendAuth.Req req = new SendAuth.Req();
                // Asks for user-info authorisation and sends a fixed state value with the request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_xky";
                wxApi.sendReq(req);
            }
        } else if (id == ViewIds.login_google) {
            if (!agreeCheckBox.isChecked()) {
                showMessage(getString(StringResourceIds.app_agree_des5));
                return;
            }
            // An account cached by an earlier sign-in is used directly. Otherwise the sign-in
            // screen opens under request code 1011. The spinner is shown for both branches.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            showLoading();
            if (account != null) {
                LogUtils.d(TAG9, "google already sign in = " + account.getId());
                loginWithGoogleAccount(account);
            } else {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, 1011);
            }
        } else if (id == ViewIds.login_anonymously_tv) {
            if (!agreeCheckBox.isChecked()) {
                showMessage(getString(StringResourceIds.app_agree_des5));

                return;
            }
            // Anonymous login is one-step login without a device identifier: oaid becomes null
            // before the token is fetched.
            onOaidReceived(null);
        } else if (id == ViewIds.login_one_step) {

            // Shows the spinner and posts message 1 after 2000 ms; this click itself calls no
            // login method.
            showLoading();
            timeoutHandler.sendEmptyMessageDelayed(1, 2000L);
        } else if (id == ViewIds.tv_change_login) {
            // Toggles between the code mode and the password mode on the same side (0 and 1, or 2
            // and 3). hideChangeLoginView then turns 0 into 1, so the phone side always ends in
            // mode 1.
            if (loginMode == 0) {
                loginMode = 1;
            } else if (loginMode == 1) {
                loginMode = 0;
            } else if (loginMode == 2) {
                loginMode = 3;
            } else if (loginMode == 3) {
                loginMode = 2;
            }
            hideChangeLoginView();
            switchLoginMode(loginMode);
        } else if (id == ViewIds.login_change) {
            // Swaps phone and email while keeping code or password: 0 and 2 swap, and 1 and 3
            // swap. Trace: from 2 the mode becomes 0, and hideChangeLoginView makes it 1.
            if (loginMode == 0) {
                loginMode = 2;
            } else if (loginMode == 1) {
                loginMode = 3;
            } else if (loginMode == 2) {
                loginMode = 0;
            } else if (loginMode == 3) {
                loginMode = 1;
            }
            hideChangeLoginView();
            switchLoginMode(loginMode);
        } else if (id == ViewIds.tv_share_log) {
            // File work runs on the shared executor. Only the share intent is started back on the
            // UI thread.
            AppUtils.executor.execute(new Runnable() {
                @Override
                public void run() {
                    final String logPath = createLogFile();
                    // The buffered log text is written to the file and the buffer is then emptied,
                    // so a later share holds only newer lines.
                    String s = LogUtils.logBuffer.toString();
                    if (s != null) {
                        FileUtils.writeFile(logPath, s);
                        LogUtils.logBuffer.setLength(0);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri.fromFile(new File(logPath));
                            // The file is shared through FileProvider under the package name plus
                            // ".fileProvider", which must match the provider the app declares.
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    FileProvider.getUriForFile(LoginActivity.this,
                                            SettingsManager.packageName + ".fileProvider", new File(logPath)));
                            intent.setType("*/*");

                            startActivity(Intent.createChooser(intent, "日志分享"));
                        }
                    });
                }
            });

        }else if (id == ViewIds.cl_login) {
            // Repeated quick taps on the background open the log sharing page
            long currentTime = System.currentTimeMillis();
            // The first tap sets lastClickTime and counts 1. Each later tap within 1000 ms of the
            // previous one adds one more. The tap that arrives when the count is already 5, which
            // is the sixth, opens ShareLogActivity and resets the counter.
            if (lastClickTime == 0) {
                lastClickTime = currentTime;
                clickCount++;
            } else if (currentTime - lastClickTime <= 1000) {
                if (clickCount >= 5) {
                    ShareLogActivity.launch(this.context, true);
                    lastClickTime = 0;
                    clickCount = 0;
                } else {
                    lastClickTime = currentTime;
                    clickCount++;
                }
            } else {
                // A gap longer than one second clears the run without counting this tap, so the
                // next tap starts a new run at 1.
                lastClickTime = 0;
                clickCount = 0;
            }
        }
    }

    /**
     * Creates the log folder under the app's Downloads path if needed, then creates an empty file
     * named after the current time with a .log suffix, and returns that file's path.
     */
    private String createLogFile() {
        File file = new File(FileUtils.getDirPath(this.context, Environment.DIRECTORY_DOWNLOADS, "log"));
        FileUtils.createDir(file);
        // DateUtils.formatTime is given seconds, hence the division of the millisecond clock by
        // 1000.
        String s = DateUtils.formatTime(System.currentTimeMillis() / 1000L, "yyyy-MM-dd HH:mm:ss");
        File buildFile = new File(file, s + ".log");
        FileUtils.createFile(buildFile);
        return buildFile.getPath();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1011: Google sign-in
        if (requestCode == 1011) {
            // Request code 1011 carries the Google sign-in result. The task is handed on whether
            // or not the user completed sign-in.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInTask(task);
        }

        // 11101 / 10102: QQ login
        if (requestCode == 11101 || requestCode == 10102) {
            // These two request codes carry the QQ login result, which Tencent passes on to
            // qqListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
        // 1010: registration or password reset finished, the user is signed in
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            // Registration or reset returning with RESULT_OK tells the main screen about the user
            // and then closes this one.
            MainBaseActivity.sendUserCommand(context);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WeChat receiver is removed before the activity is torn down.
        unregisterWechatReceiver();
        super.onDestroy();
    }

    /**
     * Phone login always uses the password mode; the switch between login types is hidden.
     */
    protected void hideChangeLoginView() {
        // Only modes 0 and 1 are rewritten, both to 1. Modes 2 and 3 are kept, and switchLoginMode
        // shows the change text again for them.
        if (loginMode == 0 || loginMode == 1) {
            loginMode = 1;
        }
        changeLoginView.setVisibility(View.GONE);
    }

    @Override
    public void showLoginFailed(String message) {
        // Hides the spinner shown by whichever path started the login.
        super.showLoginFailed(message);
        hideLoading();
    }

    @Override
    public void showLoginSuccess() {
        super.showLoginSuccess();
        try {
            // The skin is stored per user under "set_skin_user_id" followed by the uid, as JSON,
            // with an empty string as the default.
            String jsonSkin = (String) SPUtils.get(context, "set_skin_user_id" + UserOperationManager.get().getUid(), "");
            if (!TextUtils.isEmpty(jsonSkin)) {
                ThemeInfo bean = new Gson().fromJson(jsonSkin, ThemeInfo.class);
                String image = bean.getLocationPack();
                // A skin is applied and copied to "skin_path" only when its locationPack is
                // non-empty. A stored theme without one leaves the current skin as it is.
                if (!TextUtils.isEmpty(image)) {
                    SPUtils.put(context, "skin_path", jsonSkin);
                    ImageLoader.getInstance().loadSkin(image);
                }
            } else {
                // A user with no stored skin goes back to the default skin.
                ImageLoader.getInstance().restoreDefaultSkin();
            }
        } catch (Exception e) {

        }
        // Any exception while applying the skin is swallowed, so login still completes: the
        // spinner is hidden, the success message shown, the user command sent and the screen
        // closed.
        hideLoading();
        showMessage(context.getString(StringResourceIds.string_login_success));
        MainBaseActivity.sendUserCommand(context);
        finish();
    }

    @Override
    public void showAppConfig(AppConfigData appConfigData) {
        if (appConfigData != null) {
            // The whole config is kept as JSON under "help_config".
            String configData = new Gson().toJson(appConfigData);
            SPUtils.put(context, "help_config", configData);
            if ("WearPro_huawei".equalsIgnoreCase(SettingsManager.appTag)) {
                // Only for the app tag "WearPro_huawei": the ad switch value "Y" sets
                // SettingsManager.isRegistered, and the value is saved under "huawei_ad_switch".
                SettingsManager.isRegistered = "Y".equals(appConfigData.getHuaweiAdSwitch());
                SPUtils.put(context, "huawei_ad_switch", SettingsManager.isRegistered);
            }
            String quickHelp = appConfigData.getQuickHelpSwitch();
            // The floating help view appears only when the server switch is "Y" and the local
            // "fast_help" setting, true by default, has not been turned off.
            if (quickHelp != null && "Y".equals(quickHelp) && (boolean) SPUtils.get(context, "fast_help", true)) {
                initFloatingView();
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on each change to either field, so the button follows the text.
        updateLoginButtonState();
    }

    private void updateLoginButtonState() {
        // Code modes 0 and 2 need only the account field. Password modes need both fields to be
        // non-empty.
        if (loginMode == 0 || loginMode == 2) {
            if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
                // setEnabled is called only when the state actually changes.
                if (!loginButton.isEnabled()) {
                    loginButton.setEnabled(true);
                }
            } else {
                if (loginButton.isEnabled()) {
                    loginButton.setEnabled(false);
                }
            }
        } else {
            if (!TextUtils.isEmpty(usernameEdit.getText().toString())
                    && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                if (!loginButton.isEnabled()) {
                    loginButton.setEnabled(true);
                }
            } else {
                if (loginButton.isEnabled()) {
                    loginButton.setEnabled(false);
                }
            }
        }

    }

    /**
     * Handles the WeChat auth result, which arrives as a local broadcast carrying errCode and, on
     * success, the authorisation code.
     */
    private class WechatLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG9, "WXEntryReceiver");

            if ("BROADCAST_ACTION_WECHAT_LOGIN".equals(intent.getAction())) {
                int errCode = intent.getExtras().getInt("errCode");
                LogUtils.d(TAG9, "errCode: " + errCode);
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Only on success is the code passed to the presenter, and only if a
                        // presenter exists. Cancel, denial and any other code show a matching
                        // message.
                        String code = intent.getExtras().getString("code");
                        LogUtils.d(TAG9, "code received");
                        if (presenter != null) {
                            presenter.wechatLogin(code);
                        }
                        break;

                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        showMessage(getString(StringResourceIds.string_login_cancel));
                        break;

                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        showMessage(getString(StringResourceIds.string_login_denied));
                        break;

                    default:
                        showMessage(getString(StringResourceIds.string_login_fail));
                }
            }
        }
    }

    /**
     * Receives the QQ login result both from qqApi.login and from Tencent.onActivityResultData.
     */
    private class QqLoginListener implements IUiListener {

        @Override
        public void onError(UiError e) {
            LogUtils.warn(TAG9, e.errorMessage);
            showMessage(getString(StringResourceIds.string_login_fail));
        }

        @Override
        public void onComplete(Object o) {
            // A null result and an empty JSON object are both shown as login failure.
            if (o == null) {
                LogUtils.d(TAG9, "返回为空, 登录失败");
                showMessage(getString(StringResourceIds.string_login_fail));
                return;
            }
            JSONObject jsonResponse = (JSONObject) o;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                LogUtils.d(TAG9, "返回为空, 登录失败");
                showMessage(getString(StringResourceIds.string_login_fail));
                return;
            }
            try {
                LogUtils.d(TAG9, "qq login response received");
                // If openid or access_token is missing, the JSONException is only logged and no
                // message is shown to the user.
                String openId = jsonResponse.getString("openid");
                String accessToken = jsonResponse.getString("access_token");
                presenter.qqLogin(openId, accessToken);
            } catch (JSONException e) {
                LogUtils.warn(TAG9, "JSONException " + e.getMessage());
            }
        }

        @Override
        public void onCancel() {
            LogUtils.warn(TAG9, "qq login cancelled");
            // Cancelling the QQ login shows the same cancel message used for WeChat.
            showMessage(getString(StringResourceIds.string_login_cancel));
        }
    }
}
