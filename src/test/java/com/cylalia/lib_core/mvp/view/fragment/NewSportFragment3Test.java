package com.cylalia.lib_core.mvp.view.fragment;

import androidx.fragment.app.Fragment;

/** The older Sport tab (on AppConfigPresenter): the same totals as NewSportFragment2's. */
public class NewSportFragment3Test extends NewSportFragment2Test {

    @Override
    protected Fragment newTab() {
        return new NewSportFragment3();
    }
}
