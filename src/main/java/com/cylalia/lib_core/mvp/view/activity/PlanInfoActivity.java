/*
 * Shows a plan through PlanDetailActivity.showPlan with no click listener, so its rows cannot be
 * played here, plus a button that asks the presenter to join the plan by id and title. When the
 * join succeeds, the plan is marked as in-plan, opened in PlanDetailActivity, and this screen
 * finishes; a failed join only shows a message.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import android.content.Context;
import android.os.Bundle;

import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.mvp.presenter.TrainingPresenter;

import mvp.contract.TrainingView;

/**
 * A plan the user has not joined yet: its days, and the button that joins it; once joined, the
 * plan opens as the user's (PlanDetailActivity).
 */
public class PlanInfoActivity extends DiscoverDetailActivity<TrainingPresenter> implements TrainingView {

    /**
     * Kept from initData so that onPlanJoined can mark and pass on the same object.
     */
    private PlanDetail plan;

    public static void start(Context context, PlanDetail planDetail) {
        open(context, PlanInfoActivity.class, planDetail);
    }

    @Override
    protected TrainingPresenter createPresenter() {
        return new TrainingPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        plan = readData(PlanDetail.class);
        PlanDetailActivity.showPlan(this, plan, null);
        showButton(getString(StringResourceIds.app_join_plan),
                v -> presenter.joinPlan(new JoinPlanRequest(plan.getId(), plan.getTitle())));
    }

    @Override
    public void onPlanJoined(int count) {
        plan.setInPlan(true);
        PlanDetailActivity.start(context, plan);
        finish();
    }

    @Override
    public void onJoinPlanFailed() {
        showMessage(getString(StringResourceIds.query_plan_fail));
    }
}
