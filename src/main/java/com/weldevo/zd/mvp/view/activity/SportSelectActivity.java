/*
 * Shows pages for choosing a sport type, selected by the int extra "type" passed to
 * startSportSelectActivity. For type 0, the toolbar title is swapped for a tab strip over a
 * ViewPager holding two SportSelectFragment pages (2 and 1). Types 3, 4 and 5 hide the pager,
 * place one SportSelectFragment with the same number in sport_content and set a matching toolbar
 * title. The sport-data callbacks of the view contract do nothing here.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weldevo.zd.R;
import com.weldevo.zd.adapter.SportViewPagerAdapter;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.mvp.Contract.SportContract;
import com.weldevo.zd.mvp.view.fragment.SportSelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动类型选择
 **/
public class SportSelectActivity extends BaseBluetoothDataActivity<SportContract.ISportPresenter> implements SportContract.ISportView {

    /**
     * Page selector read from the launch intent; it stays 0 when the extra is missing.
     */
    private int mType = 0;
    private ViewPager mViewPager;
    private RelativeLayout mLayout;

    @Override
    protected int getLayout() {
        return R.layout.activity_sport_select;
    }

    @Override
    protected SportContract.ISportPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        mViewPager = findViewById(R.id.sport_viewPager);
        mLayout = findViewById(R.id.sport_content);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        if(null != intent) {
            mType = intent.getIntExtra("type", 0);
        }

        // Titles and fragments are in matching order: outdoor run pairs with fragment 2 and indoor
        // run with fragment 1.
        if(mType == 0) {
            mToolBarTitle.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);

            mLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);

            String[] titles = new String[]{ getString(R.string.string_outdoor_run), getString(R.string.string_indoor_run)};
            ArrayList<Fragment> list = new ArrayList<>();
            list.add(SportSelectFragment.newInstance(2));
            list.add(SportSelectFragment.newInstance(1));

            // The same titles array and fragment list go to both the adapter and mTabLayout, so
            // the tab labels line up with the pages.
            SportViewPagerAdapter adapter = new SportViewPagerAdapter(getSupportFragmentManager(), titles, list);
            mViewPager.setAdapter(adapter);
            mTabLayout.setViewPager(mViewPager, titles, this, list);
        } else {
            mToolBarTitle.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.GONE);

            mLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);

            // Each branch uses its title string as the fragment tag, and replace swaps out any
            // fragment already in sport_content. Any other non-zero value shows the empty
            // container with no fragment.
            if(mType == 3) {
                mToolBarTitle.setText(getString(R.string.string_walk));
                Fragment fragment = SportSelectFragment.newInstance(3);
                getSupportFragmentManager().beginTransaction().replace(R.id.sport_content, fragment, getString(R.string.string_walk)).commit();
            } else if(mType == 4) {
                mToolBarTitle.setText(getString(R.string.string_climb));
                Fragment fragment = SportSelectFragment.newInstance(4);
                getSupportFragmentManager().beginTransaction().replace(R.id.sport_content, fragment, getString(R.string.string_climb)).commit();
            } else if(mType == 5) {
                mToolBarTitle.setText(getString(R.string.string_cycling));
                Fragment fragment = SportSelectFragment.newInstance(5);
                getSupportFragmentManager().beginTransaction().replace(R.id.sport_content, fragment, getString(R.string.string_cycling)).commit();
            }
        }
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onResponseAllSportData(List<SportDetailData> datas) {

    }

    @Override
    public void onResponseAllSportEmptyData() {

    }

    /**
     * The extra becomes mType in initData; 0, 3, 4 and 5 are the values that produce a page.
     */
    public static void startSportSelectActivity(Context context, int type) {
        Intent intent = new Intent(context, SportSelectActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

}
