package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;

import com.cylalia.lib_core.http.bean.PlanDetail;

/**
 * A plan the user has joined.
 */
public class PlanDetailActivity extends DiscoverDetailActivity {

    public static void start(Context context, PlanDetail planDetail) {
        open(context, PlanDetailActivity.class, planDetail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        PlanDetail plan = readData(PlanDetail.class);
        show(plan == null ? null : plan.getTitle(), null);
    }
}
