package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Sets the walking goal: the steps within one hour that make it count as a walking hour, from 50
 * to 1000 in steps of 50. builder() must run before the other calls, because the views and the
 * Dialog are created there.
 */
public class WalkGoalDialog {
    private static final int MIN_GOAL = 50;
    private static final int GOAL_STEP = 50;
    private static final int MAX_GOAL = 1000;

    private final Context context;
    private Dialog dialog;
    private TextView valueView;
    private TextView posView;

    private int goal;

    public WalkGoalDialog(Context context, int goal) {
        this.context = context;
        this.goal = goal;
    }

    public WalkGoalDialog builder() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_step_goal_dialog, null);
        RelativeLayout rootLayout = view.findViewById(ViewIds.rl_bg);
        TextView titleView = view.findViewById(ViewIds.tv_title);
        titleView.setText(context.getString(StringResourceIds.string_walk_goal_unit));
        valueView = view.findViewById(ViewIds.tv_value);
        valueView.setText("" + goal);
        SeekBar goalSeekBar = view.findViewById(ViewIds.sb_goal);
        goalSeekBar.setMax((MAX_GOAL - MIN_GOAL) / GOAL_STEP);
        // Set before the listener, so the goal passed in is kept as it is: 100 gives progress 1.
        goalSeekBar.setProgress((goal - MIN_GOAL) / GOAL_STEP);
        goalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                goal = progress * GOAL_STEP + MIN_GOAL;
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
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /** The listener of the confirm button (ViewIds.tv_pos); it dismisses the dialog itself. */
    public void setOnClickListener(View.OnClickListener listener) {
        posView.setOnClickListener(listener);
    }

    public int getGoal() {
        return goal;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
