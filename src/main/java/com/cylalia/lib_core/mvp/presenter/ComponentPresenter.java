/*
 * Supplies a presenter whose only behaviour here is choosing OrderService as its repository;
 * everything else comes from BluetoothDataPresenter.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract.ComponentPresenterContract;
import contract.ComponentRepository;
import contract.ComponentView;

import app.health.OrderService;

public class ComponentPresenter extends BluetoothDataPresenter implements ComponentPresenterContract {

    public ComponentPresenter(ComponentView view) {
        super(view);
    }

    @Override
    protected ComponentRepository createRepository() {
        // Builds the repository from the inherited context.
        return new OrderService(context);
    }
}
