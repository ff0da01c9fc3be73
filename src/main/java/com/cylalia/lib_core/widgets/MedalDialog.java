package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.lib_core.adapter.MedalListAdapter;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.tool.DateUtils;

/**
 * One earned medal: its icon, how many times it was earned and the day it was earned (its record
 * time, in milliseconds). Close (iv_close) and
 * share (tv_share) go to one click listener, which tells them apart by id.
 */
public class MedalDialog {
    private final Activity activity;
    private final MedalData medalData;
    private final int num;
    private Dialog dialog;
    private View.OnClickListener clickListener;

    /**
     * The icon and the count are the same in both unit systems, so metric is not needed here.
     */
    public MedalDialog(Activity activity, MedalData medalData, int num, boolean metric) {
        this.activity = activity;
        this.medalData = medalData;
        this.num = num;
    }

    public MedalDialog build() {
        View view = LayoutInflater.from(activity).inflate(LayoutRes.view_medal_dialog, null);
        ((ImageView) view.findViewById(ViewIds.iv_img)).setImageResource(MedalListAdapter.iconOf(medalData.getIconId()));
        ((TextView) view.findViewById(ViewIds.tv_value)).setText(activity.getString(StringResourceIds.st_medal_count, num));
        ((TextView) view.findViewById(ViewIds.tv_date)).setText(DateUtils.formatTime(medalData.getRecordTime() / 1000, "yyyy-MM-dd"));
        View.OnClickListener forward = v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        };
        view.findViewById(ViewIds.iv_close).setOnClickListener(forward);
        view.findViewById(ViewIds.tv_share).setOnClickListener(forward);
        dialog = new Dialog(activity, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
