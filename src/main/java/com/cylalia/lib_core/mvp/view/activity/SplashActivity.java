/*
 * Decides which screen the app opens, from the user JSON kept under SPUtils.USER_INFO. Every route
 * waits two seconds on one Handler before it opens login or main and finishes this screen. A warm
 * start reads no user data and only waits and closes. onDestroy empties that Handler's queue, so a
 * splash destroyed early never navigates afterwards.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;

/**
 * Launch screen. After a fixed delay it routes to the login or main screen, based on the user
 * stored through SPUtils. Started again on a warm start (launchWarmStart), it only shows itself
 * for the same delay and closes, returning to the screen the user left.
 */
public class SplashActivity extends BaseActivity<BasePresenter> {

    /**
     * Set only by launchWarmStart; a missing extra reads as false, which means a cold start.
     */
    private static final String EXTRA_WARM_START = "warm_start";

    /**
     * Holds every delayed action of this screen, so onDestroy can drop them all in one call.
     */
    private Handler mHandler = new Handler();

    /**
     * Shows the splash over the current screen when the app returns from the background.
     */
    public static void launchWarmStart(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(EXTRA_WARM_START, true);
        // Needed when context is not an activity, because Android starts an activity from a
        // non-activity context only with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_splash;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Warm start: the splash closes after 2000 ms and the user data is never read.
        if (getIntent().getBooleanExtra(EXTRA_WARM_START, false)) {
            mHandler.postDelayed(this::finish, 2000);
            return;
        }
        // The empty default means a missing entry routes to login.
        String mUserInfo = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
        if (TextUtils.isEmpty(mUserInfo)) {
            goToLogin();
        } else {
            ServerUserInfo mServerUserInfo = new Gson().fromJson(mUserInfo, ServerUserInfo.class);
            // If the stored JSON parses to null, the user goes to login.
            if (mServerUserInfo != null) {
                // loginType picks the field that must be non-empty: 0 email and password, 1
                // getWxOpenid, 2 getQqOpenid, 3 getFacebookId, 4 getTwitterId, 6
                // getDeviceUniqueId, 7 getGoogleId, 8 to 10 getPhone, 11 getEmail alone. For
                // example, type 0 with an email but an empty password goes to login.
                int loginType = mServerUserInfo.getLoginType();
                if (loginType == 0) {
                    if (!TextUtils.isEmpty(mServerUserInfo.getEmail()) &&
                            !TextUtils.isEmpty(mServerUserInfo.getPassword())) {
                        goToMain();
                    } else {
                        goToLogin();
                    }
                } else if (loginType == 2) {
                    if (!TextUtils.isEmpty(mServerUserInfo.getQqOpenid())) {
                        goToMain();
                    } else {
                        goToLogin();
                    }
                } else if (loginType == 1) {
                    if (!TextUtils.isEmpty(mServerUserInfo.getWxOpenid())) {
                        goToMain();
                    } else {
                        goToLogin();
                    }
                } else if (loginType == 3) {
                    if (!TextUtils.isEmpty(mServerUserInfo.getFacebookId())) {
                        goToMain();
                    } else {
                        goToLogin();
                    }
                } else if (loginType == 4) {
                    if (!TextUtils.isEmpty(mServerUserInfo.getTwitterId())) {
                        goToMain();
                    } else {
                        goToLogin();
                    }
                } else if (loginType == 6) {
                    if (!TextUtils.isEmpty(mServerUserInfo.getDeviceUniqueId())) {
                        goToMain();
                    } else {
                        goToLogin();
                    }
                } else if (loginType == 7) {
                    if (!TextUtils.isEmpty(mServerUserInfo.getGoogleId())) {
                        goToMain();
                    } else {
                        goToLogin();
                    }
                } else if (loginType == 8 || loginType == 9 || loginType == 10) {
                    if (!TextUtils.isEmpty(mServerUserInfo.getPhone())) {
                        goToMain();
                    } else {
                        goToLogin();
                    }
                } else if (loginType == 11) {
                    if (!TextUtils.isEmpty(mServerUserInfo.getEmail())) {
                        goToMain();
                    } else {
                        goToLogin();
                    }
                } else {
                    // Any type not listed, such as 5 or a negative value, goes to login.
                    goToLogin();
                }
            } else {
                goToLogin();
            }
        }
    }

    /**
     * Waits the same 2000 ms as a warm start, then finishes so Back from the opened screen does
     * not return to the splash.
     */
    private void goToLogin() {
        mHandler.postDelayed(() -> {
            AppNavigator.getInstance().openLogin(context);
            finish();
        }, 2000);
    }

    private void goToMain() {
        mHandler.postDelayed(() -> {
            AppNavigator.getInstance().openMain(context);
            finish();
        }, 2000);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * The empty body makes Back do nothing, so the user cannot leave before the delayed route
     * runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initStatusBar() {
        // Hides the system bars while the splash shows.
        immersionBar = ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR);
        immersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null token removes every pending callback, so a delayed openLogin or openMain never
        // runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }
}
