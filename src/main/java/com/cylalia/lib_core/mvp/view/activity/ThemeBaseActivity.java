package com.cylalia.lib_core.mvp.view.activity;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeMineData;
import com.cylalia.lib_core.mvp.presenter.ThemePresenter;

import mvp.contract.ThemeView;

/**
 * The theme screens' base: an activity on ThemePresenter (job 39); a screen takes the answers it
 * shows and leaves the others empty.
 */
public abstract class ThemeBaseActivity extends BaseActivity<ThemePresenter> implements ThemeView {

    @Override
    protected ThemePresenter createPresenter() {
        return new ThemePresenter(this);
    }

    @Override
    public void onThemeLoaded(ThemeData themeData) {
    }

    @Override
    public void onThemeFailed() {
    }

    @Override
    public void onThemeMineLoaded(ThemeMineData themeMineData) {
    }

    @Override
    public void onThemeMineFailed() {
    }
}
