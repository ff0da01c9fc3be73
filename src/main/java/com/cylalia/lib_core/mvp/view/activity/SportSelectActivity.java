/*
 * Shows the sport choices for one group, picked by the "type" extra, which defaults to 0. Type 0
 * shows a tabbed ViewPager holding SportSelectFragments for types 2 and 1, titled outdoor run and
 * indoor run. Types 3, 4 and 5 hide the pager and put one fragment into sport_content under a
 * matching toolbar title. No presenter is created, and the SportDataView callbacks do nothing.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.SportViewPagerAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.mvp.view.fragment.SportSelectFragment;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.SportDataPresenter;
import mvp.contract.SportDataView;

public class SportSelectActivity extends BaseBluetoothDataActivity<SportDataPresenter> implements SportDataView {

    private ViewPager viewPager;
    private RelativeLayout contentLayout;
    /**
     * Selected group from the intent. It stays 0, the two-tab running view, when the extra is
     * missing.
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_select;
    }

    @Override
    protected SportDataPresenter createPresenter() {
        // No presenter is created, so this screen makes no data requests through one.
        return null;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }
        if (type == 0) {
            toolbarTitle.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            // Titles and fragments are listed in the same order, outdoor (2) then indoor (1), so
            // each tab title lines up with its page.
            String[] titlesStrings = {getString(StringResourceIds.string_outdoor_run), getString(StringResourceIds.string_indoor_run)};
            ArrayList sportSelectFragments = new ArrayList<>();
            sportSelectFragments.add(SportSelectFragment.newInstance(2));
            sportSelectFragments.add(SportSelectFragment.newInstance(1));
            SportViewPagerAdapter adapter = new SportViewPagerAdapter(getSupportFragmentManager(), titlesStrings, sportSelectFragments);
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager, titlesStrings, this, sportSelectFragments);

        } else {
            // Any nonzero type shows sport_content instead of the pager. A value other than 3, 4
            // or 5 leaves it empty, with no toolbar text set here.
            toolbarTitle.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            if (type == 3) {
                toolbarTitle.setText(getString(StringResourceIds.string_walk));
                SportSelectFragment sportSelectFragment = SportSelectFragment.newInstance(3);
                // replace swaps out any fragment already in sport_content. The fragment's tag is
                // the localized title string.
                getSupportFragmentManager().beginTransaction().replace(ViewIds.sport_content, sportSelectFragment, getString(StringResourceIds.string_walk)).commit();
            } else if (type == 4) {
                toolbarTitle.setText(getString(StringResourceIds.string_climb));
                SportSelectFragment sportSelectFragment = SportSelectFragment.newInstance(4);
                getSupportFragmentManager().beginTransaction().replace(ViewIds.sport_content, sportSelectFragment, getString(StringResourceIds.string_climb)).commit();
            } else if (type == 5) {
                toolbarTitle.setText(getString(StringResourceIds.string_cycling));
                SportSelectFragment sportSelectFragment = SportSelectFragment.newInstance(5);
                getSupportFragmentManager().beginTransaction().replace(ViewIds.sport_content, sportSelectFragment, getString(StringResourceIds.string_cycling)).commit();
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // initData uses viewPager and contentLayout, so both must be bound before it runs.
        viewPager = (ViewPager) findViewById(ViewIds.sport_viewPager);
        contentLayout = (RelativeLayout) findViewById(ViewIds.sport_content);
        findViewById(ViewIds.back).setOnClickListener(this);
    }

    @Override
    public void showDiscoverTags(List sportDetailDataList) {

    }

    @Override
    public void showDiscoverTagsEmpty() {

    }

    @Override
    public void showAppConfig(AppConfigData appConfigData) {

    }


}
