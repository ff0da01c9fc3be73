/*
 * Holds one sport type and starts that workout's countdown when the go button is tapped.
 * newInstance puts the type in the arguments, and initData reads it back into the field.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;

/**
 * One page of the sport selection screen: the sport type it was made for (2 outdoor run, 1 indoor
 * run, 3 walk, 4 climb, 5 cycling) and the button that starts that workout's countdown.
 */
public class SportSelectFragment extends BaseFragment {

    /**
     * Used when the fragment has no arguments, so a bare instance acts as an outdoor run.
     */
    private int type = 2;

    public static SportSelectFragment newInstance(int type) {
        SportSelectFragment fragment = new SportSelectFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sport_select;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootView.findViewById(ViewIds.sport_go).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The "type" key must match newInstance. A missing key also falls back to 2.
            type = arguments.getInt("type", 2);
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void onFragmentHidden() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ViewIds.sport_go) {
            // Passes the chosen type to SportCountdownActivity, with 1000 and an empty string as
            // fixed values.
            SportCountdownActivity.start(context, type, 1000, "");
        }
    }
}
