package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;

/**
 * Shown by the health home's menstrual card while no last period day is saved: it tells what the
 * assistant does and opens MenstrualAssistantActivity, which asks for the last period day, the
 * period length and the cycle length.
 */
public class FemaleGuideActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FemaleGuideActivity.class));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_female_guide;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.female_guide_start).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.string_menstrual_assistant));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.female_guide_start) {
            MenstrualAssistantActivity.start(context);
            finish();
        }
    }
}
