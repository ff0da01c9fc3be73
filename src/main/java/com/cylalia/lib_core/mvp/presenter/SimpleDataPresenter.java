/*
 * Presenter for SimpleDataView screens that inherits its behaviour from BluetoothDataPresenter and
 * supplies only a NotificationService, built on the presenter's context, as its model.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract.SimpleDataApi;
import contract.SimpleDataContract;
import contract.SimpleDataView;

import app.health.NotificationService;

public class SimpleDataPresenter extends BluetoothDataPresenter implements SimpleDataContract {


    public SimpleDataPresenter(SimpleDataView view) {
        super(view);
    }

    @Override
    protected SimpleDataApi createModel() {
        return new NotificationService(context);
    }
}
