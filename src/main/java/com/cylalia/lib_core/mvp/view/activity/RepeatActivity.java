package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.WeekCheckAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

import java.util.ArrayList;

/**
 * The repeat days of a reminder: the week's days ("1" selected, "0" not) to tick; the toolbar's
 * save hands the ticked days back under "data" to the screen that asked.
 */
public class RepeatActivity extends BaseActivity<BasePresenter2> {
    private final WeekCheckAdapter adapter = new WeekCheckAdapter();

    public static void launch(Activity activity, ArrayList<String> days, int requestCode) {
        Intent intent = new Intent(activity, RepeatActivity.class);
        intent.putStringArrayListExtra("data", days);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_repeat;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_repeat));
        RecyclerView list = findViewById(ViewIds.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setText(getString(StringResourceIds.string_save));
        toolbarRight.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter.setSelectedDays(getIntent().getStringArrayListExtra("data"));
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        if (view.getId() == ViewIds.toolbar_right) {
            Intent result = new Intent();
            result.putStringArrayListExtra("data", adapter.getSelectedDays());
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }
}
