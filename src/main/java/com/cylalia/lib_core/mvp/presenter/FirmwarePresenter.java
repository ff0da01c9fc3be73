/*
 * Loads a list of orders for the logged-in user and the current watch. loadOrders gathers the
 * token, user id, stored firmware code and watch type, and sends them through payMyOrders2.
 * handleFirmwareResult then either shows the list or just ends loading, and every other outcome
 * ends in onLoadComplete.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import app.bluetooth.WatchBleManager;

import java.util.List;

import mvp.contract.FirmwareModel2;
import mvp.contract.FirmwarePresenterContract;
import mvp.contract.FirmwareView2;

import app.health.PayOrderRepository;

public class FirmwarePresenter extends BasePresenter<FirmwareModel2, FirmwareView2> implements FirmwarePresenterContract {

    public FirmwarePresenter(FirmwareView2 view) {
        super(view);
    }

    @Override
    protected FirmwareModel2 createModel() {
        return new PayOrderRepository(context);
    }

    @Override
    public void loadOrders() {
        String uid = UserOperationManager.get().getToken();
        int userId = UserOperationManager.get().getUid();
        // The code is stored as a string and parsed below with Integer.parseInt. The default "0"
        // gives 0. A stored non-numeric value throws NumberFormatException here, before any
        // request is made.
        String firmwareCode = (String) SPUtils.getValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        addDisposable(((FirmwareModel2) model).payMyOrders2(
                uid,
                String.valueOf(userId),
                watchType,
                Integer.parseInt(firmwareCode)
        )
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        FirmwarePresenter.this::handleFirmwareResult,
                        FirmwarePresenter.this::handleFirmwareError
                ));
    }

    private void handleFirmwareResult(BaseEntity baseEntity) {
        // A successful response with null data counts as failure. An empty list still goes to
        // showOrderList.
        if (baseEntity.isSuccess()) {
            List body = (List) baseEntity.getData();
            if (body != null && view != null) {
                view.showOrderList(body);
            } else if (view != null) {
                view.onLoadComplete();
            }
        } else if (view != null) {
            view.onLoadComplete();
        }
    }

    /**
     * Transport errors are handled like unsuccessful replies: the view only leaves its loading
     * state.
     */
    private void handleFirmwareError(Throwable throwable) {
        if (view != null) {
            view.onLoadComplete();
        }
    }
}
