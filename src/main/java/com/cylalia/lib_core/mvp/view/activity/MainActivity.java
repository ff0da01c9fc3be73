/*
 * Main screen whose only addition is to provide NewSportFragment2 as the sport tab for
 * MainBaseActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.mvp.view.fragment.NewSportFragment2;

public class MainActivity extends MainBaseActivity {
    @Override
    public BaseFragment createSportFragment() {
        return new NewSportFragment2();
    }
}
