package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.WeightPresenter;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mvp.contract.ConnectionView;

/**
 * The weight records, newest first, with the running plan's target, and a field to add today's
 * weight in kg, and a plan (target weight and weeks) to start, or the running plan to end.
 * WeightPresenter answers through ConnectionView: showConnectionStates gives the plans and the
 * records, showConnected / showDisconnected tell that a new record was kept (uploaded, or only saved
 * on the phone), showPairFailed / showScanning that a new plan was, resetConnection / showPairSuccess
 * that the plan was ended (on the server too, or only on the phone).
 */
public class WeightActivity extends BaseBluetoothDataActivity implements ConnectionView {

    private TextView currentText;
    private TextView targetText;
    private EditText weightInput;
    private LinearLayout listLayout;
    private TextView emptyText;
    private EditText planTargetInput;
    private EditText planWeeksInput;
    private TextView planButton;
    private WeightPlan runningPlan;
    private double currentWeight;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WeightActivity.class));
    }

    @Override
    protected BasePresenter createPresenter() {
        return new WeightPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weight;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        currentText = findViewById(R.id.weight_current);
        targetText = findViewById(R.id.weight_target);
        weightInput = findViewById(R.id.weight_input);
        listLayout = findViewById(R.id.weight_list);
        emptyText = findViewById(R.id.weight_empty);
        findViewById(R.id.weight_add).setOnClickListener(this);
        planTargetInput = findViewById(R.id.weight_plan_target);
        planWeeksInput = findViewById(R.id.weight_plan_weeks);
        planButton = findViewById(R.id.weight_plan);
        planButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.string_weight));
        ((WeightPresenter) presenter).getWeightPlans();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.weight_plan) {
            onPlanClick();
        } else if (v.getId() == R.id.weight_add) {
            double value = number(weightInput);
            if (value <= 0) {
                showMessage(getString(R.string.weight_input_hint));
                return;
            }
            Weight weight = new Weight();
            weight.setMid(UserOperationManager.get().getUid());
            weight.setTimestamp(System.currentTimeMillis() / 1000);
            weight.setWeight(value);
            weightInput.setText("");
            ((WeightPresenter) presenter).uploadWeight(weight);
        }
    }

    private static double number(EditText input) {
        try {
            return Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Ends the running plan, or starts one from now towards the target over the weeks given. */
    private void onPlanClick() {
        long now = System.currentTimeMillis() / 1000;
        if (runningPlan != null) {
            runningPlan.setEndTime(now);
            ((WeightPresenter) presenter).endWeightPlan(runningPlan);
            return;
        }
        double target = number(planTargetInput);
        int weeks = (int) number(planWeeksInput);
        if (target <= 0 || weeks <= 0) {
            showMessage(getString(R.string.weight_plan_target_hint));
            return;
        }
        WeightPlan plan = new WeightPlan();
        plan.setMid(UserOperationManager.get().getUid());
        plan.setStartTime(now);
        plan.setPlanTime(weeks * 7L);
        plan.setEndTime(now + weeks * 7L * 24 * 3600);
        plan.setWeight(currentWeight);
        plan.setTargetWeight(target);
        planTargetInput.setText("");
        planWeeksInput.setText("");
        ((WeightPresenter) presenter).uploadWeightPlan(plan);
    }

    @Override
    public void showConnectionStates(List plans, List weights) {
        List<Weight> records = weights == null ? new ArrayList<>() : new ArrayList<Weight>(weights);
        records.sort(Comparator.comparingLong(Weight::getTimestamp).reversed());
        listLayout.removeAllViews();
        emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        String unit = getString(R.string.weight_unit);
        currentWeight = records.isEmpty() ? 0 : records.get(0).getWeight();
        currentText.setText(records.isEmpty() ? "--" : currentWeight + " " + unit);
        for (Weight record : records) {
            TextView row = new TextView(this);
            row.setText(DateUtils.formatTimestamp(record.getTimestamp(), DateUtils.DATE) + "  " + record.getWeight() + " " + unit);
            listLayout.addView(row);
        }
        // plans come sorted by start time: the last one runs until its end time
        runningPlan = plans == null || plans.isEmpty() ? null : (WeightPlan) plans.get(plans.size() - 1);
        if (runningPlan != null && runningPlan.getEndTime() <= System.currentTimeMillis() / 1000) {
            runningPlan = null;
        }
        targetText.setText(runningPlan != null ? runningPlan.getTargetWeight() + " " + unit : "--");
        planButton.setText(runningPlan != null ? R.string.weight_plan_end : R.string.weight_plan_start);
    }

    /** A new record was uploaded and saved. */
    @Override
    public void showConnected() {
        ((WeightPresenter) presenter).getWeightPlans();
    }

    /** A new record could not be uploaded; it is saved on the phone. */
    @Override
    public void showDisconnected() {
        ((WeightPresenter) presenter).getWeightPlans();
    }

    @Override
    public void showConnecting() {
        ((WeightPresenter) presenter).getWeightPlans();
    }

    @Override
    public void stopScan() {
        ((WeightPresenter) presenter).getWeightPlans();
    }

    /** A new plan could not be uploaded; it is saved on the phone. */
    @Override
    public void showScanning() {
        ((WeightPresenter) presenter).getWeightPlans();
    }

    /** A new plan was uploaded and saved. */
    @Override
    public void showPairFailed() {
        ((WeightPresenter) presenter).getWeightPlans();
    }

    /** The plan was ended on the phone; the server did not take it. */
    @Override
    public void showPairSuccess() {
        ((WeightPresenter) presenter).getWeightPlans();
    }

    /** The plan was ended on the server and on the phone. */
    @Override
    public void resetConnection() {
        ((WeightPresenter) presenter).getWeightPlans();
    }
}
