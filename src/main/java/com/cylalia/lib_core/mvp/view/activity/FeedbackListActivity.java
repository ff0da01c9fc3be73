/*
 * Lists the user's feedback threads, reloading on every onResume, which includes coming back from
 * AddFeedbackActivity. The load goes through FeedbackPresenter2.showFeedback, and the result
 * returns through the HealthSummaryView callbacks. showSummaryChart delivers the list and
 * showSummaryError a failure, and both hide the loading indicator and update the empty view. The
 * adapter holds the same list object that the callbacks refill in place.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.FeedbackListAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.help.FeedbackInfo;
import com.cylalia.lib_core.mvp.presenter.FeedbackPresenter2;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.FeedbackControlView;
import mvp.contract.HealthSummaryView;

/**
 * The user's feedback threads, each with its reply state and last activity; the list is loaded
 * each time the screen shows. A new feedback is written from the toolbar.
 */
public class FeedbackListActivity extends BaseBluetoothDataActivity<FeedbackControlView> implements HealthSummaryView {

    /**
     * The same instance is handed to the adapter, so it must be changed in place and followed by a
     * notify, never replaced.
     */
    private final List<FeedbackInfo> feedbacks = new ArrayList<>();
    private FeedbackListAdapter adapter;
    private View emptyView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackListActivity.class));
    }

    @Override
    protected FeedbackControlView createPresenter() {
        return new FeedbackPresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_feedback_list;
    }

    @Override
    protected void initEvent() {
        RecyclerView recyclerView = findViewById(ViewIds.rv_list);
        emptyView = findViewById(ViewIds.rl_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built in initEvent, before onResume starts a load whose callback notifies it.
        adapter = new FeedbackListAdapter(this, feedbacks);
        recyclerView.setAdapter(adapter);
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setText(getString(StringResourceIds.app_feed_back));
        // The toolbar click reaches onClickView through this activity.
        toolbarRight.setOnClickListener(this);
    }

    /** A new feedback (AddFeedbackActivity); the list shows it on return. */
    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.toolbar_right) {
            AddFeedbackActivity.start(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_feedback));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on each resume and hidden again by either result callback.
        showLoading();
        presenter.showFeedback();
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    /** The feedback list arrived. */
    @Override
    public void showSummaryChart(List weekList) {
        hideLoading();
        // The old rows are cleared first, so a reload replaces the list; a null list leaves it
        // empty.
        feedbacks.clear();
        if (weekList != null) {
            feedbacks.addAll(weekList);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(feedbacks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The list could not be loaded. */
    @Override
    public void showSummaryError() {
        hideLoading();
        // On failure the rows from an earlier load stay, and the empty view shows only if nothing
        // was loaded before.
        emptyView.setVisibility(feedbacks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The other HealthSummaryView callbacks do nothing on this screen.
     */
    @Override
    public void showSummaryItem(String number) {
    }

    @Override
    public void showSummaryValue(String destruction) {
    }

    @Override
    public void showSummaryEmpty() {
    }

    @Override
    public void showSummaryTitle(String sleep) {
    }

    @Override
    public void showSummaryList(List list) {
    }

    @Override
    public void showSummaryLoading() {
    }

    @Override
    public void clearSummary() {
    }

    @Override
    public void refreshSummary() {
    }

    @Override
    public void showUploadedFileUrl(String url) {
    }
}
