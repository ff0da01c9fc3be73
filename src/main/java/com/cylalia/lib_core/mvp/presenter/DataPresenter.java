/*
 * Binds a DataView to the inherited BluetoothDataPresenter behaviour, with a ConfigRepository
 * built from the inherited context as its model.
 */
package com.cylalia.lib_core.mvp.presenter;

import mvp.contract.ConfigApi;
import contract.DataContract;
import contract.DataView;

import app.health.ConfigRepository;

public class DataPresenter extends BluetoothDataPresenter implements DataContract {

    public DataPresenter(DataView v) {
        super(v);
    }


    @Override
    protected ConfigApi createModel() {
        return new ConfigRepository(context);
    }

}
