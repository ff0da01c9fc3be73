/*
 * Shows one health metric in three tabs, day, week and month. startHealthDetailActivity passes the
 * metric as the "type" extra; initEvent reads it and sets the selected-tab text colour, then
 * initData sets the title and gives SegmentTabLayout three HealthDetailFragment instances built
 * from that type and tab indexes 0, 1 and 2. The toolbar back button and the hardware back key are
 * forwarded to a single listener that a fragment can register. createPresenter returns null.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.weldevo.zd.R;
import com.cylalia.lib_core.base.BaseActivity;
import com.weldevo.zd.mvp.Contract.HealthDetailContract;
import com.weldevo.zd.mvp.view.fragment.HealthDetailFragment;

import java.util.ArrayList;

/**
 * 健康详情页面
 */
public class HealthDetailActivity extends BaseActivity {

    /**
     * Type codes sent as the "type" extra and forwarded unchanged to
     * HealthDetailFragment.newInstance; initEvent and initData each branch on them.
     */
    public static final int TYPE_STEP = 101;
    public static final int TYPE_SLEEP = 102;
    public static final int TYPE_HEART = 103;
    public static final int TYPE_BLOOD = 104;
    public static final int TYPE_OXYGEN = 105;

    private SegmentTabLayout mSegmentTabLayout;
    /**
     * Becomes TYPE_STEP when the extra is missing. If getIntent() returns null it stays 0, which
     * matches no branch, so no colour or title is set.
     */
    private int mType;
    //fragment 返回回调
    private OnFragmentBackListener mOnFragmentBackListener;

    /**
     * 打开健康详情页面
     *
     * @param context context
     * @param type    健康数据类型
     */
    public static void startHealthDetailActivity(Context context, int type) {
        Intent intent = new Intent(context, HealthDetailActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected HealthDetailContract.IHealthDetailPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_detail;
    }

    @Override
    protected void initEvent() {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", TYPE_STEP);
        }
        mSegmentTabLayout = (SegmentTabLayout) findViewById(R.id.health_detail_tabLayout);
        // A value outside 101–105 keeps the layout's default selected-text colour.
        switch (mType) {
            case TYPE_STEP:
                mSegmentTabLayout.setTextSelectColor(ContextCompat.getColor(context, R.color.color_step_tab_text_active));
                break;
            case TYPE_SLEEP:
                mSegmentTabLayout.setTextSelectColor(ContextCompat.getColor(context, R.color.color_sleep_tab_text_active));
                break;
            case TYPE_HEART:
                mSegmentTabLayout.setTextSelectColor(ContextCompat.getColor(context, R.color.color_heart_tab_text_active));
                break;
            case TYPE_BLOOD:
                mSegmentTabLayout.setTextSelectColor(ContextCompat.getColor(context, R.color.color_pressure_tab_text_active));
                break;
            case TYPE_OXYGEN:
                mSegmentTabLayout.setTextSelectColor(ContextCompat.getColor(context, R.color.color_oxygen_tab_text_active));
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (mType == TYPE_STEP) {
            setToolbarTitle(getString(R.string.string_step));
        } else if (mType == TYPE_SLEEP) {
            setToolbarTitle(getString(R.string.string_sleep));
        } else if (mType == TYPE_HEART) {
            setToolbarTitle(getString(R.string.string_heart));
        } else if (mType == TYPE_BLOOD) {
            setToolbarTitle(getString(R.string.string_blood));
        } else if (mType == TYPE_OXYGEN) {
            setToolbarTitle(getString(R.string.string_oxygen));
        }
        // List order must match the tab titles below: index 0 is day, 1 is week and 2 is month.
        ArrayList<Fragment> fragmentList = new ArrayList<>(3);
        fragmentList.add(HealthDetailFragment.newInstance(mType, 0));
        fragmentList.add(HealthDetailFragment.newInstance(mType, 1));
        fragmentList.add(HealthDetailFragment.newInstance(mType, 2));
        mSegmentTabLayout.setTabData(new String[]{getString(R.string.string_day),
                        getString(R.string.string_week),
                        getString(R.string.string_month)}, this,
                R.id.health_detail_frameLayout, fragmentList);
        // The screen always opens on the day tab.
        mSegmentTabLayout.setCurrentTab(0);
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, and then the registered listener, if any, is told about the
        // back tap.
        if (v.getId() == R.id.back) {
            if (mOnFragmentBackListener != null) {
                mOnFragmentBackListener.onBackPressed();
            }
        }
    }

    /**
     * 点击手机返回键回调
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not run here. With no
        // listener set, pressing back on this screen does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOnFragmentBackListener != null) {
                mOnFragmentBackListener.onBackPressed();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface OnFragmentBackListener {
        /**
         * 返回按钮点击事件回调
         */
        void onBackPressed();
    }

    /**
     * Only one listener is held, so a new call replaces the previous one and passing null clears
     * it.
     */
    public void setOnFragmentBackListener(OnFragmentBackListener listener) {
        mOnFragmentBackListener = listener;
    }
}
