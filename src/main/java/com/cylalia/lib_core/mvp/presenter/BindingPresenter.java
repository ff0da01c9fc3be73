package com.cylalia.lib_core.mvp.presenter;

import mvp.contract.AccountPresenter;
import mvp.contract.AccountView;
import contract.HealthApi;

import app.health.HealthService;

/**
 * Only supplies HealthService as the model. All behaviour comes from BluetoothDataPresenter.
 */
public class BindingPresenter extends BluetoothDataPresenter implements AccountPresenter {

    public BindingPresenter(AccountView v) {
        super(v);
    }


    @Override
    protected HealthApi createModel() {
        return new HealthService(context);
    }
}
