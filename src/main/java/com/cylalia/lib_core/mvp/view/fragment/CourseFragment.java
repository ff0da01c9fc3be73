/*
 * Shows only the fragment_course layout: createPresenter returns null and every lifecycle hook is
 * empty, so nothing here loads or changes data.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The courses page of the sport tab (SportFragment's first page).
 */
public class CourseFragment extends BaseFragment {

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter exists, so no code here may call one.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_course;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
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
}
