/*
 * Lets the user pick a daily step goal on a SeekBar, where progress 0 means 5000, shows the goal
 * as text and keeps it in goal for getGoal(). The constructor keeps the starting goal. build()
 * maps the goal to a progress, wires the bar to update goal and the text, and creates the Dialog.
 * The positive view runs the caller's handler and then closes, so the handler can still read the
 * chosen value through getGoal().
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * build() must run before setGoal(), setPositiveClickListener(), show() or dismiss(), because the
 * views and the Dialog are created there.
 */
public class StepGoalDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private RelativeLayout rootLayout;
    private TextView valueView;
    private SeekBar goalSeekBar;
    private TextView posView;

    /**
     * Holds the exact value passed in until the bar moves; after that it is always 5000 plus a
     * multiple of 1000.
     */
    private int goal;

    public StepGoalDialog(Context context, int goal) {
        this.context = context;
        this.goal = goal;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public StepGoalDialog build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_step_goal_dialog, null);

        rootLayout = view.findViewById(ViewIds.rl_bg);
        valueView = view.findViewById(ViewIds.tv_value);
        valueView.setText("" + goal);
        goalSeekBar = view.findViewById(ViewIds.sb_goal);
        // Integer division rounds toward zero, so 8500 gives progress 3, which becomes 8000 once
        // the bar moves. The listener is attached after this call, so the initial goal and text
        // stay exactly as passed. Values below 5000 give a negative progress, which the SeekBar
        // clamps to its minimum.
        int value = (goal - 5000) / 1000;
        goalSeekBar.setProgress(value);
        // 设置 SeekBar 的 OnSeekBarChangeListener 监听器，用于监听 SeekBar 的滑块变化事件
        goalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // onProgressChanged 方法会在 SeekBar 的滑块数值变化时被调用，每一格对应1000步
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 根据滑块数值更新目标值
                int newProgress = progress * 1000 + 5000;
                goal = newProgress;
                valueView.setText("" + goal);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        posView = view.findViewById(ViewIds.tv_pos);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public int getGoal() {
        return goal;
    }

    public StepGoalDialog setPositiveClickListener(View.OnClickListener listener) {
        posView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler runs before dismiss, so getGoal() still returns the value shown.
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    public void setGoal(int goal) {
        this.goal = goal;
        valueView.setText("" + this.goal);
        // Here the listener is already attached, so if the progress changes it fires and rounds
        // goal down to the bar's step; for example, 8500 becomes 8000. If the progress is
        // unchanged, the exact value stays.
        int value = (this.goal - 5000) / 1000;
        goalSeekBar.setProgress(value);
    }

    public void show() {
        dialog.show();
    }
}
