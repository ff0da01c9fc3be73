/*
 * Hosts one of two dial-history fragments in a shared container, with no presenter. initEvent
 * picks the starting page from SettingsManager.isSyncing: when set, the radio group is shown and
 * the first fragment opens; otherwise only a title is shown and the second fragment opens. Radio
 * checks and view clicks all go through showFragment, which records the visible index in
 * selectedIndex so the previous fragment can be hidden on the next switch.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.mvp.view.fragment.DialHistoryFreeFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialHistoryPayFragment;
import com.cylalia.lib_core.tool.SettingsManager;

import com.cylalia.lib_core.base.BasePresenter2;

public class DialHistoryActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private AppCompatTextView titleView;
    /**
     * Index 0 holds DialHistoryPayFragment and index 1 DialHistoryFreeFragment; both are built
     * with the activity and reused, and each index also serves as that fragment's tag.
     */
    private final Fragment[] fragments = new Fragment[]{new DialHistoryPayFragment(), new DialHistoryFreeFragment()};
    /**
     * Starts at 0, so the first showFragment call hides fragments[0] before showing the requested
     * one.
     */
    private int selectedIndex;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialHistoryActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_history;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    protected void initStatusBar() {
        immersionBar = ImmersionBar.with(this);
        // debugMode selects dark bars with light icons; otherwise the bars are white with dark
        // icons.
        if (SettingsManager.debugMode) {
            immersionBar.statusBarColor(ColorRes.color_toolbar_bg).statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarColor(ColorRes.white).statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.fitsSystemWindows(true).init();
    }

    @Override
    protected void initEvent() {
        radioGroup = findViewById(ViewIds.rg_dial);
        titleView = findViewById(ViewIds.tv_title);
        findViewById(ViewIds.iv_back).setOnClickListener(this);
        if (SettingsManager.isSyncing) {
            radioGroup.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            showFragment(0);
        } else {
            radioGroup.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            showFragment(1);
        }
        // Any checked id other than tv_my_dial falls through to index 1.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == ViewIds.tv_my_dial) {
                showFragment(0);
            } else {
                showFragment(1);
            }
        });
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    public void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added only when it is not attached and no fragment is registered under
        // the same tag, so switching back and forth only toggles visibility instead of stacking
        // copies in fl_contain.
        if (!fragments[index].isAdded() && getSupportFragmentManager().findFragmentByTag(String.valueOf(index)) == null) {
            transaction.add(ViewIds.fl_contain, fragments[index], String.valueOf(index));
        }
        // When index equals selectedIndex, as in the first showFragment(0), the hide and show run
        // in order within one transaction, so the fragment ends up visible.
        transaction.hide(fragments[selectedIndex]);
        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, at the price of the switch possibly not surviving a restore.
        transaction.show(fragments[index]).commitAllowingStateLoss();
        selectedIndex = index;
        afterTabSwitch();
    }

    private void afterTabSwitch() {}

    @Override
    public void onClickView(View v) {
        int id = v.getId();
        // Each id maps to a fixed page index; iv_back closes the screen instead.
        if (id == ViewIds.tv_my_dial) {
            showFragment(1);
        } else if (id == ViewIds.tv_dial_market) {
            showFragment(0);
        } else if (id == ViewIds.iv_back) {
            finish();
        }
    }
}
