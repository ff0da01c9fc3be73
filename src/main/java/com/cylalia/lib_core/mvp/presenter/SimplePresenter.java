/*
 * Supplies a presenter whose only behaviour here is choosing LocalDataService as its repository;
 * the rest is inherited from BluetoothDataPresenter.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract.SimpleContract;
import contract.SimpleRepository;
import contract.SimpleView;
import contract.SleepMusicPlayPresenter;

import app.health.LocalDataService;

public class SimplePresenter extends BluetoothDataPresenter implements SimpleContract, SleepMusicPlayPresenter {

    public SimplePresenter(SimpleView view) {
        super(view);
    }

    @Override
    protected SimpleRepository createRepository() {
        // Built from the inherited context field.
        return new LocalDataService(context);
    }
}
