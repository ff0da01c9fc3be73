/*
 * Pairs the connect-progress view with a ConnectProgressModel and adds no presenter calls of its
 * own.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.base.BasePresenter;
import com.weldevo.zd.mvp.Contract.ConnectProgressContract;
import com.weldevo.zd.mvp.model.ConnectProgressModel;

public class ConnectProgressPressenter extends BasePresenter<ConnectProgressContract.IConnectProgressModel, ConnectProgressContract.IConnectProgressView> implements ConnectProgressContract.IConnectProgressPresenter {
    public ConnectProgressPressenter(ConnectProgressContract.IConnectProgressView baseView) {
        super(baseView);
    }

    /**
     * This is the only override; it returns a new ConnectProgressModel built from the presenter's
     * context.
     */
    @Override // com.weldevo.zd.base.BasePresenter
    protected ConnectProgressContract.IConnectProgressModel createModel() {
        return new ConnectProgressModel(this.mContext);
    }
}
