/*
 * Ties a ConnectView to a WatchFaceService model built from the inherited context, adding no
 * requests beyond what BasePresenter provides.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.base.BasePresenter2;

import mvp.contract.ConnectView;
import contract.GuideDialog;

import app.health.WatchFaceService;

public class ModelPresenter extends BasePresenter implements BasePresenter2 {

    public ModelPresenter(ConnectView v) {
        super(v);
    }

    @Override
    protected GuideDialog createModel() {
        return new WatchFaceService(context);
    }
}
