/*
 * Entry screen of a sleep-adjust flow with only a back button and a next button: back finishes it,
 * and next opens SleepAdjustSetActivity. It uses no presenter, hides the shared toolbar and draws
 * an immersive status bar with dark text and icons over a color_write navigation bar.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;

import com.cylalia.lib_core.base.BasePresenter2;

public class SleepAdjustActivity extends BaseActivity {
    private ImageButton backButton;

    private Button nextButton;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sleep_adjust;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initStatusBar() {
        // Base setup runs first; the bar built here replaces immersionBar, and init() applies it.
        super.initStatusBar();
        immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Returns null because the screen only finishes or navigates and needs no presenter.
        return null;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initEvent() {
        backButton = (ImageButton) findViewById(ViewIds.ib_back);
        nextButton = (Button) findViewById(ViewIds.btn_next);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.ib_back) {
            finish();
        } else if (id == ViewIds.btn_next) {
            SleepAdjustSetActivity.launch(context);
        }


    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }



    /**
     * Opened with no extras; the next screen needs nothing from here.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SleepAdjustActivity.class);
        context.startActivity(intent);
    }
}
