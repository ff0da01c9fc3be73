/*
 * Second step of the sleep-adjust flow: a wheel lists the whole numbers 1 to 90, and next passes
 * the selected one to SleepBreathActivity as minutes. Views are bound in initEvent and the wheel
 * is filled in initData, so initEvent must run first. Status bar and toolbar setup match
 * SleepAdjustActivity.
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
import com.cylalia.lib_core.widgets.pickerview.contrarywind.view.WheelView;

import com.cylalia.lib_core.base.BasePresenter2;

import com.cylalia.lib_core.adapter.WheelArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class SleepAdjustSetActivity extends BaseActivity {
    private ImageButton backButton;

    private Button nextButton;
    private WheelView wheelView;
    /**
     * Holds autoboxed Integers 1 to 90 in wheel order, so index n maps to the value n + 1.
     */
    List items;


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sleep_adjust_set;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // wheelView is assigned in initEvent; this method relies on that having run.
        wheelView.setDividerColor(getResources().getColor(ColorRes.cl_adjust_thumb));
        wheelView.setTextColorOut(getResources().getColor(ColorRes.cl_adjust_wheel));
        wheelView.setTextColorCenter(getResources().getColor(ColorRes.white));
        // 循环与否
        wheelView.setCyclic(false);

        // Ninety entries, 1 to 90 inclusive; because the wheel is non-cyclic, it stops at either
        // end instead of wrapping.
        items = new ArrayList<>();
        for (int i = 1; i <= 90; i++) {
            items.add(i);
        }
        WheelArrayAdapter adapter = new WheelArrayAdapter(items);
        wheelView.setAdapter(adapter);
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initEvent() {
        backButton = (ImageButton) findViewById(ViewIds.ib_back);
        wheelView = (WheelView) findViewById(ViewIds.options1);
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
            // The current wheel index picks the value from items, so index 0 gives 1 and index 89
            // gives 90; the (int) cast unboxes the stored Integer.
            Object o = items.get(wheelView.getCurrentItem());
            int minute = (int) o;
            SleepBreathActivity.launch(context,minute);
        }


    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }



    /**
     * Started without extras; the chosen minutes are passed on only from this screen's next
     * button.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SleepAdjustSetActivity.class);
        context.startActivity(intent);
    }
}
