/*
 * Shows sport records as four swipeable pages, one SportAllDataFragment per sport, under a
 * Material TabLayout whose tabs each carry a custom icon and title. initViews finds the pager and
 * the tab bar. initData then builds parallel title and fragment lists, adds one tab per title and
 * links tab taps and page swipes in both directions. The header button opens the sport history
 * screen.
 */
package com.weldevo.zd.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.weldevo.zd.R;
import com.cylalia.lib_core.adapter.SportViewPagerAdapter;
import com.weldevo.zd.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.weldevo.zd.mvp.Contract.SportContract;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.cylalia.lib_core.mvp.view.fragment.SportAllDataFragment;

import java.util.ArrayList;
import java.util.List;

public class NewSportFragment extends BaseBluetoothDataFragment<SportContract.ISportPresenter>
        implements SportContract.ISportView, OnTabSelectListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Page fragments in tab order; index i must match mTitles[i] and the icon chosen for tab i.
     */
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void initData() {
        String run = getString(R.string.string_run);
        String walk = getString(R.string.string_walk);
        String cycling = getString(R.string.string_cycling);
        String climb = getString(R.string.string_climb);
        // The title order fixes the tab order: run, walk, cycling, climb.
        String[] mTitles = new String[]{run, walk, cycling, climb};

        // The integers passed to newInstance are not tab indexes: the walk page gets 3, cycling 5
        // and climb 4, so reordering the tabs means moving these lines together with the titles.
        mFragmentList.add(SportAllDataFragment.newInstance(0));
        mFragmentList.add(SportAllDataFragment.newInstance(3));
        mFragmentList.add(SportAllDataFragment.newInstance(5));
        mFragmentList.add(SportAllDataFragment.newInstance(4));

        // The child fragment manager ties the pages to this fragment's lifecycle.
        SportViewPagerAdapter mSportViewPagerAdapter =
                new SportViewPagerAdapter(getChildFragmentManager(), mTitles, mFragmentList);

        int length = mTitles.length;
        for (int i = 0; i < length; i++) {
            String mTitle = mTitles[i];
            TabLayout.Tab mTab = mTabLayout.newTab();

            View view = LayoutInflater.from(context).inflate(R.layout.layout_sport_tab, null);
            ImageView ivSport = view.findViewById(R.id.iv_logo);
            TextView tvSport = view.findViewById(R.id.tv_sport_type);

            // Icons follow the index, and any index past 2 takes the climb icon, so a fifth title
            // would get it as well.
            if (i == 0) {
                ivSport.setImageResource(R.drawable.sp_sport_run);
            } else if (i == 1) {
                ivSport.setImageResource(R.drawable.sp_sport_walk);
            } else if (i == 2) {
                ivSport.setImageResource(R.drawable.sp_sport_cycle);
            } else {
                ivSport.setImageResource(R.drawable.sp_sport_climb);
            }
            tvSport.setText(mTitle);
            mTab.setCustomView(view);
            mTabLayout.addTab(mTab);
        }

        // The tab bar is not bound to the pager by a library call; the two listeners below keep
        // them in step.
        mViewPager.setAdapter(mSportViewPagerAdapter);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the same position, which is correct only
                // because tabs and pages were added in the same order.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selects the swiped page's tab, which moves the indicator and selected styling.
                // The tab listener then sets the pager to the page it already shows.
                TabLayout.Tab tab = mTabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initViews(Bundle mSavedInstanceState) {
        // Must run before initData, which uses both of these views.
        mViewPager = rootView.findViewById(R.id.sport_viewPager);
        mTabLayout = rootView.findViewById(R.id.sport_slidingTabLayout);
        rootView.findViewById(R.id.ib_sport_more).setOnClickListener(this);
    }

    @Override
    protected SportContract.ISportPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_fragment;
    }


    /**
     * Applies the color_write status and navigation bar colors with dark icons; it is called from
     * initEvents.
     */
    public void initImmersionBar(){
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_write)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.color_write)
                .navigationBarDarkIcon(true)
                .init();
    }

    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void initEvents() {
        // The program's fragment base has no immersion bar of its own: the bar is set up here, once
        // the view exists, as the immersion library's fragment does.
        if (immersionBarEnabled()) {
            initImmersionBar();
        }
    }

    @Override
    protected void onFragmentHidden() {

    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);

        switch (v.getId()) {
            case R.id.ib_sport_more:
                // Opens the history screen with -1 as its argument.
                SportHistoryActivity2.launch(context, -1);
                break;
        }
    }

    @Override
    public void onResponseAllSportData(List<SportDetailData> listSportData) {

    }

    @Override
    public void onResponseAllSportEmptyData() {

    }
}
