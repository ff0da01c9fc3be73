/*
 * Binds a ModelBoundView to the inherited Bluetooth data presenter with SportService2 as its
 * model, and adds no methods of its own.
 */
package com.cylalia.lib_core.mvp.presenter;

import mvp.contract.ModelBoundApi;
import mvp.contract.ModelBoundModel;
import mvp.contract.ModelBoundView;

import app.health.SportService2;

public class ModelBoundPresenter extends BluetoothDataPresenter<ModelBoundView, ModelBoundModel> implements ModelBoundApi {
    public ModelBoundPresenter(ModelBoundView view) {
        super(view);
    }

    @Override
    protected ModelBoundModel createModel() {
        return new SportService2(context);
    }
}
