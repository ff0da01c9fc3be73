package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.base.BaseView;

import contract.MineView;
import contract.SettingsModel;

import app.health.SettingsService;

/**
 * The Mine tab's presenter: supplies SettingsService as the model; the medal list
 * (showDeviceAll) and the other requests come from BluetoothDataPresenter.
 */
public class MinePresenter extends BluetoothDataPresenter {

    public MinePresenter(MineView view) {
        // The Mine tab is a BaseView as well; its contract does not say so.
        super((BaseView) view);
    }

    @Override
    protected SettingsModel createModel() {
        return new SettingsService(context);
    }
}
