/*
 * Presenter for ModelView2 screens that inherits all its behaviour from BluetoothDataPresenter and
 * supplies only an AccountRepository as its model.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract.ModelApi2;
import contract.ModelContract2;
import contract.ModelView2;

import app.health.AccountRepository;

public class ModelPresenter2 extends BluetoothDataPresenter implements ModelContract2 {
    public ModelPresenter2(ModelView2 view) {
        super(view);
    }

    @Override
    protected ModelApi2 createModel() {
        return new AccountRepository(context);
    }

}
