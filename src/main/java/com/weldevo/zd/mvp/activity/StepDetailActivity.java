/*
 * Hosts four StepDayFragment pages of types 0 to 3 in one container and switches between them with
 * the day, week, month and year radio buttons. start passes a date string as the "date" extra.
 * initData reads that date, finds or creates the four fragments with it, adds them all hidden in
 * one transaction and then shows type 0. Radio changes call showFragment, which hides all four
 * pages and shows one, and updateAllFragments forwards a date jump to every page.
 */
package com.weldevo.zd.mvp.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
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
import com.cylalia.lib_core.tool.DateUtils;
import com.weldevo.zd.mvp.fragment.StepDayFragment;

import com.cylalia.lib_core.base.BasePresenter2;

import java.util.Date;

import app.res.ViewIds;

public class StepDetailActivity extends BaseActivity {

    private final String tag = StepDetailActivity.class.getSimpleName();

    private String date;

    private ImageView ivBack;

    private RadioGroup radioGroup;

    private RadioButton dayRadioButton;

    private StepDayFragment dayFragment;

    private StepDayFragment weekFragment;

    private StepDayFragment monthFragment;

    private StepDayFragment yearFragment;

    private FragmentManager fragmentManager;

    /**
     * Must run before setupFragments, because new fragments are built with this date; when there
     * is no intent, the current date formatted by DateUtils is used.
     */
    private void readDateExtra() {
        Intent extra = getIntent();
        if (extra != null) {
            date = extra.getStringExtra("date");
        } else {
            date = DateUtils.format(new Date());
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_step_detail;
    }

    /**
     * Reuses fragments that the FragmentManager restored under the tags step0 to step3, and adds
     * only those not yet added, since adding an added fragment again throws IllegalStateException.
     * All four are hidden in the same transaction, so nothing shows until showFragment picks one.
     */
    private void setupFragments(){
        fragmentManager = getSupportFragmentManager();
        dayFragment = findOrCreateFragment(0);
        weekFragment = findOrCreateFragment(1);
        monthFragment = findOrCreateFragment(2);
        yearFragment = findOrCreateFragment(3);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!dayFragment.isAdded()) transaction.add(ViewIds.rl_container, dayFragment, "step" + 0);
        if (!weekFragment.isAdded()) transaction.add(ViewIds.rl_container, weekFragment, "step" + 1);
        if (!monthFragment.isAdded()) transaction.add(ViewIds.rl_container, monthFragment, "step" + 2);
        if (!yearFragment.isAdded()) transaction.add(ViewIds.rl_container, yearFragment, "step" + 3);
        transaction.hide(dayFragment);
        transaction.hide(weekFragment);
        transaction.hide(monthFragment);
        transaction.hide(yearFragment);
        transaction.commit();
    }

    /**
     * The lookup must use the same "step" + type form as the add calls; for example, type 2 looks
     * for "step2". A miss creates a new page with the current date field.
     */
    private StepDayFragment findOrCreateFragment(int type) {
        StepDayFragment fragment = (StepDayFragment) fragmentManager.findFragmentByTag("step" + type);
        return fragment != null ? fragment : StepDayFragment.newInstance(date, type);
    }

    /**
     * Hides every page first so that at most one stays visible; a type outside 0 to 3 leaves all
     * four hidden. Needs setupFragments to have filled the fragment fields.
     */
    private void showFragment(int type){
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

    @Override
    protected void initData(final Bundle savedInstanceState) {
        // Order matters: the date must be read before the fragments are created, and the fragments
        // must exist before showFragment touches them.
        readDateExtra();
        setupFragments();
        // dayRadioButton is assigned in initEvent, which must have run already. showFragment(0) is
        // also called directly, because setChecked fires no change event when the button is
        // already checked.
        dayRadioButton.setChecked(true);
        showFragment(0);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected void initEvent() {
        ivBack = findViewById(ViewIds.iv_back);
        ivBack.setOnClickListener(this);

        radioGroup = findViewById(ViewIds.rg_sleep);
        dayRadioButton = findViewById(ViewIds.rb_day);
        // Checked ids map to the same type numbers used for the fragment tags, from 0 for day to 3
        // for year.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ViewIds.rb_day) {
                    showFragment(0);
                } else if (checkedId == ViewIds.rb_week) {
                    showFragment(1);
                } else if (checkedId == ViewIds.rb_month) {
                    showFragment(2);
                } else if (checkedId == ViewIds.rb_year) {
                    showFragment(3);
                }
            }
        });
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ViewIds.iv_back) {
            finish();
        }
    }

    public static void start(Context context, String date){
        Intent intent = new Intent();
        intent.setClass(context, StepDetailActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);

    }

    public void updateAllFragments(int type, String date){
        dayFragment.jumpToDate(type,date);
        weekFragment.jumpToDate(type,date);
        monthFragment.jumpToDate(type,date);
        yearFragment.jumpToDate(type,date);
    }
}
