/*
 * Exposes the login screen's actions, with a LocalCacheService as the model. Each public method
 * forwards its arguments unchanged to one method inherited from BluetoothDataPresenter.
 * getAppConfig maps to refreshDevice and oneKeyLogin maps to showDeviceKey, so neither of them
 * calls a request*Login method.
 */
package com.cylalia.lib_core.mvp.presenter;

import app.health.LocalCacheService;

import contract.LoginApi;
import mvp.contract.LoginPresenter;
import mvp.contract.LoginView;

public class LoginPresenterImpl extends BluetoothDataPresenter implements LoginPresenter {

    public LoginPresenterImpl(LoginView view) {
        super(view);
    }

    @Override
    protected LoginApi createModel() {
        // Returns a LocalCacheService typed as LoginApi.
        return new LocalCacheService(context);
    }

    // The login screen's requests, under the names BluetoothDataPresenter gives them.

    public void getAppConfig() {
        refreshDevice();
    }

    public void emailLogin(String email, String password) {
        requestEmailLogin(email, password);
    }

    public void phoneLogin(String phone, String password) {
        requestPhoneLogin(phone, password);
    }

    public void wechatLogin(String code) {
        requestWechatLogin(code);
    }

    public void qqLogin(String openId, String accessToken) {
        requestQqLogin(openId, accessToken);
    }

    public void googleLogin(String googleId, String name, String photoUrl) {
        requestGoogleLogin(googleId, name, photoUrl);
    }

    public void googleTokenLogin(String idToken) {
        requestGoogleTokenLogin(idToken);
    }

    public void oneKeyLogin(String token) {
        showDeviceKey(token);
    }
}
