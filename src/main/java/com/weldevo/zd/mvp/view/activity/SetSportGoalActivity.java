/*
 * Lets the user pick a goal for the sport type passed in the launching intent and then start that
 * sport. Three SetSportGoalFragment pages sit in a ViewPager with a SlidingTabLayout over it,
 * labelled distance, duration and heat. Each page reports edits back through onChangeValue, which
 * keeps the last goal type and value. The start button opens a non-cancelable dialog. "Later"
 * passes the sport type and stored goal to SportCountdownActivity and closes this screen; the
 * other button runs the keep-alive whitelist helper and stays here.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.weldevo.zd.R;
import com.cylalia.lib_core.adapter.SportViewPagerAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.mvp.view.fragment.SetSportGoalFragment;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.keeplive.IntentWrapper;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;

import java.util.ArrayList;

public class SetSportGoalActivity extends BaseActivity implements SetSportGoalFragment.OnChangeGoalListener {

    private ViewPager mViewPager;
    private SlidingTabLayout tabLayout;

    /**
     * Rebuilt on every press of the start button; the field only lets the button lambdas dismiss
     * the dialog they belong to.
     */
    private AlertDialogBuilder mChooseBackgroundLocationDialog;

    //用户选择的运动类型
    private int mType = 0;
    //用户运动目标类型,默认是距离目标
    private int mGoalType = 1001;
    //用户运动目标的value，默认是空
    private String mGoalValue = "";

    /**
     * The "type" extra key must match the one read in initData, or the sport type falls back to 0.
     */
    public static void startSetSportGoalActivity(Context context, int type){
        Intent intent = new Intent(context, SetSportGoalActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initEvent() {
        mViewPager = (ViewPager) findViewById(R.id.set_goal_viewPager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.set_goal_slidingTabLayout);
        findViewById(R.id.set_sport_goal_start_sport).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        setToolbarTitle(getString(R.string.string_set_goal));

        if (intent != null){
            // A missing extra leaves mType at 0.
            mType = intent.getIntExtra("type", 0);
        }

        String[] title = {getString(R.string.string_distance), getString(R.string.string_duration), getString(R.string.string_heat)};
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Pages are added in the same order as the titles, so tab index 0, 1 and 2 carry goal
        // types 1001, 1002 and 1003. Because 1001 is also mGoalType's default, a user who edits
        // nothing starts with goal type 1001 and an empty value.
        fragments.add(SetSportGoalFragment.newInstance(mType, 1001));
        fragments.add(SetSportGoalFragment.newInstance(mType, 1002));
        fragments.add(SetSportGoalFragment.newInstance(mType, 1003));

        SportViewPagerAdapter adapter = new SportViewPagerAdapter(getSupportFragmentManager(), title, fragments);
        mViewPager.setAdapter(adapter);
        tabLayout.setViewPager(mViewPager, title, this, fragments);

    }

    @Override
    public void onChangeValue(int type, String value) {
        // Whichever page reported last wins. A value typed on the distance tab is replaced once
        // the duration tab reports.
        mGoalType = type;
        mGoalValue = value;
        LogUtil.i(getClass().getSimpleName(), "type = " + mGoalType + " ; value = " + mGoalValue);
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        if (view.getId() == R.id.set_sport_goal_start_sport){
            chooseBackgroundLocationDialog();
        }
    }
    /**
     * 是否添加后台定位弹框
     */
    private void chooseBackgroundLocationDialog() {
        mChooseBackgroundLocationDialog = new AlertDialogBuilder(context).build();
        mChooseBackgroundLocationDialog
                .setTitle(getString(R.string.string_tip));
        mChooseBackgroundLocationDialog.setMessage(getString(R.string.string_go_to_background_location_tip));
        mChooseBackgroundLocationDialog.setPositiveButton(getString(R.string.string_go_to_set), v -> {
            IntentWrapper.whiteListMatters(this,getString(R.string.app_keepAlive, getString(R.string.app_name)));
            mChooseBackgroundLocationDialog.dismiss();
        });
        mChooseBackgroundLocationDialog.setNegativeButton(getString(R.string.string_later), v -> {
            // Sends whatever onChangeValue last stored, which may still be the defaults (1001 and
            // ""). finish() then removes this screen from the back stack.
            SportCountdownActivity.start(SetSportGoalActivity.this, mType, mGoalType, mGoalValue);
            mChooseBackgroundLocationDialog.dismiss();
            finish();
        });
        // Back and outside taps cannot close the dialog, so one of the two buttons must be chosen.
        mChooseBackgroundLocationDialog.setCancelable(false);
        mChooseBackgroundLocationDialog.show();
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_sport_goal;
    }
}
