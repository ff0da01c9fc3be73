/*
 * Screen that only inflates its layout and hides the toolbar, with no data, events or presenter of
 * its own.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;

import com.cylalia.lib_core.base.BasePresenter2;

public class LittleVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_little_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initEvent() {
    }

    /**
     * Returns null, so this screen runs with no presenter.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

}
