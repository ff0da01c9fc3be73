/*
 * Lets a signed-in user enter a redeem code and shows which membership type it granted. initEvent
 * binds the views and keeps the confirm button disabled until at least six characters are typed. A
 * confirm click checks the network and the account state, then hands the trimmed code to the
 * presenter, which reports back through showRedeemResult, showError or showToast2. Anonymous users
 * get a dialog instead, which can wipe local account and device state and open the login page.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.bluetooth.WatchBleManager;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.RedeemCodePresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.TipDialog;

import mvp.contract.RedeemCodeMvpPresenter;
import mvp.contract.RedeemCodeView;

import org.greenrobot.eventbus.EventBus;

/**
 *兑换码
 */
public class RedeemCodeMainActivity extends BaseActivity<RedeemCodeMvpPresenter> implements RedeemCodeView {

    /**
     * Its raw text length, spaces included, is what drives the confirm button state.
     */
    private AppCompatEditText inputEditText;
    private AppCompatButton confirmButton;
    private View redeemLayout;
    private View successLayout;
    private AppCompatTextView successTipView;
    /**
     * Created on the first anonymous click and reused by every later one.
     */
    private TipDialog anonymousDialog;

    @Override
    public void showToast2(String message) {
        AppUtils.showToast(message);
    }

    @Override
    public void showError(String message) {
        showMessage(message);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_redeem_code_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        setTitle3(getString(StringResourceIds.app_redeem_code));
        inputEditText = findViewById(ViewIds.et_input);
        confirmButton = findViewById(ViewIds.btn_confirm);
        redeemLayout = findViewById(ViewIds.layout_redeem);
        successLayout = findViewById(ViewIds.layout_redeem_successful);
        successTipView = findViewById(ViewIds.tv_success_tip);
        // Starts disabled; only the text watcher below can enable it.
        confirmButton.setEnabled(false);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the untrimmed text, so "abc" followed by three spaces (six characters)
                // enables the button although the code sent is "abc".
                confirmButton.setEnabled(s.length() >= 6);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void showRedeemResult(int memberType) {
        // Values 1 to 6 select one of six type labels; any other value shows a toast and returns,
        // so the input form stays on screen and no event is posted.
        String type = "";
        if (memberType == 1) {
            type = getString(StringResourceIds.app_redeem_type0);
        } else if (memberType == 2) {
            type = getString(StringResourceIds.app_redeem_type1);
        } else if (memberType == 3) {
            type = getString(StringResourceIds.app_redeem_type2);
        } else if (memberType == 4) {
            type = getString(StringResourceIds.app_redeem_type3);
        } else if (memberType == 5) {
            type = getString(StringResourceIds.app_redeem_type4);
        } else if (memberType == 6) {
            type = getString(StringResourceIds.app_redeem_type5);
        } else {
            AppUtils.showToast(getString(StringResourceIds.type0));
            return;
        }
        redeemLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        // Tells subscribers on the default EventBus to query membership again after a successful
        // redemption.
        EventBus.getDefault().post(new EventMessage("query_vip"));
        successTipView.setText(getString(StringResourceIds.app_redemption_successful_tip, type));
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if(v.getId() == ViewIds.btn_confirm) {
            String code = inputEditText.getText().toString().trim();
            // The keyboard is hidden before any check, so it also closes when the click ends in a
            // message or in the dialog.
            hideSoftInput();
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showMessage(getString(StringResourceIds.string_connect_net));
                return;
            }
            // Anonymous users never reach the presenter; their code is dropped and the dialog is
            // shown instead.
            if (UserOperationManager.get().isAnonymous()) {
                if (anonymousDialog == null) {
                    anonymousDialog = new TipDialog(this);
                }
                anonymousDialog.show();
                anonymousDialog.setTip(getString(StringResourceIds.app_redeem_anonymity_user_tip));
                anonymousDialog.showTwoButtons(getString(StringResourceIds.string_go_to_login), getString(StringResourceIds.string_withhold));
                // Set on every click, replacing the listener left on the reused dialog.
                anonymousDialog.setListener(new TipDialog.TipListener() {
                    @Override
                    public void onConfirm() {
                        // Device data, account, stored preferences, user info and the Bluetooth
                        // manager are all reset before login opens, so the login page starts
                        // without the previous session's data.
                        UserOperationManager.get().resetDeviceAdapterData();
                        AccountManager.getInstance().clearAccount();
                        clearPreferences();
                        UserOperationManager.get().resetUserInfo();
                        WatchBleManager.getInstance().reset();
                        LoginActivity.openLoginPage(context);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                return;
            }
            presenter.redeemCode(code);
        }
    }

    /**
     * 清除部分本地的信息。
     */
    private void clearPreferences() {
        // Each key is overwritten with false, "" or "[]" rather than removed.
        SPUtils.edit(context)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString(SPUtils.KEY_DEVICE, "")
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .putString("weather_day", "")
                .putString("weather_info", "")
                .putString("wechat_code", "")
                .putString("qq_access_token", "")
                .putString("google_id", "")
                .apply();
    }

    @Override
    protected RedeemCodeMvpPresenter createPresenter() {
        // The presenter receives this activity as its view.
        return new RedeemCodePresenter(this);
    }
}
