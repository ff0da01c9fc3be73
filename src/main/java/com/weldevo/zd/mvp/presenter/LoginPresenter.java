/*
 * Presenter for the login screen that adds nothing to BluetoothDataPresenter except building a
 * LoginModel from the context as its model.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.mvp.Contract.LoginContract;
import com.weldevo.zd.mvp.model.LoginModel;

public class LoginPresenter extends BluetoothDataPresenter<LoginContract.ILoginModel, LoginContract.ILoginView> implements LoginContract.ILoginPresenter {

    public LoginPresenter(LoginContract.ILoginView rootView) {
        super(rootView);
    }

    @Override
    protected LoginContract.ILoginModel createModel() {
        return new LoginModel(mContext);
    }
}
