/*
 * Lets the user pick six daily goals from wheel pickers and keeps each one in SPUtils under its
 * own key. initData writes into the labels that initEvent looks up, so it relies on initEvent
 * having run first. A tap on a row reaches onClickView, which builds that row's picker once
 * through goalPicker and then shows it. Confirming a choice stores the number and rewrites the
 * row's label. For the step and sleep goals only, it also posts an EventMessage.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.SPUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily goals: steps, sleep, and walking, running, cycling and climbing. Each is stored through
 * SPUtils; a new step or sleep goal is announced (receive_change_step_goal /
 * receive_change_sleep_goal), and the watch takes the step goal with the user info it is sent.
 */
public class GoalSettingActivity extends BaseActivity<BasePresenter2> {

    /**
     * Value labels for the six rows, found in initEvent. initData writes each one at start, and
     * its picker's confirm callback writes it after that.
     */
    private TextView mStepGoalTv;
    private TextView mSleepGoalTv;
    private TextView mWalkGoalTv;
    private TextView mRunGoalTv;
    private TextView mCyclingGoalTv;
    private TextView mClimbGoalTv;

    /**
     * One picker per row, null until that row is first tapped. Once built it is kept, so its list
     * and the saved goal it opens at are worked out only once per screen instance.
     */
    private OptionsPickerView mPvGoalOptions;
    private OptionsPickerView mPvSleepGoalOptions;
    private OptionsPickerView mPvWalkGoalOptions;
    private OptionsPickerView mPvRunGoalOptions;
    private OptionsPickerView mPvCyclingGoalOptions;
    private OptionsPickerView mPvClimbGoalOptions;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GoalSettingActivity.class));
    }

    /**
     * No presenter: the screen reads and writes SPUtils itself.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_goal_setting;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * Every goal row's outer layout routes its taps to onClickView. The matching TextView inside
     * the row only shows the current value.
     */
    @Override
    protected void initEvent() {
        mStepGoalTv = findViewById(ViewIds.gs_step);
        mSleepGoalTv = findViewById(ViewIds.gs_sleep);
        mWalkGoalTv = findViewById(ViewIds.gs_walk);
        mRunGoalTv = findViewById(ViewIds.gs_run);
        mCyclingGoalTv = findViewById(ViewIds.gs_cycling);
        mClimbGoalTv = findViewById(ViewIds.gs_climb);
        findViewById(ViewIds.gs_step_layout).setOnClickListener(this);
        findViewById(ViewIds.gs_sleep_layout).setOnClickListener(this);
        findViewById(ViewIds.gs_walk_layout).setOnClickListener(this);
        findViewById(ViewIds.gs_run_layout).setOnClickListener(this);
        findViewById(ViewIds.gs_cycling_layout).setOnClickListener(this);
        findViewById(ViewIds.gs_climb_layout).setOnClickListener(this);
    }

    /**
     * Each goal is read from SPUtils with a default: steps 10000, sleep 8 hours, and 5000 for
     * walk, run, cycling and climb. Walk, run, cycling and climb reuse the step-goal format string.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_goal_setting));
        // Each label formats the stored number into its string, and a goal never saved shows its
        // default. For example, with no step_goal saved the label shows 10000.
        mStepGoalTv.setText(getString(StringResourceIds.string_step_goal_value, (int) SPUtils.get(context, "step_goal", 10000)));
        mSleepGoalTv.setText(getString(StringResourceIds.string_sleep_goal_value, (int) SPUtils.get(context, "sleep_goal", 8)));
        mWalkGoalTv.setText(getString(StringResourceIds.string_step_goal_value, (int) SPUtils.get(context, "walk_goal", 5000)));
        mRunGoalTv.setText(getString(StringResourceIds.string_step_goal_value, (int) SPUtils.get(context, "run_goal", 5000)));
        mCyclingGoalTv.setText(getString(StringResourceIds.string_step_goal_value, (int) SPUtils.get(context, "cycling_goal", 5000)));
        mClimbGoalTv.setText(getString(StringResourceIds.string_step_goal_value, (int) SPUtils.get(context, "climb_goal", 5000)));
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();
        if (id == ViewIds.gs_step_layout) {
            // The step picker offers 1000..50000 in steps of 1000; the default 10000 is at index 9.
            if (mPvGoalOptions == null) {
                mPvGoalOptions = goalPicker("step_goal", 10000, range(1000, 50000, 1000), mStepGoalTv,
                        StringResourceIds.string_step_goal_value, StringResourceIds.string_step_goal_unit, "receive_change_step_goal");
            }
            // show() reopens the cached picker, so a second tap neither rebuilds it nor reads
            // SPUtils again.
            mPvGoalOptions.show();
        } else if (id == ViewIds.gs_sleep_layout) {
            // The sleep picker offers 1..18 hours; the default of 8 sits at index 7.
            if (mPvSleepGoalOptions == null) {
                mPvSleepGoalOptions = goalPicker("sleep_goal", 8, range(1, 18, 1), mSleepGoalTv,
                        StringResourceIds.string_sleep_goal_value, StringResourceIds.string_sleep_goal_unit, "receive_change_sleep_goal");
            }
            mPvSleepGoalOptions.show();
        } else if (id == ViewIds.gs_walk_layout) {
            // Walk, run, cycling and climb share one list: 3000..100000 in steps of 500, and post
            // no event.
            if (mPvWalkGoalOptions == null) {
                // Each of these lists holds (100000 - 3000) / 500 + 1 = 195 values, so the default
                // 5000 sits at index 4.
                mPvWalkGoalOptions = goalPicker("walk_goal", 5000, range(3000, 100000, 500), mWalkGoalTv,
                        StringResourceIds.string_step_goal_value, StringResourceIds.string_walk_goal_unit, null);
            }
            mPvWalkGoalOptions.show();
        } else if (id == ViewIds.gs_run_layout) {
            // The run, cycling and climb rows differ from walk only in their key, label and title
            // string.
            if (mPvRunGoalOptions == null) {
                mPvRunGoalOptions = goalPicker("run_goal", 5000, range(3000, 100000, 500), mRunGoalTv,
                        StringResourceIds.string_step_goal_value, StringResourceIds.string_run_goal_unit, null);
            }
            mPvRunGoalOptions.show();
        } else if (id == ViewIds.gs_cycling_layout) {
            if (mPvCyclingGoalOptions == null) {
                mPvCyclingGoalOptions = goalPicker("cycling_goal", 5000, range(3000, 100000, 500), mCyclingGoalTv,
                        StringResourceIds.string_step_goal_value, StringResourceIds.string_cycling_goal_unit, null);
            }
            mPvCyclingGoalOptions.show();
        } else if (id == ViewIds.gs_climb_layout) {
            if (mPvClimbGoalOptions == null) {
                mPvClimbGoalOptions = goalPicker("climb_goal", 5000, range(3000, 100000, 500), mClimbGoalTv,
                        StringResourceIds.string_step_goal_value, StringResourceIds.string_climb_goal_unit, null);
            }
            mPvClimbGoalOptions.show();
        }
    }

    /**
     * Builds from, from + step and so on, up to and including to; range(1, 18, 1) gives 18 values.
     * A step that does not divide the span stops at the last value below to. from > to gives an
     * empty list, and step must be positive or the loop never ends.
     */
    private static List<Integer> range(int from, int to, int step) {
        List<Integer> items = new ArrayList<>();
        for (int i = from; i <= to; i = i + step) {
            items.add(i);
        }
        return items;
    }

    /**
     * A picker over items that stores the chosen goal under key, shows it in view, and posts
     * event when there is one.
     */
    private OptionsPickerView goalPicker(String key, int defaultGoal, List<Integer> items, TextView view,
                                         int valueFormat, int title, String event) {
        // The saved goal is read once, here, to place the wheel. For example, a stored run_goal of
        // 6000 gives items.indexOf(6000) = (6000 - 3000) / 500 = 6.
        int goal = (int) SPUtils.get(context, key, defaultGoal);
        // options1 is the chosen index into items; the other wheels are unused because setPicker
        // receives a single list.
        OptionsPickerView picker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            // The value is saved before the label changes and before the event is posted, so
            // anything handling the event already finds the new goal in SPUtils.
            SPUtils.put(context, key, items.get(options1));
            view.setText(getString(valueFormat, items.get(options1)));
            // Walk, run, cycling and climb pass null here, so for them a choice only saves and
            // relabels.
            if (event != null) {
                EventBus.getDefault().post(new EventMessage(event));
            }
        })
                .setCancelText(getString(StringResourceIds.cancel))
                .setSubmitText(getString(StringResourceIds.sure))
                .setTitleText(getString(title))
                .setContentTextSize(20)
                .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                .setSelectOptions(items.indexOf(goal))
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(getResources().getColor(ColorRes.color_888888))
                .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                .setTextColorCenter(getResources().getColor(ColorRes.color_2A2A2A))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .build();
        // Loads items into the single wheel; the index given to setSelectOptions above refers to
        // this list.
        picker.setPicker(items);
        return picker;
    }
}
