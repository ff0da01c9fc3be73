/*
 * Binds the DialUpgrade view to a DialUpgradeModel built from the presenter's context. It defines
 * nothing else, so all behaviour comes from BluetoothDataPresenter.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.mvp.Contract.DialUpgradeContract;
import com.weldevo.zd.mvp.model.DialUpgradeModel;

public class DialUpgradePresenter extends BluetoothDataPresenter<DialUpgradeContract.IDialUpgradeModel, DialUpgradeContract.IDialUpgradeView> implements DialUpgradeContract.IDialUpgradePresenter {

    public DialUpgradePresenter(DialUpgradeContract.IDialUpgradeView rootView) {
        super(rootView);
    }

    @Override
    protected DialUpgradeContract.IDialUpgradeModel createModel() {
        return new DialUpgradeModel(mContext);
    }
}
