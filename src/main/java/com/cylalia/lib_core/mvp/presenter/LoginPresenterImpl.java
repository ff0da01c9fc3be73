package com.cylalia.lib_core.mvp.presenter;

import app.health.LocalCacheService;

import contract.LoginApi;
import mvp.contract.LoginPresenter;
import mvp.contract.LoginView;

/**
 * Only supplies the model, a LocalCacheService. Everything else is inherited from
 * BluetoothDataPresenter.
 */
public class LoginPresenterImpl extends BluetoothDataPresenter implements LoginPresenter {

    public LoginPresenterImpl(LoginView view) {
        super(view);
    }

    @Override
    protected LoginApi createModel() {
        return new LocalCacheService(context);
    }
}
