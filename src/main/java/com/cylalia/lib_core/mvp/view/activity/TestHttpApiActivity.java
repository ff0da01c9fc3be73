/*
 * Test screen that lists HTTP API entries through TestHttpApiAdapter; tapping an entry opens
 * TestHttpRequestActivity with that entry's second value as the api key. There is no presenter,
 * and all setup happens in initEvent.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.TestHttpApiAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.Pair;

import com.cylalia.lib_core.base.BasePresenter2;

public class TestHttpApiActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Built when the field is set, so it already exists when initEvent attaches it and sets its
     * listener.
     */
    private TestHttpApiAdapter adapter = new TestHttpApiAdapter();

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestHttpApiActivity.class));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_test_http_api;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        setToolbarTitle("test");
        recyclerView = findViewById(ViewIds.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setListener(this::onApiSelected);
    }

    /**
     * Casts the pair's second value to String, and that value becomes the "api" extra of the
     * request screen.
     */
    private void onApiSelected(int position, Pair data) {
        TestHttpRequestActivity.start(context,(String) data.getSecond());
    }
}
