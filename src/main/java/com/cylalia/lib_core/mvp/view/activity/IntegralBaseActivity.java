/*
 * Base activity for the points screens. It creates an IntegralPresenterImpl bound to this activity
 * as the presenter and gives every IntegralView callback an empty body, so a subclass overrides
 * only the callbacks its screen uses. On its own it supplies layout id 0 and does nothing in
 * initEvent or initData.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;
import com.cylalia.lib_core.mvp.presenter.IntegralPresenterImpl;

import java.util.List;

import mvp.contract.IntegralView;
import mvp.contract.SleepControlView;

public class IntegralBaseActivity extends BaseActivity<SleepControlView> implements IntegralView {
    @Override
    protected void initEvent() {

    }

    /**
     * The presenter is held under the base activity's type parameter, SleepControlView, and is
     * given this activity, so its results reach the callbacks below.
     */
    @Override
    protected SleepControlView createPresenter() {
        return new IntegralPresenterImpl(this);
    }

    /**
     * Returns 0, meaning no layout; every subclass that shows a screen overrides this.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * The callbacks from here to the end do nothing unless a subclass overrides them.
     */
    @Override
    public void showIntegralLoading() {

    }

    @Override
    public void hideIntegralLoading() {

    }

    @Override
    public void showIntegralEmpty() {

    }

    @Override
    public void showIntegralError() {

    }

    @Override
    public void hideIntegralError() {

    }

    @Override
    public void showIntegralList(List items) {

    }

    @Override
    public void showIntegralHome(IntegralHomePageResponse response) {

    }

    @Override
    public void showIntegralMine(IntegralMineResponse response) {

    }

    @Override
    public void showIntegralStore(IntegralStoreResponse response) {

    }

    @Override
    public void showIntegralLog(IntegralLogResponse response) {

    }

    @Override
    public void showIntegralRefresh() {

    }

    @Override
    public void showIntegralExchange(IntegralExchangeResponse response) {

    }

    @Override
    public void showIntegralDone() {

    }

    @Override
    public void showIntegralReceived(IntegralReceiveResponse response) {

    }

    @Override
    public void showIntegralNone() {

    }
}
