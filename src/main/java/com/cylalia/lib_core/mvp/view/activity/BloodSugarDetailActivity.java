/*
 * Shows blood sugar details for one date in four stacked fragments of one class, with type 0 to 3
 * held in the day, week, month and year fields. start passes the date as an extra, and loadDate
 * reads it once before any fragment is made. initFragments finds or creates the four fragments and
 * adds them hidden to one container. After that, showTab reveals exactly one of them, driven by
 * the radio group. updateFragments pushes a step and a date into all four at once.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.mvp.view.fragment.BloodSugarDayFragment;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.SettingsManager;

import com.cylalia.lib_core.base.BasePresenter;

import java.util.Date;

public class BloodSugarDetailActivity extends BaseActivity {
    /**
     * Prefix for the fragment tags: type 0 becomes "BloodSugarDetailActivity0", which is the tag
     * findOrCreateFragment later looks up.
     */
    private final String TAG = BloodSugarDetailActivity.class.getSimpleName();
    private ImageView backButton;
    private RadioGroup sleepGroup;
    private RadioButton dayButton;

    private String date;

    private BloodSugarDayFragment dayFragment, weekFragment, monthFragment, yearFragment;
    private FragmentManager fragmentManager;

    /**
     * Falls back to today's formatted date only when there is no intent at all; an intent without
     * the "date" extra leaves date null.
     */
    private void loadDate() {
        Intent intent = getIntent();
        if (intent != null) {
            date = intent.getStringExtra("date");
        } else {
            date = DateUtils.formatDate(new Date());
        }
    }

    /**
     * fragmentManager must be set before the finder calls, because findOrCreateFragment reads it.
     * A fragment found by tag may already be added, and the isAdded checks stop it from being
     * added twice. All four end hidden until showTab picks one.
     */
    private void initFragments() {
        // fm
        fragmentManager = getSupportFragmentManager();
        dayFragment = findOrCreateFragment(0);
        weekFragment = findOrCreateFragment(1);
        monthFragment = findOrCreateFragment(2);
        yearFragment = findOrCreateFragment(3);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!dayFragment.isAdded()) transaction.add(ViewIds.rl_container, dayFragment, TAG + 0);
        if (!weekFragment.isAdded()) transaction.add(ViewIds.rl_container, weekFragment, TAG + 1);
        if (!monthFragment.isAdded()) transaction.add(ViewIds.rl_container, monthFragment, TAG + 2);
        if (!yearFragment.isAdded()) transaction.add(ViewIds.rl_container, yearFragment, TAG + 3);
        // hide
        transaction.hide(dayFragment);
        transaction.hide(weekFragment);
        transaction.hide(monthFragment);
        transaction.hide(yearFragment);
        transaction.commit();
    }

    /**
     * Reuses the fragment the manager holds under this type's tag; if there is none, it builds a
     * new one from the current date and this type.
     */
    private BloodSugarDayFragment findOrCreateFragment(int type) {
        BloodSugarDayFragment fragment = (BloodSugarDayFragment) fragmentManager.findFragmentByTag(TAG + type);
        return fragment != null ? fragment : BloodSugarDayFragment.newInstance(date, type);
    }

    /**
     * Hides all four first, so at most one is visible afterwards; a type outside 0 to 3 leaves
     * every tab hidden. This transaction is committed after the one in initFragments, so the show
     * applies after the adds.
     */
    private void showTab(int type) {
        // hide
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(dayFragment);
        transaction.hide(weekFragment);
        transaction.hide(monthFragment);
        transaction.hide(yearFragment);
        switch (type) {
            case 0:
                transaction.show(dayFragment);
                break;
            case 1:
                transaction.show(weekFragment);
                break;
            case 2:
                transaction.show(monthFragment);
                break;
            case 3:
                transaction.show(yearFragment);
                break;
        }

        transaction.commit();
    }

    /**
     * The "date" extra set here is what loadDate reads back.
     */
    public static void start(Context context, String date) {
        Intent intent = new Intent();
        intent.setClass(context, BloodSugarDetailActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_blood_sugar_detail;
    }

    /**
     * dayButton is assigned in initEvent, so this method relies on initEvent having run first. If
     * the radio listener is already attached, checking dayButton fires showTab(0) by itself and
     * the explicit call repeats it; otherwise the explicit call is what shows the day tab.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadDate();
        initFragments();
        dayButton.setChecked(true);
        showTab(0);
    }

    /**
     * In debug mode the toolbar becomes the title bar, with light status text and a dark
     * navigation bar; otherwise the status text is dark and the navigation bar light.
     */
    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        immersionBar = ImmersionBar.with(this);
        if (SettingsManager.debugMode) {
            immersionBar.titleBar(toolbar).statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvent() {
        // The views found here are used later by initData and by the listener.
        backButton = (ImageView) findViewById(ViewIds.iv_back);
        sleepGroup = (RadioGroup) findViewById(ViewIds.rg_sleep);
        dayButton = (RadioButton) findViewById(ViewIds.rb_day);

        backButton.setOnClickListener(this);
        // Maps the checked radio id to a tab index; any id that matches none of the four, such as
        // the -1 a cleared group reports, leaves the tabs as they are.
        sleepGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ViewIds.rb_day) {
                    showTab(0);
                } else if (checkedId == ViewIds.rb_week) {
                    showTab(1);
                } else if (checkedId == ViewIds.rb_month) {
                    showTab(2);
                } else if (checkedId == ViewIds.rb_year) {
                    showTab(3);
                }
            }
        });
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * super.onClick still receives every click before the back icon closes the screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ViewIds.iv_back) {
            finish();
        }
    }

    /**
     * Sends the same step and date to all four fragments, hidden ones included, so each gets the
     * update whether or not it is shown. It needs initFragments to have filled the fields.
     */
    public void updateFragments(int step, String date) {
        dayFragment.refresh(step, date);
        weekFragment.refresh(step, date);
        monthFragment.refresh(step, date);
        yearFragment.refresh(step, date);
    }
}
