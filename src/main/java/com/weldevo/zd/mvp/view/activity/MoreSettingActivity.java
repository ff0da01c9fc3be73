/*
 * Shows an app settings list whose rows open other screens: units, map, Google Fit, clock dial, a
 * web page, and a React Native home page. The clock-dial row is hidden while a BLE device is
 * connected, and the connection callbacks keep it in sync. Logout asks for confirmation, then
 * clears device and user state, writes blank values to the stored preferences, disconnects the
 * device and opens the login page. When the stored login type is 7, logout also signs out of
 * Google.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.PagerBean;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AutoSynHealthData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.BluetoothDataContract;
import com.weldevo.zd.rn.view.RnActivity;
import com.cylalia.lib_core.mvp.view.activity.ClockDialActivity;
import com.cylalia.lib_core.mvp.view.activity.GoogleFitActivity;
import com.cylalia.lib_core.mvp.view.activity.LoginActivity;
import com.cylalia.lib_core.mvp.view.activity.MapSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.UnitSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;

import java.util.UUID;

public class MoreSettingActivity extends BaseBluetoothDataActivity implements BluetoothDataContract.IBluetoothDataView {

    private ConstraintLayout device_unit_setting_layout, device_map_layout,
            device_google_fit_layout, mClockDialLayout, device_contact_us_layout,
            device_login_out_layout, device_go_rn;

    public static void startMoreSettingActivity(Context context) {
        Intent intent = new Intent(context, MoreSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_setting;
    }

    @Override
    protected void initEvent() {
        device_unit_setting_layout = findViewById(R.id.device_unit_setting_layout);
        device_map_layout = findViewById(R.id.device_map_layout);
        device_google_fit_layout = findViewById(R.id.device_google_fit_layout);
        mClockDialLayout = findViewById(R.id.device_clock_dial_layout);
        device_contact_us_layout = findViewById(R.id.device_contact_us_layout);
        device_login_out_layout = findViewById(R.id.device_login_out_layout);
        device_go_rn = findViewById(R.id.device_go_rn);

        device_unit_setting_layout.setOnClickListener(this);
        device_map_layout.setOnClickListener(this);
        device_google_fit_layout.setOnClickListener(this);
        mClockDialLayout.setOnClickListener(this);
        device_contact_us_layout.setOnClickListener(this);
        device_login_out_layout.setOnClickListener(this);
        device_go_rn.setOnClickListener(this);

        // Sets the row's first visibility from the current BLE state; onResponseConnectSuccess and
        // onResponseConnectFail update it later.
        mClockDialLayout.setVisibility(BleProfileManager.getInstance().isConnected() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.app_setting));
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.device_unit_setting_layout:
                UnitSettingActivity.start(context);
                break;
            case R.id.device_map_layout:
                MapSettingActivity.start(context);
                break;
            case R.id.device_google_fit_layout:
                GoogleFitActivity.start(this);
                break;
            case R.id.device_clock_dial_layout:
                ClockDialActivity.startClockDialActivity(context);
                break;
            case R.id.device_contact_us_layout:
                WebActivity.start(context, 4);
                break;
            case R.id.device_login_out_layout:
                AlertDialogBuilder dialog = new AlertDialogBuilder(context).build();
                dialog.setTitle(getString(R.string.string_tip));
                dialog.setMessage(getString(R.string.string_is_sure_logout));
                // Clears adapter data, unbinds, wipes preferences, resets the user and
                // disconnects, in that order. clearData runs before resetUserInfo, and clearData
                // reads the server user info to decide on the Google sign-out.
                dialog.setPositiveButton(getString(R.string.sure), v1 -> {
                    UserOperationManager.get().resetDeviceAdapterData();
                    AutoSynHealthData.get().unbindDevice();
                    MoreSettingActivity.this.clearData();
                    UserOperationManager.get().resetUserInfo();
                    BleProfileManager.getInstance().disconnectDevice();
                    LoginActivity.openLoginPage(context);
                    dialog.dismiss();
                });
                dialog.setNegativeButton(getString(R.string.cancel), v1 -> {
                    dialog.dismiss();
                });
                dialog.setCancelable(true);
                dialog.show();
                break;
            case R.id.device_go_rn:
                // Clears the navigation params and registers a fresh "home" pager with a random
                // UUID page id before RnActivity starts, so each launch gets its own page id.
                NavigationManager.getInstance().setParams(null);
                PagerBean mPagerBean = new PagerBean();
                mPagerBean.setPageName("home");
                mPagerBean.setPageId(UUID.randomUUID().toString());
                NavigationManager.getInstance().setPager(mPagerBean);
                Intent mIntent = new Intent(this, RnActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onResponseConnectFail() {
        super.onResponseConnectFail();
        mClockDialLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseConnectSuccess() {
        super.onResponseConnectSuccess();
        mClockDialLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResponseUnBindDeviceSuccess() {
        // Blanks the "amz_" shop and merchant keys, resets the banners to an empty JSON array "[]"
        // rather than an empty string, then calls the inherited onResponseAmzMac.
        SPUtils.getEditor(context)
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]").apply();
        onResponseAmzMac();
    }

    private void clearData() {
        // Writes blank strings and false instead of removing the keys; apply() saves the changes
        // in the background.
        SPUtils.getEditor(context)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString("user_info", "")
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]").putString("weather_day", "")
                .putString("weather_info", "").putString("wechat_code", "")
                .putString("qq_access_token", "").putString("google_id", "")
                .apply();
        onResponseAmzMac();
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // login type 7: signed in with Google
        if (serverUserInfo != null && serverUserInfo.getLoginType() == 7) {
            // Builds sign-in options that request the account id, so that the client below can
            // sign out.
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .build();
            GoogleSignInClient googleSignOutClient = GoogleSignIn.getClient(this, googleSignInOptions);
            // Sign-out runs in the background. The completion listener fires whether sign-out
            // succeeds or fails, so this log line appears in either case.
            googleSignOutClient.signOut().addOnCompleteListener(this, task -> LogUtil.d("google sign out success"));
        }
    }
}
