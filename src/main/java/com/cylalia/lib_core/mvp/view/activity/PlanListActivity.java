/*
 * Shows a titled list of the user's history plans: initData sets the title and asks the presenter
 * for them, onHistoryPlanLoaded fills rows with their titles, and a row click loads that plan's
 * detail by plan id. A loaded detail is marked as in-plan and opened in PlanDetailActivity, while
 * a failed detail load hides the loading indicator and reuses the history failure message.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.mvp.presenter.TrainingPresenter;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.TrainingView;

/**
 * The training plans screen the sport tab's "more" button opens: the plans the user has joined;
 * a click loads the plan and opens it.
 */
public class PlanListActivity extends DiscoverDetailActivity<TrainingPresenter> implements TrainingView {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PlanListActivity.class));
    }

    @Override
    protected TrainingPresenter createPresenter() {
        return new TrainingPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        show(getString(StringResourceIds.app_plan_list), null);
        presenter.loadHistoryPlan();
    }

    @Override
    public void onHistoryPlanLoaded(HistoryPlan historyPlan) {
        // A null list becomes empty, giving no rows. The click lambda captures this same list, so
        // a row position indexes the plan whose title it shows.
        List<JoinPlanRequest> plans = historyPlan.getList() == null ? new ArrayList<>() : historyPlan.getList();
        List<String> rows = new ArrayList<>();
        for (JoinPlanRequest plan : plans) {
            rows.add(plan.getTitle());
        }
        showList(rows, (parent, view, position, id) -> {
            showLoading();
            presenter.loadPlanDetail(plans.get(position).getPlanId());
        });
    }

    @Override
    public void onHistoryPlanFailed() {
        showMessage(getString(StringResourceIds.query_plan_fail));
    }

    @Override
    public void onPlanDetailLoaded(PlanDetail planDetail) {
        hideLoading();
        planDetail.setInPlan(true);
        PlanDetailActivity.start(context, planDetail);
    }

    @Override
    public void onPlanDetailFailed() {
        hideLoading();
        onHistoryPlanFailed();
    }
}
