/*
 * Presenter for registering, or resetting a password, by email. It only supplies its model, built
 * from the inherited mContext, and declares no request methods beyond those of
 * BluetoothDataPresenter.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.mvp.Contract.RegisterOrForgetEmailContract;
import com.weldevo.zd.mvp.model.RegisterOrForgetEmailModel;

/**
 * 文件描述：通过邮箱 注册或者 忘记密码Presenter
 */
public class RegisterOrForgetEmailPresenter extends BluetoothDataPresenter<RegisterOrForgetEmailContract.IRegisterOrForgetEmailModel, RegisterOrForgetEmailContract.IRegisterOrForgetEmailView>
        implements RegisterOrForgetEmailContract.IRegisterOrForgetEmailPresenter {

    public RegisterOrForgetEmailPresenter(RegisterOrForgetEmailContract.IRegisterOrForgetEmailView rootView) {
        super(rootView);
    }

    @Override
    protected RegisterOrForgetEmailContract.IRegisterOrForgetEmailModel createModel() {
        return new RegisterOrForgetEmailModel(mContext);
    }
}
