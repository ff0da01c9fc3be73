/*
 * Shows the signed-in user's name and contact, and each of the three rows goes through
 * onClickView, dispatched by view id. Signing out and deleting both ask first in a dialog. Signing
 * out calls endSession at once. Deleting shows a loading state and calls presenter.cancelAccount.
 * The presenter then calls back showAccountDeleted, which ends the session the same way, or
 * showAccountDeleteError, which only shows a message.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.BindingPresenter;

import org.greenrobot.eventbus.EventBus;

import mvp.contract.AccountPresenter;
import mvp.contract.AccountView;

/**
 * The signed-in account: its name (leading to the profile, UserInfoActivity) and email or phone,
 * signing out, and deleting the account at the server. Both end the session the way an expired one ends: the main screen clears the local
 * data and opens the login screen.
 */
public class AccountActivity extends BaseBluetoothDataActivity<AccountPresenter> implements AccountView {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountActivity.class));
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new BindingPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_account;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        // The activity itself is the listener; BaseBluetoothDataActivity routes clicks to
        // onClickView.
        findViewById(ViewIds.details_name).setOnClickListener(this);
        findViewById(ViewIds.details_exit).setOnClickListener(this);
        findViewById(ViewIds.details_cancel_account).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.st_account));
        // With no stored user the fields keep the layout's text.
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user != null) {
            ((TextView) findViewById(ViewIds.details_name)).setText(user.getName());
            ((TextView) findViewById(ViewIds.details_account)).setText(!TextUtils.isEmpty(user.getEmail()) ? user.getEmail() : user.getPhone());
        }
    }

    @Override
    public void onClickView(View v) {
        // super runs first so the base class handles its own views before the ids here are
        // checked.
        super.onClickView(v);
        if (v.getId() == ViewIds.details_name) {
            UserInfoActivity.start(this);
        } else if (v.getId() == ViewIds.details_exit) {
            confirm(getString(StringResourceIds.string_is_sure_logout), this::endSession);
        } else if (v.getId() == ViewIds.details_cancel_account) {
            confirm(getString(StringResourceIds.string_is_sure_cancel_account), () -> {
                // Loading is shown before the request and hidden in both result callbacks.
                showLoading();
                presenter.cancelAccount();
            });
        }
    }

    private void confirm(String message, Runnable onSure) {
        // The negative button has no listener and only dismisses; the positive one runs the given
        // action.
        new AlertDialog.Builder(this)
                .setTitle(StringResourceIds.string_tip)
                .setMessage(message)
                .setNegativeButton(StringResourceIds.cancel, null)
                .setPositiveButton(StringResourceIds.sure, (dialog, which) -> onSure.run())
                .show();
    }

    private void endSession() {
        // Device adapter data is reset before the event goes out.
        UserOperationManager.get().resetDeviceAdapterData();
        // Only subscribers to this exact string react, so it must match what the main screen
        // listens for.
        EventBus.getDefault().post(new EventMessage("login_token_fail"));
        // Closing this screen leaves the event's subscribers to move on to login.
        finish();
    }

    /** The server deleted the account. */
    @Override
    public void showAccountDeleted() {
        // hideLoading matches the showLoading before cancelAccount; endSession then posts the
        // logout event and closes the screen.
        super.showAccountDeleted();
        hideLoading();
        endSession();
    }

    /** The server refused to delete the account. */
    @Override
    public void showAccountDeleteError() {
        // The loading is hidden and the screen stays open, so the user can try again.
        super.showAccountDeleteError();
        hideLoading();
        showMessage(getString(StringResourceIds.string_cancel_account_fail));
    }
}
