/*
 * Shows blood pressure details for one date through four fragments of one class, one per type 0 to
 * 3 (day, week, month and year by field name), sharing one container. The date comes in as the
 * "date" extra written by start and is read by loadDate before the fragments are built.
 * initFragments adds them all hidden, and the radio group then calls showTab to reveal one.
 * updateFragments forwards a step and date to every fragment.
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
import com.cylalia.lib_core.mvp.view.fragment.BpDayFragment;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.SettingsManager;

import com.cylalia.lib_core.base.BasePresenter;

import java.util.Date;

public class BpDetailActivity extends BaseActivity {

    /**
     * Tag prefix for the fragments; for example, type 2 is tagged "BpDetailActivity2".
     */
    private final String TAG = BpDetailActivity.class.getSimpleName();
    private ImageView backButton;
    private RadioGroup sleepGroup;
    private RadioButton dayButton;

    private String date;

    private BpDayFragment dayFragment, weekFragment, monthFragment, yearFragment;
    private FragmentManager fragmentManager;

    /**
     * The today fallback is used only when getIntent returns null; a present intent without the
     * extra gives a null date.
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
     * Sets fragmentManager first, because findOrCreateFragment depends on it. A fragment already
     * added under its tag is not added again, and every fragment is hidden here so that showTab
     * alone decides what is visible.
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
     * Looks the fragment up by this type's tag and creates a new one with the current date only if
     * none is found.
     */
    private BpDayFragment findOrCreateFragment(int type) {
        BpDayFragment fragment = (BpDayFragment) fragmentManager.findFragmentByTag(TAG + type);
        return fragment != null ? fragment : BpDayFragment.newInstance(date, type);
    }

    /**
     * Every fragment is hidden before the chosen one is shown; a type other than 0, 1, 2 or 3
     * hides them all. This runs as a separate transaction committed after the adds in
     * initFragments.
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
     * Puts the date under the "date" key that loadDate expects.
     */
    public static void start(Context context, String date) {
        Intent intent = new Intent();
        intent.setClass(context, BpDetailActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_bp_detail;
    }

    /**
     * dayButton comes from initEvent, which must already have run. When the radio listener is
     * attached, checking the day button already triggers showTab(0), and the following call shows
     * the same tab again.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadDate();
        initFragments();
        dayButton.setChecked(true);
        showTab(0);
    }

    /**
     * Debug mode uses the toolbar as the title bar with light status text and a dark navigation
     * bar; the normal mode uses dark icons on a light navigation bar.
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
        // These lookups must happen before initData, which sets dayButton as checked.
        backButton = (ImageView) findViewById(ViewIds.iv_back);
        sleepGroup = (RadioGroup) findViewById(ViewIds.rg_sleep);
        dayButton = (RadioButton) findViewById(ViewIds.rb_day);

        backButton.setOnClickListener(this);
        // Translates the checked button into a tab index 0 to 3; an unknown id, including the -1 a
        // cleared group reports, changes nothing.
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
     * The superclass handles the click first; only the back icon closes the activity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ViewIds.iv_back) {
            finish();
        }
    }

    /**
     * Refreshes all four fragments with the same step and date, visible or not. The fields are
     * null until initFragments has run.
     */
    public void updateFragments(int step, String date) {
        dayFragment.refresh(step, date);
        weekFragment.refresh(step, date);
        monthFragment.refresh(step, date);
        yearFragment.refresh(step, date);
    }
}
