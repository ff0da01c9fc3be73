/*
 * Exposes the account screens' actions as public methods: email and phone verification codes,
 * registration, login by code, password resets, profile upload, head image upload and account
 * cancellation. Each method forwards its arguments unchanged to one inherited
 * BluetoothDataPresenter request method. The class keeps no state of its own. The model those
 * inherited requests use comes from createModel, which builds a HealthService on the inherited
 * context.
 */
package com.cylalia.lib_core.mvp.presenter;

import java.io.File;

import mvp.contract.AccountPresenter;
import mvp.contract.AccountView;
import contract.HealthApi;

import app.health.HealthService;

public class BindingPresenter extends BluetoothDataPresenter implements AccountPresenter {

    public BindingPresenter(AccountView v) {
        super(v);
    }


    /**
     * Returns a new HealthService on each call, built from the inherited context field.
     */
    @Override
    protected HealthApi createModel() {
        return new HealthService(context);
    }

    // The account screens' requests, under the names BluetoothDataPresenter gives them.

    public void sendEmailCode(String email) {
        // The email code request is carried out by the inherited loadRecord, which receives the
        // address as given.
        loadRecord(email);
    }

    /**
     * type is passed through untouched; its meaning is set by requestPhoneVerifyCode.
     */
    public void sendPhoneCode(int type, String nationCode, String phone) {
        requestPhoneVerifyCode(type, nationCode, phone);
    }

    public void sendResetEmailCode(String email) {
        requestForgetEmailCode(email);
    }

    public void registerByEmail(String email, String password, String verifyCode) {
        requestEmailRegister(email, password, verifyCode);
    }

    public void registerByPhone(String phone, String nationCode, String password, String verifyCode) {
        requestPhoneRegister(phone, nationCode, password, verifyCode);
    }

    public void resetPassword(String email, String password, String verifyCode) {
        requestEmailPasswordReset(email, password, verifyCode);
    }

    public void loginByPhoneCode(String phone, String nationCode, String verifyCode) {
        requestPhoneCodeLogin(phone, nationCode, verifyCode);
    }

    public void loginByEmailCode(String email, String verifyCode) {
        requestEmailCodeLogin(email, verifyCode);
    }

    public void checkPhoneCode(int type, String nationCode, String phone, String verifyCode) {
        verifyPhoneCode(type, nationCode, phone, verifyCode);
    }

    public void checkEmailCode(String email, String verifyCode) {
        verifyEmailCode(email, verifyCode);
    }

    public void resetPhonePassword(String phone, String nationCode, String password, String verifyCode) {
        requestPhonePasswordReset(phone, nationCode, password, verifyCode);
    }

    public void updateUserInfo() {
        uploadServerUserInfo();
    }

    public void uploadHeadImage(File file) {
        uploadUserHeadImage(file);
    }

    public void cancelAccount() {
        requestAccountCancel();
    }
}
