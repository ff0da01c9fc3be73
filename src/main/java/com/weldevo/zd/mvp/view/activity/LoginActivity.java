/*
 * Runs the login screen, which offers phone or email login by verification code or password,
 * anonymous device login, QQ, WeChat, Google and carrier one-tap login. initData sets up each SDK,
 * builds the agreement text, starts the one-tap pre-login and picks the starting mode from the
 * system language. onClickView checks the agreement box and the input, then either calls the
 * presenter or opens another activity. Results come back through onActivityResult, a local
 * broadcast receiver, the QQ listener and the carrier token callback. The presenter then answers
 * through onResponseLoginSuccess or onResponseLoginFail, while the static type field decides the
 * mode that the layout, the checks and the button state follow.
 */
package com.weldevo.zd.mvp.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.gyf.immersionbar.ImmersionBar;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.RichLogUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.mvp.Contract.LoginContract;
import com.weldevo.zd.mvp.presenter.LoginPresenter;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.MD5Utils;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.OAIDHelper;
import com.weldevo.zd.tool.PhoneUtils;
import com.weldevo.zd.tool.Utils;

import io.sentry.Sentry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for the login presenter and as the text watcher for both input fields, and
 * receives the device id that OAIDHelper looks up for anonymous login.
 */
public class LoginActivity extends BaseBluetoothDataActivity<LoginContract.ILoginPresenter> implements
        LoginContract.ILoginView, TextWatcher, OAIDHelper.AppIdsUpdater{

    private static final String TAG = LoginActivity.class.getName(); //日志标记
    /**
     * Request code passed when the registration screen is opened; when that screen returns
     * RESULT_OK, onActivityResult goes straight to the main screen.
     */
    public static final int REQUEST_CODE = 1010;
    /**
     * Request code for the Google sign-in intent, so that onActivityResult can send that result to
     * handleSignInResult.
     */
    public static final int REQUEST_CODE_GOOGLE = 1011;

    private TextView tv_cur_login;
    private TextView tv_change_login;
    private TextView mLoginAnonymouslyTv;   //匿名登录
    private EditText mEdtUserName;          //用户名
    private ConstraintLayout cl_pwd;        //密码布局
    private EditText mEdtPassword;          //密码
    private ImageView mSeePasswordIv;       //看密码
    private Button mLoginButton;            //登录按钮
    private TextView login_to_forget;       //忘记密码
    private TextView login_to_register;     //注册
    private boolean mPasswordShow;         //登录密码可见
    private ImageView login_change;         //登录切换
    private TextView login_one_step;        //本机号码登录

    private CheckBox cb_agree;  //协议同意
    private TextView tv_agree_des;//协议同意
    private boolean isZH;       //是否为中文
    /**
     * Because the field is static, it is shared by every instance, but initData always resets it
     * from the language. tv_change_login switches between code and password within one channel
     * (0↔1, 2↔3), and login_change switches channel while keeping code or password (0↔2, 1↔3).
     */
    private static int type;         //登录类型 0：手机验证码  1：手机密码  2：邮箱验证码  3：邮箱密码
    /**
     * Registered in initData and unregistered in onDestroy, so WeChat results are only heard while
     * this screen exists.
     */
    private WXEntryReceiver wxEntryReceiver = null;
    private IWXAPI wxApi;
    /**
     * The same listener object is given to both mTencent.login and Tencent.onActivityResultData,
     * so every QQ result ends up in BaseUiListener.
     */
    private IUiListener loginListener;
    private Tencent mTencent;
    private GoogleSignInClient mGoogleSignInClient;
    private OAIDHelper mOaidHelper;
    /**
     * Last id reported through onIdsValid; it is null when the OAID lookup threw.
     */
    private String mOAID;
    /**
     * Message 1 is posted with a 2000 ms delay after a successful pre-login or a one-tap click;
     * handling it hides the loading view and opens the carrier authorization page through
     * getToken.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    hideLoading();
                    getToken();
                    break;

            }
        }
    };

    /**
     * Opens this screen from any context, with no extras.
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    /**
     * Every tappable view sends its click to this activity, where onClickView dispatches by view
     * id; the Google button is wired separately in initGoogleSignClient. Both fields share this
     * watcher so that editing either one re-evaluates the login button.
     */
    @Override
    protected void initView() {
        super.initView();
        login_one_step = findViewById(R.id.login_one_step);
        mLoginAnonymouslyTv = findViewById(R.id.login_anonymously_tv);
        tv_cur_login = findViewById(R.id.tv_cur_login);
        tv_change_login = findViewById(R.id.tv_change_login);
        mEdtUserName = findViewById(R.id.login_edt_username);
        cl_pwd = findViewById(R.id.cl_pwd);
        mEdtPassword = findViewById(R.id.login_edt_password);
        mSeePasswordIv = findViewById(R.id.login_see_password_iv);
        mLoginButton = findViewById(R.id.login_button);
        login_to_forget = findViewById(R.id.login_to_forget);
        login_to_register = findViewById(R.id.login_to_register);
        login_change = findViewById(R.id.login_change);
        cb_agree = findViewById(R.id.cb_agree);
        tv_agree_des = findViewById(R.id.tv_agree_des);

        findViewById(R.id.login_weChat).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
        mLoginAnonymouslyTv.setOnClickListener(this);
        mSeePasswordIv.setOnClickListener(this);
        tv_change_login.setOnClickListener(this);
        login_to_register.setOnClickListener(this);
        login_to_forget.setOnClickListener(this);
        login_change.setOnClickListener(this);
        login_one_step.setOnClickListener(this);

        mEdtUserName.addTextChangedListener(this);
        mEdtPassword.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        //微信
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        registerWxLoginBroadcast();

        //qq
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        loginListener = new BaseUiListener();

        initGoogleSignClient();

        // The agreement line is des1+des2+des3+des4, with des2 and des4 made clickable. If
        // des1="A", des2="BB", des3="C" and des4="DD", the text is "ABBCDD", the first span covers
        // 1..3 and opens web page 0, and the second covers 4..6 and opens page 1.
        String str2 = getString(R.string.app_agree_des2);
        String str3 = getString(R.string.app_agree_des3);
        String str4 = getString(R.string.app_agree_des4);
        String text = getString(R.string.app_agree_des1);
        text += str2 + str3 + str4;
        SpannableString sbText = new SpannableString(text);
        // indexOf returns the first match, so the span bounds are correct only while str2 and str4
        // do not also occur earlier in the joined text.
        int start = text.indexOf(str2) + str2.length();
        int end = text.indexOf(str4) + str4.length();
        ClickableSpan clickableSpan;
        clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.cl_login_privacy));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.startWebViewActivity(mContext, 0);
            }
        };
        // The first span opens WebActivity with index 0; it is coloured and not underlined through
        // updateDrawState.
        sbText.setSpan(clickableSpan, text.indexOf(str2), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.cl_login_privacy));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.startWebViewActivity(mContext, 1);
            }
        };
        // The second span opens WebActivity with index 1 and starts at the first occurrence of
        // str4.
        sbText.setSpan(clickableSpan, text.indexOf(str4), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agree_des.setText(sbText);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps at all.
        tv_agree_des.setMovementMethod(LinkMovementMethod.getInstance());
        String language = Utils.getLanguage();
        // Only a language code of exactly "zh" counts as Chinese; a null or any other value
        // selects the email modes.
        if (language != null && language.equals("zh")) {
            isZH = true;
        } else {
            isZH = false;
        }

        // The loading view shown here is cleared either by the pre-login failure callback or by
        // the delayed handler message after a successful pre-login.
        showLoading();
        onStepLogin();
        // Chinese starts in phone-code mode (0) with the channel switch visible. Other languages
        // start in email-code mode (2) with the switch hidden, so only modes 2 and 3 can be
        // reached through tv_change_login.
        if (isZH) {
            type = 0;
            login_change.setVisibility(View.VISIBLE);
        } else {
            type = 2;
            login_change.setVisibility(View.GONE);
        }
        showType(type);
    }

    //一键登录的预登陆
    private void onStepLogin() {
        // On success the one-tap entry is shown and the authorization page opens automatically 2 s
        // later; on failure the entry is made INVISIBLE, which keeps its layout space, and loading
        // is hidden.
        RichAuth.getInstance().preLogin(this, new PreLoginCallback() {
            @Override
            public void onPreLoginSuccess() {
                Log.i(TAG, "预登陆成功");
                login_one_step.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(1, 2000);
            }

            @Override
            public void onPreLoginFailure(String errorMsg) {
                Log.i(TAG, "预登陆失败：" + errorMsg);
                login_one_step.setVisibility(View.INVISIBLE);
                hideLoading();
            }
        });
    }

    /**
     * tv_cur_login names the current mode and tv_change_login the other mode of the same channel.
     * Code modes hide the password row and the forget and register links and label the button as
     * get-code, while password modes show them. The login_change icon shows the other channel, and
     * a type outside 0..3 leaves the UI unchanged.
     */
    private void showType(int type) {
        switch (type) {
            case 0: //中文
                tv_cur_login.setText(R.string.app_phone_code_login);
                tv_change_login.setText(R.string.app_phone_pwd_login);
                mEdtUserName.setHint(R.string.app_phone_number);
                mEdtUserName.setInputType(InputType.TYPE_CLASS_NUMBER);
                cl_pwd.setVisibility(View.GONE);
                login_to_forget.setVisibility(View.INVISIBLE);
                login_to_register.setVisibility(View.INVISIBLE);
                login_change.setImageResource(R.mipmap.sign_in_mailbox_cion);
                mLoginButton.setText(R.string.app_get_ver_code);
                break;
            case 1: //中文
                tv_change_login.setText(R.string.app_phone_code_login);
                tv_cur_login.setText(R.string.app_phone_pwd_login);
                mEdtUserName.setHint(R.string.app_phone_number);
                mEdtUserName.setInputType(InputType.TYPE_CLASS_NUMBER);
                cl_pwd.setVisibility(View.VISIBLE);
                login_to_forget.setVisibility(View.VISIBLE);
                login_to_register.setVisibility(View.VISIBLE);
                login_change.setImageResource(R.mipmap.sign_in_mailbox_cion);
                mLoginButton.setText(R.string.string_login);
                break;
            case 2: //外文
                tv_cur_login.setText(R.string.app_email_code_login);
                tv_change_login.setText(R.string.app_email_pwd_login);
                mEdtUserName.setHint(R.string.string_edit_username);
                mEdtUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                cl_pwd.setVisibility(View.GONE);
                login_to_forget.setVisibility(View.INVISIBLE);
                login_to_register.setVisibility(View.INVISIBLE);
                login_change.setImageResource(R.mipmap.sign_in_handset_cion);
                mLoginButton.setText(R.string.app_get_ver_code);
                break;
            case 3: //外文
                tv_change_login.setText(R.string.app_email_code_login);
                tv_cur_login.setText(R.string.app_email_pwd_login);
                mEdtUserName.setHint(R.string.string_edit_username);
                mEdtUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                cl_pwd.setVisibility(View.VISIBLE);
                login_to_forget.setVisibility(View.VISIBLE);
                login_to_register.setVisibility(View.VISIBLE);
                login_change.setImageResource(R.mipmap.sign_in_handset_cion);
                mLoginButton.setText(R.string.string_login);
                break;

        }
    }

    /**
     * Requests only the user ID on top of the default sign-in; without requestIdToken the library
     * returns no ID token, so loginGoogle normally takes its ID, name and photo branch.
     */
    private void initGoogleSignClient() {
        // Configure sign-in to request the user's ID and basic profile.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .build();
        // Build a GoogleSignInClient with the options specified by googleSignInOptions.
        mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        findViewById(R.id.login_google).setOnClickListener(this);
    }

    /**
     * Every login path checks cb_agree before doing anything else; the password toggle, mode
     * switches, one-tap, forget and register do not.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        switch (view.getId()) {
            case R.id.login_anonymously_tv:
                if (!cb_agree.isChecked()) {
                    showToast(getString(R.string.app_agree_des5));
                    return;
                }
                // The helper is created once and reused; getDeviceIds reports back through
                // onIdsValid. If it throws, onIdsValid(null) still runs, so anonymous login
                // continues without an OAID.
                if (mOaidHelper == null) {
                    mOaidHelper = new OAIDHelper(this);
                }
                try {
                    mOaidHelper.getDeviceIds(LoginActivity.this);
                } catch (Throwable e) {
                    LogUtil.d(TAG, "getDeviceIds error = " + e.getMessage());
                    onIdsValid(null);
                }
                break;

            // Checks run in this order: agreement, empty account, account format, then the
            // password for password modes. Code modes only validate the account and hand it to
            // VerCodeActivity together with the current type.
            case R.id.login_button:
                if (type == 0) {
                    String verifyText = mEdtUserName.getText().toString();
                    if (!cb_agree.isChecked()) {
                        showToast(getString(R.string.app_agree_des5));
                        return;
                    }
                    if (TextUtils.isEmpty(verifyText)) {
                        showToast(getString(R.string.app_phone_empty_hint));
                        return;
                    }
                    if (!Utils.isMobileNumber(verifyText)) {
                        showToast(getString(R.string.app_phone_hint));
                        return;
                    }
                    VerCodeActivity.startAboutActivity(this, type, verifyText);

                } else if (type == 1) {
                    if (!cb_agree.isChecked()) {
                        showToast(getString(R.string.app_agree_des5));
                        return;
                    }
                    if (TextUtils.isEmpty(mEdtUserName.getText().toString())) {
                        showToast(getString(R.string.app_phone_empty_hint));
                        return;
                    }
                    if (!Utils.isMobileNumber(mEdtUserName.getText().toString())) {
                        showToast(getString(R.string.app_phone_hint));
                        return;
                    }
                    if (TextUtils.isEmpty(mEdtPassword.getText().toString())) {
                        showToast(getString(R.string.string_password_is_not_empty));
                        return;
                    }
                    // Loading is shown before the network check and hidden again if there is no
                    // connection; otherwise the presenter callbacks hide it.
                    showLoading();
                    if (NetWorkUtils.isConnect(mContext)) {
                        // Only the MD5 hash of the typed password is passed to the presenter; the
                        // phone number is sent as typed.
                        mPresenter.loginPhone(mEdtUserName.getText().toString(), MD5Utils.getMD5(mEdtPassword.getText().toString()));
                    } else {
                        hideLoading();
                        showToast(getString(R.string.string_connect_net));
                    }

                } else if (type == 2) {
                    String verifyText = mEdtUserName.getText().toString();
                    if (!cb_agree.isChecked()) {
                        showToast(getString(R.string.app_agree_des5));
                        return;
                    }
                    if (TextUtils.isEmpty(verifyText)) {
                        showToast(getString(R.string.string_email_is_not_empty));
                        return;
                    }
                    if (!Utils.isEmail(mEdtUserName.getText().toString())) {
                        showToast(getString(R.string.string_incorrect_email_format));
                        return;
                    }
                    VerCodeActivity.startAboutActivity(this, type, verifyText);

                } else {
                    if (!cb_agree.isChecked()) {
                        showToast(getString(R.string.app_agree_des5));
                        return;
                    }
                    if (TextUtils.isEmpty(mEdtUserName.getText().toString())) {
                        showToast(getString(R.string.string_email_is_not_empty));
                        return;
                    }
                    if (!Utils.isEmail(mEdtUserName.getText().toString())) {
                        showToast(getString(R.string.string_incorrect_email_format));
                        return;
                    }
                    if (TextUtils.isEmpty(mEdtPassword.getText().toString())) {
                        showToast(getString(R.string.string_password_is_not_empty));
                        return;
                    }

                    showLoading();
                    if (NetWorkUtils.isConnect(mContext)) {
                        mPresenter.loginEmail(mEdtUserName.getText().toString(), MD5Utils.getMD5(mEdtPassword.getText().toString()));
                    } else {
                        hideLoading();
                        showToast(getString(R.string.string_connect_net));
                    }
                }
                break;

            case R.id.login_see_password_iv:  //查看密码
                // HideReturnsTransformationMethod shows the password as plain text and
                // PasswordTransformationMethod masks it again; mPasswordShow and the eye icon
                // track which one is active.
                if (mPasswordShow) {
                    mEdtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mSeePasswordIv.setImageResource(R.mipmap.icon_cannotsee);
                    mPasswordShow = false;
                } else {
                    mEdtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mSeePasswordIv.setImageResource(R.mipmap.icon_cansee);
                    mPasswordShow = true;
                }
                // Moves the cursor to the end of the text after the transformation changes, so
                // typing continues from the end.
                mEdtPassword.setSelection(mEdtPassword.getText().toString().length());
                break;

            case R.id.tv_change_login:
                // Switches between code and password within the current channel, then redraws the
                // layout for the new mode.
                if (type == 0) {
                    type = 1;
                } else if (type == 1) {
                    type = 0;
                } else if (type == 2) {
                    type = 3;
                } else if (type == 3) {
                    type = 2;
                }
                showType(type);
                break;

            case R.id.login_qq:
                if (!cb_agree.isChecked()) {
                    showToast(getString(R.string.app_agree_des5));
                    return;
                }
                // An existing valid QQ session is reused directly with its openid and token.
                // Otherwise the QQ login UI is opened with scope get_user_info and its result goes
                // to loginListener.
                if (!mTencent.isSessionValid()) {
                    mTencent.login(this, "get_user_info", loginListener);
                } else {
                    mPresenter.loginQQ(mTencent.getOpenId(), mTencent.getAccessToken());
                }
                break;

            case R.id.login_weChat:
                if (!cb_agree.isChecked()) {
                    showToast(getString(R.string.app_agree_des5));
                    return;
                }
                // When WeChat is installed, an auth request with scope snsapi_userinfo is sent;
                // the authorization code comes back through WXEntryReceiver, not here.
                if (!wxApi.isWXAppInstalled()) {
                    showToast(getString(R.string.string_login_wx_app_not_installed));
                } else {
                    // send oauth request
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_xky";
                    wxApi.sendReq(req);
                }
                break;

            case R.id.login_google:
                if (!cb_agree.isChecked()) {
                    showToast(getString(R.string.app_agree_des5));
                    return;
                }
                // A previously signed-in Google account is reused without showing any UI;
                // otherwise the sign-in intent is started. Loading is shown in both cases and
                // cleared by handleSignInResult on failure or by the presenter callbacks.
                GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(LoginActivity.this);
                showLoading();
                if (signInAccount != null) {
                    // already signed in
                    LogUtil.d(TAG, "google already sign in = " + signInAccount.getId());
                    loginGoogle(signInAccount);
                } else {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE);
                }
                break;

            case R.id.login_change:
                // Switches channel while keeping code or password mode: 0↔2 and 1↔3.
                if (type == 0) {
                    type = 2;
                } else if (type == 1) {
                    type = 3;
                } else if (type == 2) {
                    type = 0;
                } else if (type == 3) {
                    type = 1;
                }
                showType(type);
                break;

            case R.id.login_one_step:
                // Posts the same delayed message as a successful pre-login, so the authorization
                // page opens 2 s after the tap.
                handler.sendEmptyMessageDelayed(1, 2000);
                break;

            case R.id.login_to_forget:
                // The forgot-password flow receives the current type, so it knows whether the
                // account is a phone number or an email address.
                InputAccountActivity.startAboutActivity(this, type);
                break;

            case R.id.login_to_register:
                // Only phone-password mode (1) opens phone registration; every other type opens
                // email registration. Both use REQUEST_CODE, so a successful registration returns
                // to onActivityResult.
                if (type == 1) {
                    RegisterOrForgetEmailActivity.startRegisterOrForgetEmailActivity(LoginActivity.this, RegisterOrForgetEmailActivity.TYPE_REGISTER_PHONE, REQUEST_CODE);
                } else {
                    RegisterOrForgetEmailActivity.startRegisterOrForgetEmailActivity(LoginActivity.this, RegisterOrForgetEmailActivity.TYPE_REGISTER_EMAIL, REQUEST_CODE);
                }
                break;

        }
    }

    /**
     * The three request checks are independent: the Google result, the QQ codes forwarded to the
     * SDK, and then, after super, a successful registration that leads to the main screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

        // QQ 登录回调
        if (requestCode == 11101 || requestCode == 10102) {
            // Forwards these two request codes to the QQ SDK with the same listener, so the login
            // result reaches BaseUiListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            MainActivity.startMainActivity(mContext);
            finish();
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
        // Code modes need only a non-empty account; password modes also need a non-empty password.
        // The isEnabled checks change the enabled state and colour only when the state actually
        // flips.
        if (type == 0 || type == 2) {
            if (!TextUtils.isEmpty(mEdtUserName.getText().toString())) {
                if (!mLoginButton.isEnabled()) {
                    mLoginButton.setEnabled(true);
                    mLoginButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_write));
                }
            } else {
                if (mLoginButton.isEnabled()) {
                    mLoginButton.setEnabled(false);
                    mLoginButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_A6A5AE));
                }
            }
        } else if (!TextUtils.isEmpty(mEdtUserName.getText().toString()) && !TextUtils.isEmpty(mEdtPassword.getText().toString())) {
            if (!mLoginButton.isEnabled()) {
                mLoginButton.setEnabled(true);
                mLoginButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_write));
            }
        } else {
            if (mLoginButton.isEnabled()) {
                mLoginButton.setEnabled(false);
                mLoginButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_A6A5AE));
            }
        }
    }

    @Override
    protected LoginContract.ILoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public boolean isUseTabLayout() {
        return false;
    }

    @Override
    protected void initImmersionBar() {
        // Sets status and navigation bar colours with dark icons; fitsSystemWindows keeps the
        // content out from under the status bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.cl_login_status)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.color_write)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * Leaves the body empty and does not call super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The main screen is opened and this one finished, so login is not left behind in the back
     * stack.
     */
    @Override
    public void onResponseLoginSuccess() {
        super.onResponseLoginSuccess();
        hideLoading();
        showToast(mContext.getString(R.string.string_login_success));
        MainActivity.startMainActivity(mContext);
        finish();
    }

    /**
     * Only a fixed text is reported to Sentry; the failure message itself goes to the base class.
     */
    @Override
    public void onResponseLoginFail(String msg) {
        super.onResponseLoginFail(msg);
        hideLoading();
        Sentry.captureMessage("login fail");
    }

    /**
     * runOnUiThread keeps the loading view, the toasts and the presenter call on the main thread,
     * whichever thread delivers the id. The device id is built from the OAID, which may be null;
     * an empty result shows the failure toast with code "401" and stops before any network call.
     */
    @Override
    public void onIdsValid(String oaId) {
        LogUtil.d(TAG, "oaid = " + oaId);
        mOAID = oaId;

        runOnUiThread(() -> {
            String deviceID = PhoneUtils.getDeviceUniqueId2(this, mContext, mOAID);
            if (TextUtils.isEmpty(deviceID)) {
                showToast(getString(R.string.string_login_fail_with_code, "401"));
            } else {
                if (NetWorkUtils.isConnect(mContext)) {
                    showLoading();
                    mPresenter.loginAnonymously(deviceID);
                } else {
                    showToast(getString(R.string.string_connect_net));
                }
            }
        });
    }

    /**
     * A null or empty JSON response shows the failure toast. Otherwise openid and access_token are
     * read and passed to the presenter; if either key is missing, the JSONException is only logged
     * and no toast appears.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                LogUtil.d(TAG, "返回为空, 登录失败");
                showToast(getString(R.string.string_login_fail));
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                LogUtil.d(TAG, "返回为空, 登录失败");
                showToast(getString(R.string.string_login_fail));
                return;
            }
            try {
                LogUtil.d(TAG, "qq login response received");
                String openID = jsonResponse.getString("openid");
                String token = jsonResponse.getString("access_token");
                mPresenter.loginQQ(openID, token);
            } catch (JSONException e) {
                LogUtil.e(TAG, "JSONException " + e.getMessage());
            }
        }

        @Override
        public void onError(UiError e) {
            LogUtil.e(TAG, e.errorMessage);
            showToast(getString(R.string.string_login_fail));
        }

        @Override
        public void onCancel() {
            LogUtil.e(TAG, "qq login cancelled");
            showToast(getString(R.string.string_login_cancel));
        }
    }

    private void registerWxLoginBroadcast() {
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app with the WeChat
        // login action reach the receiver.
        wxEntryReceiver = new WXEntryReceiver();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_WECHAT_LOGIN");
        broadcastManager.registerReceiver(wxEntryReceiver, intentFilter);
    }

    private void unRegisterWxLoginBroadcast() {
        // Guards against unregistering when registration never ran.
        if (wxEntryReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
            broadcastManager.unregisterReceiver(wxEntryReceiver);
        }
    }

    private class WXEntryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "WXEntryReceiver");
            if ("BROADCAST_ACTION_WECHAT_LOGIN".equals(intent.getAction())) {
                // Reads errCode from the extras. Success sends the authorization code to the
                // presenter; user cancel and auth denied each show their own toast, and every
                // other code shows the generic failure toast.
                int errorCode = intent.getExtras().getInt("errCode");
                Log.i(TAG, "errCode: " + errorCode);

                switch (errorCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        String code = intent.getExtras().getString("code");
                        Log.i(TAG, "code received");
                        if (mPresenter != null) {
                            mPresenter.loginWeChat(code);
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        showToast(getString(R.string.string_login_cancel));
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        showToast(getString(R.string.string_login_denied));
                        break;

                    default:
                        showToast(getString(R.string.string_login_fail));
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the carrier authorization page each time this screen comes back to the
        // foreground.
        RichAuth.getInstance().closeOauthPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the WeChat receiver before the base teardown, so no broadcast reaches a
        // destroyed activity.
        unRegisterWxLoginBroadcast();
        super.onDestroy();
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; its status code
            // is placed into the failure message.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            loginGoogle(account);
        } catch (ApiException e) {
            LogUtil.d(TAG, "google sign failed code=" + e.getStatusCode());
            hideLoading();
            onResponseLoginFail(getString(R.string.string_login_fail_with_code, String.valueOf(e.getStatusCode())));
        }
    }

    private void loginGoogle(GoogleSignInAccount account) {
        // Prefers the ID token when one exists; otherwise it sends the account id, display name
        // and photo URL string, which is null when the account has no photo. Nothing is sent when
        // the presenter or the account is null.
        if (mPresenter != null) {
            if (account != null) {
                LogUtil.d(TAG, "google account id = " + account.getId());
                if (!TextUtils.isEmpty(account.getIdToken())) {
                    mPresenter.loginGoogle(account.getIdToken());
                } else {
                    Uri photoUri = account.getPhotoUrl();
                    String photoUrl = (photoUri == null ? null : photoUri.toString());
                    mPresenter.loginGoogleWithId(account.getId(), account.getDisplayName(), photoUrl);
                }
            }
        }
    }

    /**
     * Builds the custom content for the carrier authorization page. The layout is inflated against
     * a parent only for its layout params and is not attached to it. Operator types "1", "2" and
     * "3" each set their own provider text, and any other value keeps the layout's text.
     */
    private View getContentView(Context context, int resID) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(contentLayoutParams);

        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(resID, relativeLayout, false);
        TextView tv_state = itemView.findViewById(R.id.cmcc_ouath_state_text);
        String operatorType = RichAuth.getInstance().getOperatorType(this);
        switch (operatorType) {
            case "1":
                tv_state.setText("手机认证服务由中国移动提供");
                break;
            case "2":
                tv_state.setText("手机认证服务由中国联通提供");
                break;
            case "3":
                tv_state.setText("手机认证服务由中国电信提供");
                break;
            default:
                break;
        }

        // The "other way" link closes the authorization page, which returns the user to this login
        // screen.
        itemView.findViewById(R.id.cmcc_ouath_other_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichLogUtil.e("退出页面");
                RichAuth.getInstance().closeOauthPage();
            }
        });
        return itemView;
    }

    private void getToken() {
        // The one-tap page uses the custom content view and fixed positions and sizes for the
        // number, button and privacy text. The protocol box starts unchecked, and
        // setAutoClosAuthPage(true) lets the page close by itself after login.
        UIConfigBuild.Builder authBuilder = new UIConfigBuild.Builder();
        authBuilder.setAuthContentView(getContentView(this, R.layout.oauth_root_view2));
        authBuilder.setStatusBar(Color.TRANSPARENT, true);
        authBuilder.setFitsSystemWindows(true);
        authBuilder.setNumberColor(Color.BLACK);
        authBuilder.setNumberSize(15, true);
        authBuilder.setNumberOffsetX(0);
        authBuilder.setNumFieldOffsetY(240);
        authBuilder.setLoginBtnBg(R.drawable.shape_login_btn_bg);
        authBuilder.setLoginBtnText("本机号码一键登录");
        authBuilder.setLoginBtnTextSize(15);
        authBuilder.setLoginBtnTextBold(false);
        authBuilder.setLoginBtnWidth(328);
        authBuilder.setLoginBtnHight(46);
        authBuilder.setLoginBtnTextColor(0xFF05B4FA);
        authBuilder.setLogBtnOffsetY(380);
        authBuilder.setLogBtnMarginLeft(30);
        authBuilder.setLogBtnMarginRight(30);
        authBuilder.setProtocolSelected(false);
        authBuilder.setCheckTipText("请勾选同意服务条款");
        authBuilder.setProtocol(getString(R.string.privacy_policy), "https://www.company.example/privacy_en.html");
        authBuilder.setSecondProtocol(getString(R.string.service_agreement), "https://www.company.example/agreement_en.html");
        authBuilder.setPrivacyContentText("阅读并同意$$运营商条款$$隐私政策、服务协议");
        authBuilder.setPrivacyBookSymbol(true);
        authBuilder.setPrivacyAnimationBoolean(true);
        authBuilder.setPrivacyColor(0xFF0085D0, 0xFF666666);
        authBuilder.setPrivacyOffsetY(30);
        authBuilder.setPrivacyOffsetY_B(35);
        authBuilder.setPrivacyMarginLeft(20);
        authBuilder.setPrivacyMarginRight(30);
        authBuilder.setPrivacyTextSize(12);
        authBuilder.setClauseBaseColor(0xFF666666);
        authBuilder.setClauseColor(0xFF0085D0);
        authBuilder.setIsGravityCenter(false);
        authBuilder.setCheckBoxLocation(0);
        authBuilder.setCheckBoxImageWidth(12);
        authBuilder.setCheckBoxImageheight(12);
        authBuilder.setPrivacyNavBgColor(Color.BLUE);
        authBuilder.setPrivacyNavTextColor(Color.BLUE);
        authBuilder.setPrivacyNavTextSize(15);
        authBuilder.setPrivacyNavReturnBackClauseLayoutResID(R.layout.title_layout);
        authBuilder.setAuthPageActIn("in_activity", "out_activity");
        authBuilder.setAuthPageActOut("in_activity", "out_activity");
        authBuilder.setAutoClosAuthPage(true);
        authBuilder.setAppLanguageType(0);//设置应用语言类型
        UIConfigBuild residBuild = authBuilder.build();

        // A successful token, together with its operation type, goes to the presenter's one-step
        // login, and the presenter callbacks finish the flow. A token failure is only logged, and
        // choosing another login way closes the page.
        RichAuth.getInstance().login(this, new TokenCallback() {
            @Override
            public void onLoginClick(Context context, JSONObject jsonobj) {

            }

            @Override
            public void onOtherLoginWayResult() {
                Log.i(TAG, "使用其他方式登录回调");
                RichAuth.getInstance().closeOauthPage();
            }

            @Override
            public void onBackPressedListener() {
                Log.i(TAG, "返回按钮点击回调");
            }

            @Override
            public void onTokenSuccessResult(String accessToken, String operationType) {
                Log.i(TAG, "token received");
                showLoading();
                if (mPresenter != null) {
                    mPresenter.loginOneStep(accessToken, operationType);
                }
            }

            @Override
            public void onTokenFailureResult(String errorMsg) {
                Log.i(TAG, "onTokenFailureResult" + errorMsg);
            }

        }, residBuild);
    }
}
