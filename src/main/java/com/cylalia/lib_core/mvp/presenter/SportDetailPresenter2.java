/*
 * Gives callers a synchronous lookup of one sport record: getSportDetail forwards the start time
 * to the SportDetailRepository built by createModel and returns its result directly on the
 * caller's thread.
 */
package com.cylalia.lib_core.mvp.presenter;

import app.health.SportDetailRepository;
import com.cylalia.lib_core.bean.dao.SportDetailData;

import com.cylalia.lib_core.base.BasePresenter;

import mvp.contract.SportDetailContract;
import mvp.contract.SportDetailModel;
import mvp.contract.SportDetailView;

public class SportDetailPresenter2 extends BasePresenter implements SportDetailContract {

    public SportDetailPresenter2(SportDetailView view) {
        super(view);
    }

    @Override
    protected SportDetailModel createModel() {
        return new SportDetailRepository(context);
    }

    @Override
    public SportDetailData getSportDetail(long startTime) {
        return ((SportDetailModel) model).getSportDetail(startTime);
    }
}
