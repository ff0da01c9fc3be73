/*
 * Fetches the watch logo list for the logged-in user and reports one of three outcomes to the
 * view: a non-empty list, an empty list, or failure. The model builds the request from the stored
 * token. The request runs through the shared Rx schedulers, and its subscription is registered
 * with the base presenter so it is disposed along with it.
 */
package com.weldevo.zd.mvp.presenter;

import android.text.TextUtils;

import com.weldevo.zd.base.BasePresenter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DeviceLogoContract;
import com.weldevo.zd.mvp.model.DeviceLogoModel;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.List;

public class DeviceLogoPresenter extends BasePresenter<DeviceLogoContract.IDeviceLogoModel, DeviceLogoContract.IDeviceLogoView> implements DeviceLogoContract.IDeviceLogoPresenter {

    public DeviceLogoPresenter(DeviceLogoContract.IDeviceLogoView rootView) {
        super(rootView);
    }

    @Override
    protected DeviceLogoContract.IDeviceLogoModel createModel() {
        return new DeviceLogoModel(mContext);
    }

    @Override
    public void getWatchLogoList() {
        String token = UserOperationManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        addCompositeDisposable(mModel.getWatchLogoList(token)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        List list = baseEntity.getData();
                        // A null list or a detached view ends the call silently, and neither one
                        // counts as a failure.
                        if (list == null || mRootView == null) {
                            return;
                        }
                        if (list.size() == 0) {
                            mRootView.onRequestDeviceLogoEmpty();
                        } else {
                            mRootView.onRequestDeviceLogoSuccess(list);
                        }

                    } else {
                        if (mRootView != null) {
                            mRootView.onRequestDeviceLogoFail();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onRequestDeviceLogoFail();
                    }
                }));
    }
}
