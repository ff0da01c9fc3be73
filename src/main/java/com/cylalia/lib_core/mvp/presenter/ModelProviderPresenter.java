/*
 * Serves the medal-list screen on top of BluetoothDataPresenter; its only own code is createModel,
 * which gives the presenter a ReplayRepository as its model.
 */
package com.cylalia.lib_core.mvp.presenter;

import app.health.ReplayRepository;

import mvp.contract.MedalListPresenter;
import mvp.contract.MedalListView;
import contract.ReplayModel;

public class ModelProviderPresenter extends BluetoothDataPresenter implements MedalListPresenter {

    public ModelProviderPresenter(MedalListView view) {
        super(view);
    }



    @Override
    protected ReplayModel createModel() {
        return new ReplayRepository(context);
    }

}
