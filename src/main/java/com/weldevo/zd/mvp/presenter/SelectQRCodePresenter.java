/*
 * Presenter for choosing a QR code. It only builds its SelectQRCodeModel from the inherited
 * mContext and adds no request methods beyond those of BluetoothDataPresenter.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.mvp.Contract.SelectQRCodeContract;
import com.weldevo.zd.mvp.model.SelectQRCodeModel;

public class SelectQRCodePresenter extends BluetoothDataPresenter<SelectQRCodeContract.IQRCodeModel, SelectQRCodeContract.IQRCodeView>
        implements SelectQRCodeContract.IQRCodePresenter {
    public SelectQRCodePresenter(SelectQRCodeContract.IQRCodeView rootView) {
        super(rootView);
    }

    @Override
    protected SelectQRCodeContract.IQRCodeModel createModel() {
        return new SelectQRCodeModel(mContext);
    }
}
