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
 * weight in kg. WeightPresenter answers through ConnectionView: showConnectionStates gives the plans
 * and the records, showConnected / showDisconnected tell that a new record was kept (uploaded, or
 * only saved on the phone).
 */
public class WeightActivity extends BaseBluetoothDataActivity implements ConnectionView {

    private TextView currentText;
    private TextView targetText;
    private EditText weightInput;
    private LinearLayout listLayout;
    private TextView emptyText;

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
        if (v.getId() == R.id.weight_add) {
            double value;
            try {
                value = Double.parseDouble(weightInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (value <= 0) {
                showMessage(getString(R.string.weight_input_hint));
                return;
            }
            Weight weight = new Weight();
            weight.setMid(UserOperationManager.get().getUid());
            weight.setTimestamp(System.currentTimeMillis() / 1000);
            weight.setWeight(value);
            weightInput.setText("");
            ((WeightPresenter) presenter).uploadWeight2(weight);
        }
    }

    @Override
    public void showConnectionStates(List plans, List weights) {
        List<Weight> records = weights == null ? new ArrayList<>() : new ArrayList<Weight>(weights);
        records.sort(Comparator.comparingLong(Weight::getTimestamp).reversed());
        listLayout.removeAllViews();
        emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        String unit = getString(R.string.weight_unit);
        currentText.setText(records.isEmpty() ? "--" : records.get(0).getWeight() + " " + unit);
        for (Weight record : records) {
            TextView row = new TextView(this);
            row.setText(DateUtils.formatTimestamp(record.getTimestamp(), DateUtils.DATE) + "  " + record.getWeight() + " " + unit);
            listLayout.addView(row);
        }
        // plans come sorted by start time: the last one is the running plan
        if (plans != null && !plans.isEmpty()) {
            WeightPlan plan = (WeightPlan) plans.get(plans.size() - 1);
            targetText.setText(plan.getTargetWeight() + " " + unit);
        } else {
            targetText.setText("--");
        }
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

    @Override
    public void showScanning() {
    }

    @Override
    public void showPairFailed() {
    }

    @Override
    public void showPairSuccess() {
    }

    @Override
    public void resetConnection() {
    }
}
