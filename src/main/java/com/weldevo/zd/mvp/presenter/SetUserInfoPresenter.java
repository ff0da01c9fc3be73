/*
 * Presenter for the screen that sets user information. It only creates a SetUserInfoModel from the
 * inherited mContext and declares no request methods, relying on what BluetoothDataPresenter
 * provides.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.mvp.Contract.SetUserInfoContract;
import com.weldevo.zd.mvp.model.SetUserInfoModel;

/**
 * 文件描述：设置用户信息 Presenter
 */
public class SetUserInfoPresenter extends BluetoothDataPresenter<SetUserInfoContract.ISetUserInfoModel, SetUserInfoContract.ISetUserInfoView>
        implements SetUserInfoContract.ISetUserInfoPresenter {

    public SetUserInfoPresenter(SetUserInfoContract.ISetUserInfoView rootView) {
        super(rootView);
    }

    @Override
    protected SetUserInfoContract.ISetUserInfoModel createModel() {
        return new SetUserInfoModel(mContext);
    }
}
