package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.UserOperationManager;

/**
 * The third tab of the main screen. MainBaseActivity titles it "Discover" when the bound watch
 * supports the apps (DeviceAdapterData.isAppFound) and "App store" otherwise; this fragment holds
 * the matching page: the discover home, or the store.
 */
public class DiscoverFragment extends BaseFragment<BasePresenter2> {

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_discover;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (getChildFragmentManager().findFragmentById(ViewIds.fl_contain) != null) {
            return;
        }
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        Fragment page;
        if (deviceAdapterData != null && deviceAdapterData.isAppFound()) {
            page = AppNavigator.getInstance().createHomeFragment();
        } else {
            page = AppNavigator.getInstance().createFragment();
        }
        if (page != null) {
            getChildFragmentManager().beginTransaction().add(ViewIds.fl_contain, page).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onFragmentHidden() {

    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }
}
