/*
 * Lets the user pick six daily goals from wheel pickers, store each through SPUtils under its own
 * key, and push most of them to a connected device. initView binds the six value labels and routes
 * taps on their rows to onClick, which opens the matching picker. initData fills the labels from
 * stored values or defaults. Each picker is built on its first tap and then cached, which fixes
 * its option list and first selection at that point. On confirm, a picker's callback stores the
 * value, rewrites the label and, when the BLE connect state is 2, syncs the target through
 * BleProfileManager; the step and sleep callbacks also post an EventBus MessageEvent.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.BluetoohTjdChat;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.tool.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoalSettingActivity extends BaseActivity {


    /**
     * Static launcher: starts this screen from any Context with an explicit Intent and no extras.
     */
    public static void startGoalSettingActivity(Context context) {
        Intent intent = new Intent(context, GoalSettingActivity.class);
        context.startActivity(intent);
    }


    /**
     * Value labels, one per goal row. The matching choose* callback rewrites each one after a
     * confirmed pick, so the label shows what was just stored.
     */
    private TextView mStepGoalTv;
    private TextView mSleepGoalTv;
    private TextView mWalkGoalTv;
    private TextView mRunGoalTv;
    private TextView mCyclingGoalTv;
    private TextView mClimbGoalTv;

    @Override
    protected int getLayout() {
        return R.layout.activity_goal_setting;
    }

    /**
     * The click listener goes on the row layouts, not on the value labels. Their IDs are the ones
     * onClick switches on, so a new goal row needs both a listener here and a case there.
     */
    @Override
    protected void initView() {
        mStepGoalTv = findViewById(R.id.step_goal_setting);
        mSleepGoalTv = findViewById(R.id.sleep_goal_setting);
        mWalkGoalTv = findViewById(R.id.walk_goal_setting);
        mRunGoalTv = findViewById(R.id.run_goal_setting);
        mCyclingGoalTv = findViewById(R.id.cycling_goal_setting);
        mClimbGoalTv = findViewById(R.id.climb_goal_setting);
        findViewById(R.id.step_goal_setting_layout).setOnClickListener(this);
        findViewById(R.id.sleep_goal_setting_layout).setOnClickListener(this);
        findViewById(R.id.walk_goal_setting_layout).setOnClickListener(this);
        findViewById(R.id.run_goal_setting_layout).setOnClickListener(this);
        findViewById(R.id.cycling_goal_setting_layout).setOnClickListener(this);
        findViewById(R.id.climb_goal_setting_layout).setOnClickListener(this);
    }

    /**
     * Runs after initView, since it writes into the labels bound there.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.string_goal_setting));
        // The defaults given to SPUtils.get here are 10000 for steps, 8 for sleep and 5000 for the
        // other four. They must match the defaults in the choose* methods, or a label and its
        // picker's preselection disagree until the first save. The int cast holds for the values
        // this class stores, because each put stores an Integer taken from a picker list.
        mStepGoalTv.setText(getString(R.string.string_step_goal_value, (int) SPUtils.get(mContext, "step_goal", 10000)));
        mSleepGoalTv.setText(getString(R.string.string_sleep_goal_value, (int) SPUtils.get(mContext, "sleep_goal", 8)));
        // The walk, run, cycling and climb labels reuse the step value format string; only the
        // sleep label has its own format.
        mWalkGoalTv.setText(getString(R.string.string_step_goal_value, (int) SPUtils.get(mContext, "walk_goal", 5000)));
        mRunGoalTv.setText(getString(R.string.string_step_goal_value, (int) SPUtils.get(mContext, "run_goal", 5000)));
        mCyclingGoalTv.setText(getString(R.string.string_step_goal_value, (int) SPUtils.get(mContext, "cycling_goal", 5000)));
        mClimbGoalTv.setText(getString(R.string.string_step_goal_value, (int) SPUtils.get(mContext, "climb_goal", 5000)));
    }

    /**
     * No presenter: everything this screen does happens directly in the activity.
     */
    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. An ID not listed below gets no extra handling here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.step_goal_setting_layout:
                chooseStepGoal();
                break;
            case R.id.sleep_goal_setting_layout:
                chooseSleepGoal();
                break;
            case R.id.walk_goal_setting_layout:
                chooseWalkGoal();
                break;
            case R.id.run_goal_setting_layout:
                chooseRunGoal();
                break;
            case R.id.cycling_goal_setting_layout:
                chooseCyclingGoal();
                break;
            case R.id.climb_goal_setting_layout:
                chooseClimbGoal();
                break;
        }
    }

    /**
     * Picker cache, one per goal. Each stays null until its row is first tapped, then is reused
     * instead of rebuilt for the rest of the activity's life.
     */
    private OptionsPickerView mPvGoalOptions;
    private OptionsPickerView mPvSleepGoalOptions;
    private OptionsPickerView mPvWalkGoalOptions;
    private OptionsPickerView mPvRunGoalOptions;
    private OptionsPickerView mPvCyclingGoalOptions;
    private OptionsPickerView mPvClimbGoalOptions;

    /**
     * Builds the step picker once, with 50 options from 1000 to 50000 in steps of 1000,
     * preselected at the stored goal. The default 10000 sits at index (10000 - 1000) / 1000 = 9.
     */
    private void chooseStepGoal() {
        if (mPvGoalOptions == null) {
            // Read only while the picker is being built. Because the picker is cached, a goal
            // changed elsewhere later does not move this picker's initial selection.
            final int step_goal = (int) SPUtils.get(mContext, "step_goal", 10000);
            // The confirm lambda captures this list and uses it to turn the chosen wheel index
            // back into a goal value. A stored goal that is not on this grid, such as 1500, makes
            // indexOf return -1.
            List<Integer> items = new ArrayList<>();
            for (int i = 1000; i <= 50000; i = i + 1000) {
                items.add(i);
            }
            // Confirm callback. Only options1 is read, because the picker has a single column. The
            // value is saved before the event is posted, so it is already in SPUtils when
            // subscribers receive receive_change_step_goal.
            mPvGoalOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                SPUtils.put(mContext, "step_goal", items.get(options1));
                mStepGoalTv.setText(getString(R.string.string_step_goal_value, items.get(options1)));
                // The device sync is tried only when getConnectState() returns 2. In any other
                // state the new goal exists only in SPUtils until something else sends it.
                if (BleProfileManager.getInstance().getConnectState() == 2) {
                    // Device type 6 receives the step goal through synUserInfo, together with
                    // height and weight from UserOperationManager. Type 9 uses getAtkSendCommand
                    // and every other type uses getSendCommand, both with target kind 0. Kind 0 is
                    // the step code in this class; walk uses 1, run 2, cycling 3 and climb 4.
                    if (BleProfileManager.getInstance().getDeviceType() == 6) {
                        BluetoohTjdChat.getInstance().synUserInfo(items.get(options1), UserOperationManager.get().getHeight(), UserOperationManager.get().getWeight());
                    } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                        BleProfileManager.getInstance().getAtkSendCommand().syncSportTarget(items.get(options1), 0);
                    } else {
                        BleProfileManager.getInstance().getSendCommand().syncSportTarget(items.get(options1), 0);
                    }
                }
                // Posted whether or not a device was connected, so subscribers are told of the
                // change even when nothing was sent.
                EventBus.getDefault().post(new MessageEvent("receive_change_step_goal"));
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_step_goal_unit))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(items.indexOf(step_goal))
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false) //设置显示标签
                    .setOutSideColor(0x00000000)
                    .build();
            // setPicker receives the same list the callback indexes, which keeps each wheel
            // position aligned with items.get(options1).
            mPvGoalOptions.setPicker(items);
        }
        // Called on every tap, whether the picker was just built or taken from the cache.
        mPvGoalOptions.show();
    }

    /**
     * Sleep picker with 18 options, 1 to 18. The default 8 sits at index 7. Unlike the other
     * goals, confirming only stores the value, relabels and posts receive_change_sleep_goal;
     * nothing is sent to a device.
     */
    private void chooseSleepGoal() {
        if (mPvSleepGoalOptions == null) {
            final int sleep_goal = (int) SPUtils.get(mContext, "sleep_goal", 8);
            List<Integer> items = new ArrayList<>();
            for (int i = 1; i <= 18; i = i + 1) {
                items.add(i);
            }
            mPvSleepGoalOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                SPUtils.put(mContext, "sleep_goal", items.get(options1));
                // Uses the sleep-specific format string, unlike the four sport labels.
                mSleepGoalTv.setText(getString(R.string.string_sleep_goal_value, items.get(options1)));
                EventBus.getDefault().post(new MessageEvent("receive_change_sleep_goal"));
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_sleep_goal_unit))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(items.indexOf(sleep_goal))
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false) //设置显示标签
                    .setOutSideColor(0x00000000)
                    .build();
            mPvSleepGoalOptions.setPicker(items);
        }
        mPvSleepGoalOptions.show();
    }

    /**
     * Walk picker with 195 options, from 3000 to 100000 in steps of 500. The default 5000 lands at
     * index (5000 - 3000) / 500 = 4. The run, cycling and climb pickers build the same grid and
     * differ only in their key, label, title and the target kind passed to syncSportTarget.
     */
    private void chooseWalkGoal() {
        if (mPvWalkGoalOptions == null) {
            // As with steps, read once at build time to compute the preselected index.
            final int walk_goal = (int) SPUtils.get(mContext, "walk_goal", 5000);
            List<Integer> items = new ArrayList<>();
            for (int i = 3000; i <= 100000; i = i + 500) {
                items.add(i);
            }
            mPvWalkGoalOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                SPUtils.put(mContext, "walk_goal", items.get(options1));
                mWalkGoalTv.setText(getString(R.string.string_step_goal_value, items.get(options1)));
                // When connected, device type 9 goes through getAtkSendCommand and any other type
                // through getSendCommand, with kind 1 for walk. Unlike the step callback, there is
                // no device type 6 branch and no EventBus post.
                if (BleProfileManager.getInstance().getConnectState() == 2 && BleProfileManager.getInstance().getDeviceType() == 9) {
                    BleProfileManager.getInstance().getAtkSendCommand().syncSportTarget(items.get(options1), 1);
                } else if (BleProfileManager.getInstance().getConnectState() == 2) {
                    BleProfileManager.getInstance().getSendCommand().syncSportTarget(items.get(options1), 1);
                }
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_walk_goal_unit))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(items.indexOf(walk_goal))
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false) //设置显示标签
                    .setOutSideColor(0x00000000)
                    .build();
            // Same list the callback indexes, so wheel position and stored value stay aligned.
            mPvWalkGoalOptions.setPicker(items);
        }
        mPvWalkGoalOptions.show();
    }

    /**
     * Run picker: same 3000 to 100000 grid as walk, stored under run_goal, with the default 5000
     * at index 4.
     */
    private void chooseRunGoal() {
        if (mPvRunGoalOptions == null) {
            final int run_goal = (int) SPUtils.get(mContext, "run_goal", 5000);
            List<Integer> items = new ArrayList<>();
            for (int i = 3000; i <= 100000; i = i + 500) {
                items.add(i);
            }
            mPvRunGoalOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                SPUtils.put(mContext, "run_goal", items.get(options1));
                mRunGoalTv.setText(getString(R.string.string_step_goal_value, items.get(options1)));
                // Same connect-state and device-type branching as walk, with target kind 2 for
                // run.
                if (BleProfileManager.getInstance().getConnectState() == 2 && BleProfileManager.getInstance().getDeviceType() == 9) {
                    BleProfileManager.getInstance().getAtkSendCommand().syncSportTarget(items.get(options1), 2);
                } else if (BleProfileManager.getInstance().getConnectState() == 2) {
                    BleProfileManager.getInstance().getSendCommand().syncSportTarget(items.get(options1), 2);
                }
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_run_goal_unit))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(items.indexOf(run_goal))
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false) //设置显示标签
                    .setOutSideColor(0x00000000)
                    .build();
            mPvRunGoalOptions.setPicker(items);
        }
        mPvRunGoalOptions.show();
    }

    /**
     * Cycling picker: same 3000 to 100000 grid, stored under cycling_goal, with the default 5000
     * at index 4.
     */
    private void chooseCyclingGoal() {
        if (mPvCyclingGoalOptions == null) {
            final int cycling_goal = (int) SPUtils.get(mContext, "cycling_goal", 5000);
            List<Integer> items = new ArrayList<>();
            for (int i = 3000; i <= 100000; i = i + 500) {
                items.add(i);
            }
            mPvCyclingGoalOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                SPUtils.put(mContext, "cycling_goal", items.get(options1));
                mCyclingGoalTv.setText(getString(R.string.string_step_goal_value, items.get(options1)));
                // Same connect-state and device-type branching as walk, with target kind 3 for
                // cycling.
                if (BleProfileManager.getInstance().getConnectState() == 2 && BleProfileManager.getInstance().getDeviceType() == 9) {
                    BleProfileManager.getInstance().getAtkSendCommand().syncSportTarget(items.get(options1), 3);
                } else if (BleProfileManager.getInstance().getConnectState() == 2) {
                    BleProfileManager.getInstance().getSendCommand().syncSportTarget(items.get(options1), 3);
                }
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_cycling_goal_unit))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(items.indexOf(cycling_goal))
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false) //设置显示标签
                    .setOutSideColor(0x00000000)
                    .build();
            mPvCyclingGoalOptions.setPicker(items);
        }
        mPvCyclingGoalOptions.show();
    }

    /**
     * Climb picker: same 3000 to 100000 grid, stored under climb_goal, with the default 5000 at
     * index 4.
     */
    private void chooseClimbGoal() {
        if (mPvClimbGoalOptions == null) {
            final int climb_goal = (int) SPUtils.get(mContext, "climb_goal", 5000);
            List<Integer> items = new ArrayList<>();
            for (int i = 3000; i <= 100000; i = i + 500) {
                items.add(i);
            }
            mPvClimbGoalOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                SPUtils.put(mContext, "climb_goal", items.get(options1));
                mClimbGoalTv.setText(getString(R.string.string_step_goal_value, items.get(options1)));
                // Same connect-state and device-type branching as walk, with target kind 4 for
                // climb.
                if (BleProfileManager.getInstance().getConnectState() == 2 && BleProfileManager.getInstance().getDeviceType() == 9) {
                    BleProfileManager.getInstance().getAtkSendCommand().syncSportTarget(items.get(options1), 4);
                } else if (BleProfileManager.getInstance().getConnectState() == 2) {
                    BleProfileManager.getInstance().getSendCommand().syncSportTarget(items.get(options1), 4);
                }
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_climb_goal_unit))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(items.indexOf(climb_goal))
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false) //设置显示标签
                    .setOutSideColor(0x00000000)
                    .build();
            mPvClimbGoalOptions.setPicker(items);
        }
        mPvClimbGoalOptions.show();
    }
}
