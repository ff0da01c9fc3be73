/*
 * Shows one wheel of goal values for a sport and reports each selection to the host activity.
 * newInstance stores the sport type and goal type as arguments. initData reads them, fills
 * mStringList for the goal type, starts the wheel at the middle entry and sizes it to the screen.
 * The host activity must implement OnChangeGoalListener, since onAttach casts it. The host
 * receives (goalType, value) when the wheel changes and again when the fragment becomes visible to
 * the user.
 */
package com.weldevo.zd.mvp.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.weldevo.zd.R;
import com.cylalia.lib_core.base.BaseFragment;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.WindowUtils;
import com.weldevo.zd.widgets.CustomerNumberPicker;

import java.util.ArrayList;
import java.util.List;

public class SetSportGoalFragment extends BaseFragment {

    /**
     * Wheel labels, filled in initData; the select listener and setUserVisibleHint share the
     * current position through mSelectStart, an index into this list.
     */
    private final List<String> mStringList = new ArrayList<>();
    private CustomerNumberPicker mWheelView;
    private int sportType;
    private int goalType;
    private OnChangeGoalListener mListener;
    private int mSelectStart = 0;

    public static SetSportGoalFragment newInstance(int sportType, int goalType) {
        SetSportGoalFragment fragment = new SetSportGoalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sportType", sportType);
        bundle.putInt("goalType", goalType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void onFragmentHidden() {
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults apply only to missing keys; with no arguments at all both fields stay 0, no
            // list is filled and the wheel is given an empty list.
            sportType = bundle.getInt("sportType", 2);
            goalType = bundle.getInt("goalType", 1001);
        }
        LogUtil.d(this.getClass().getSimpleName(), "sportType = " + sportType + " ; goalType = " + goalType);

        // Goal types other than 1001, 1002 and 1003 leave the list empty and the selection at 0.
        switch (goalType) {
            case 1001:
                initDistance();
                break;
            case 1002:
                initDuration();
                break;
            case 1003:
                initCalorie();
                break;
            default:
                break;
        }

        mWheelView.setData(mStringList);
        mWheelView.setSelected(mSelectStart);
        mWheelView.setOnSelectListener(s -> {
            // indexOf keeps the stored index in step with the shown label; the distance and
            // calorie labels are unique, so their first match is the selected entry.
            mSelectStart = mStringList.indexOf(s);
            if (mListener != null) {
                mListener.onChangeValue(goalType, s);
            }
        });

        // Height leaves room for the status bar (held in navigationBarHeight) and three 50dp rows;
        // e.g. a 2000px screen, an 80px status bar and 150px rows give 1550px. Width is 80% of the
        // screen, so 864px on a 1080px screen.
        int navigationBarHeight = ImmersionBar.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = mWheelView.getLayoutParams();
        layoutParams.height = WindowUtils.getScreenHeight(context)
                - navigationBarHeight - WindowUtils.dipToPx(context, 50) * 3;
        layoutParams.width = WindowUtils.getScreenWight(context) * 8 / 10;
        mWheelView.setLayoutParams(layoutParams);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible resends the current selection, so the host holds the value of the page
        // now shown even if the wheel was never moved.
        if (isVisibleToUser && mListener != null) {
            mListener.onChangeValue(goalType, mStringList.get(mSelectStart));
        }
    }

    @Override
    protected void initViews(Bundle mSavedInstanceState) {
        mWheelView = rootView.findViewById(R.id.set_sport_goal_wheelView);
    }

    @Override
    protected IPresenter createPresenter() {
        // nothing to do
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_sport_goal;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement OnChangeGoalListener;
        // the reference is cleared in onDetach, so no callback reaches a detached activity.
        mListener = (OnChangeGoalListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnChangeGoalListener {
        void onChangeValue(int goalType, String goalValue);
    }

    /**
     * 公里数
     */
    private void initDistance() {
        // Gives 0.50, then 1.00 to 19.00 (20 labels), then four fixed larger values: 24 labels,
        // with start index 12, which is "12.00".
        for (int i = 0; i < 20; i++) {
            if (i == 0) {
                mStringList.add("0.50");
            } else {
                mStringList.add(i + ".00");
            }
        }
        mStringList.add("21.0975");
        mStringList.add("42.195");
        mStringList.add("100.00");
        mStringList.add("168.00");
        mSelectStart = mStringList.size() / 2;
    }

    /**
     * 时长
     */
    private void initDuration() {
        // 30 durations starting at 300 s in 300 s steps, up to 9000 s, each formatted by
        // DateUtils.getTime; start index 15 is 4800 s.
        int mSecond = 300;
        for (int i = 0; i < 30; i++) {
            mStringList.add(DateUtils.getTime(mSecond + i * 5 * 60));
        }
        mSelectStart = mStringList.size() / 2;
    }

    /**
     * 卡路里
     */
    private void initCalorie() {
        // 30 values from 50 to 1500 in steps of 50; start index 15 is 800.
        int mCalorie = 50;
        for (int i = 0; i < 30; i++) {
            mStringList.add((mCalorie + i * 50) + "");
        }
        mSelectStart = mStringList.size() / 2;
    }
}
