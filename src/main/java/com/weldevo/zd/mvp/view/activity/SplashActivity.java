/*
 * Chooses where the app goes after the splash screen, using values stored through SPUtils. If the
 * privacy flag is not set, it routes to the privacy screen. Otherwise it parses the stored user
 * JSON with Gson into a ServerUserInfo and checks that the credential for its login type is
 * present, going to the main screen if so and to login if not. Each route is posted on one Handler
 * with a two-second delay and finishes this activity when it runs. Back presses are ignored in the
 * meantime, and onDestroy drops any route still pending.
 */
package com.weldevo.zd.mvp.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.commonsdk.UMConfigure;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.tool.SPUtils;

public class SplashActivity extends BaseActivity<IPresenter> {

    /**
     * Constructed with the activity, so the posted routes run on the main thread's looper.
     */
    private Handler mHandler = new Handler();

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing privacy flag defaults to false, which leads to the privacy screen. A missing
        // user record defaults to an empty string, which leads to login.
        boolean isInit = (boolean)SPUtils.get(mContext,"init_privacy_policy",false);
        String mUserInfo = (String)SPUtils.get(mContext,"user_info",new String());
        if(isInit) {
            if(TextUtils.isEmpty(mUserInfo)){
                goToLogin();
            }else {
                // The Umeng SDK is initialised only on this path, where the privacy flag is set
                // and a stored user record exists.
                UMConfigure.init(getApplicationContext(),"YOUR_UMENG_APPKEY","",UMConfigure
                        .DEVICE_TYPE_PHONE,"");
                ServerUserInfo mServerUserInfo = new Gson().fromJson(mUserInfo,ServerUserInfo.class);
                if(mServerUserInfo != null){
                    // A login type passes only when its own identifier is non-empty: 0 needs email
                    // and password, 1 getWxOpenid, 2 getQqOpenid, 3 getFacebookId, 4 getTwitterId,
                    // 6 getDeviceUniqueId, 7 getGoogleId, 8 to 10 getPhoneNumber, and 11 getEmail
                    // alone. For example, a stored loginType 8 with an empty phone number goes to
                    // login.
                    int loginType = mServerUserInfo.getLoginType();
                    if( loginType == 0 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getEmail()) &&
                           !TextUtils.isEmpty(mServerUserInfo.getPassword())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }else if( loginType == 2 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getQqOpenid())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }else if( loginType == 1 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getWxOpenid())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }else if( loginType == 3 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getFacebookId())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }else if( loginType == 4 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getTwitterId())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }else if( loginType == 6 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getDeviceUniqueId())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }else if( loginType == 7 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getGoogleId())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }else if( loginType == 8 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getPhoneNumber())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }
                    else if( loginType == 9 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getPhoneNumber())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }
                    else if( loginType == 10 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getPhoneNumber())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }
                    else if( loginType == 11 ){
                        if(!TextUtils.isEmpty(mServerUserInfo.getEmail())){
                            goToMain();
                        }else {
                            goToLogin();
                        }
                    }
                    else {
                        goToLogin();
                    }
                }else {
                    goToLogin();
                }
            }
        }else {
            goToPrivacy();
        }
    }

    /**
     * All three routes follow one pattern: wait 2000 ms, start the next screen, then finish so the
     * splash does not stay on the back stack.
     */
    private void goToPrivacy(){
        mHandler.postDelayed(() -> {
            PrivacyPolicyActivity.startPrivacyPolicyActivity(mContext);
            finish();
        },2000);
    }

    private void goToLogin(){
        mHandler.postDelayed(() -> {
            LoginActivity.startLoginActivity(mContext);
            finish();
        },2000);
    }

    private void goToMain(){
        mHandler.postDelayed(() -> {
            MainActivity.startMainActivity(mContext);
            finish();
        },2000);
    }

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * Left empty so back cannot close the splash before its delayed route runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // FLAG_HIDE_BAR hides both the status bar and the navigation bar, so the splash fills the
        // screen.
        ImmersionBar.with( this )
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending runnable, so a route queued during the two-second
        // wait cannot start a screen after the splash is destroyed.
        mHandler.removeCallbacksAndMessages( null );
    }
}
