/*
 * Sport page with four tabs, each a custom tab view with an icon and a title above a
 * SportAllDataFragment page in a ViewPager. initData builds the titles and pages in matching
 * order, adds the tabs, sets the adapter, and links tab selection and page swipes in both
 * directions. The more button opens the sport history screen; the presenter is null, and the
 * remaining view and page callbacks do nothing.
 */
package com.weldevo.zd.mvp.fragment;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import sport.SportPageListener;

import com.google.android.material.tabs.TabLayout;
import com.cylalia.lib_core.adapter.SportViewPagerAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.cylalia.lib_core.mvp.view.fragment.SportAllDataFragment;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.SportDataPresenter;
import mvp.contract.SportDataView;

import app.res.ViewIds;

public class NewSportFragment extends BaseBluetoothDataFragment<SportDataPresenter> implements SportDataView, SportPageListener {
    private TabLayout sportTabLayout;
    private ViewPager sportPager;
    private final ArrayList sportFragments = new ArrayList();

    @Override
    public void onSportTypeChanged(int type) {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_new_fragment;
    }

    @Override
    public void onHistoryLoaded(List list) {

    }

    @Override
    public void onRefreshEmpty() {

    }

    @Override
    protected SportDataPresenter createPresenter() {
        return null;
    }

    @Override
    public void onPageChanged(int position) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        sportPager = rootView.findViewById(ViewIds.sport_viewPager);
        sportTabLayout = rootView.findViewById(ViewIds.sport_slidingTabLayout);
        rootView.findViewById(ViewIds.ib_sport_more).setOnClickListener(this);
    }

    /**
     * Index i of titles, of sportFragments and of the tabs must match, because the adapter pairs
     * titles and pages by position.
     */
    @Override
    protected void initData() {
        final String[] titles = new String[]{
                getString(StringResourceIds.string_run),
                getString(StringResourceIds.string_walk),
                getString(StringResourceIds.string_cycling),
                getString(StringResourceIds.string_climb),
        };
        // The arguments 0, 3, 5 and 4 go to the pages for the run, walk, cycling and climb titles,
        // in that order.
        sportFragments.add(SportAllDataFragment.newInstance(0));
        sportFragments.add(SportAllDataFragment.newInstance(3));
        sportFragments.add(SportAllDataFragment.newInstance(5));
        sportFragments.add(SportAllDataFragment.newInstance(4));
        SportViewPagerAdapter adapter = new SportViewPagerAdapter(getChildFragmentManager(), titles, sportFragments);
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            TabLayout.Tab tab = sportTabLayout.newTab();
            // Inflated with a null parent because the tab, not a layout, takes the view through
            // setCustomView.
            View view = LayoutInflater.from(context).inflate(LayoutRes.layout_sport_tab, null);
            ImageView iconImage = view.findViewById(ViewIds.iv_logo);
            TextView tvSportType = view.findViewById(ViewIds.tv_sport_type);
            // Icons are chosen by position; any index from 3 up gets the climb icon.
            if (i == 0) {
                iconImage.setImageResource(DrawableRes.sp_sport_run);
            } else if (i == 1) {
                iconImage.setImageResource(DrawableRes.sp_sport_walk);
            } else if (i == 2) {
                iconImage.setImageResource(DrawableRes.sp_sport_cycle);
            } else {
                iconImage.setImageResource(DrawableRes.sp_sport_climb);
            }
            tvSportType.setText(title);
            tab.setCustomView(view);
            sportTabLayout.addTab(tab);
        }
        // The pager gets its adapter after all tabs exist. The tabs are added by hand rather than
        // linked with setupWithViewPager, so both listeners below are needed to keep tabs and
        // pages in step.
        sportPager.setAdapter(adapter);
        // A limit of 3 keeps all four pages alive, since with four pages no page is more than
        // three positions from the current one.
        sportPager.setOffscreenPageLimit(3);
        sportTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                sportPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selecting the tab makes onTabSelected call setCurrentItem with the page already shown,
        // which does nothing, so the two listeners do not call each other in a loop.
        sportPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // getTabAt finds a tab for every page because the tab count and the page count are
                // both four.
                sportTabLayout.getTabAt(i).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onFragmentHidden() {

    }

    /**
     * The more button opens sport history with -1 passed as its argument.
     */
    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        if (view.getId() == ViewIds.ib_sport_more) {
            SportHistoryActivity2.launch(context, -1);
        }
    }

    @Override
    public void showAppConfig(AppConfigData appConfigData) {

    }

    @Override
    protected void initEvents() {

    }
}
