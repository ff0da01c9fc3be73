/*
 * Shows each AI record of the user as one row with its date and time. It reuses the sport cloud
 * traces layout and hides that layout's keyword field and button. initData sets the presenter's
 * range, and the presenter answers through showList.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylalia.lib_core.bean.dao.AiRecordData;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.mvp.presenter.ListLoadPresenter;
import com.cylalia.lib_core.tool.DateUtils;

import contract.ListLoadView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The watch's AI assistant; the device tab opens it in question-and-answer mode. It lists the
 * user's AI records, newest first (ListLoadPresenter, the first page of 20).
 */
public class AIActivity extends BaseActivity<ListLoadPresenter> implements ListLoadView {

    /** Question-and-answer mode. */
    public static final int MODE_QA = 1;

    /**
     * The mode travels as the "mode" extra; MODE_QA is the value the class defines.
     */
    public static void start(Context context, int mode) {
        context.startActivity(new Intent(context, AIActivity.class).putExtra("mode", mode));
    }

    @Override
    protected int getLayoutId() {
        // A shared list layout; initEvent hides the parts this screen doesn't use.
        return LayoutRes.activity_sport_cloud_traces;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.setSyncRange(0, 20);
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_ai_qa));
        findViewById(ViewIds.et_keyword).setVisibility(View.GONE);
        findViewById(ViewIds.btn_opt).setVisibility(View.GONE);
    }

    @Override
    public void showList(List list) {
        List<String> rows = new ArrayList<>();
        for (Object item : list) {
            // Each item must be an AiRecordData or the cast throws; its timestamp is seconds,
            // multiplied into milliseconds for Date.
            rows.add(DateUtils.formatDateTime(new Date(((AiRecordData) item).getTimestamp() * 1000L)));
        }
        ((ListView) findViewById(ViewIds.lv_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The empty label shows only when there are no rows, and the list is hidden by nothing
        // else.
        findViewById(ViewIds.tv_list_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected ListLoadPresenter createPresenter() {
        return new ListLoadPresenter(this);
    }
}
