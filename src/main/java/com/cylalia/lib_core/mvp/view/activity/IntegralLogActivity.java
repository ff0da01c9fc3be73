/*
 * Shows the user's points log as a paged list that only supports load-more. initEvent binds the
 * views, turns off pull-to-refresh and requests page 1, with a page size of 10, from the
 * presenter. showIntegralLog either replaces or appends rows, updates the points total and turns
 * load-more on or off from the response's next-page flag. showIntegralNone steps pageNum back
 * after a failed page, so pageNum is the state shared by the load-more listener and both
 * callbacks.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.cylalia.lib_core.adapter.IntegralLogItemAdapter;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;

import java.util.List;

@Deprecated
public class IntegralLogActivity extends IntegralBaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private IntegralLogItemAdapter adapter = new IntegralLogItemAdapter();
    private AppCompatTextView valueText;
    private AppCompatImageView backButton;
    /**
     * The last page requested. It is raised before each load-more and lowered again by
     * showIntegralNone when that page returns nothing.
     */
    private int pageNum = 1;


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_integral_log;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        immersionBar.statusBarDarkFont(true).statusBarColor(ColorRes.color_write).fitsSystemWindows(true).init();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initEvent() {
        recyclerView = findViewById(ViewIds.rv_list);
        valueText = findViewById(ViewIds.tv_integral_value);
        backButton = findViewById(ViewIds.iv_back);
        refreshLayout = findViewById(ViewIds.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request. If no data comes back, showIntegralNone
                // undoes the step, so the next load-more asks for the same page again.
                pageNum++;
                requestPage();
            }
        });
        // Pull-to-refresh is disabled, so refreshData runs only once, from initEvent.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        refreshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ViewIds.iv_back) {
            finish();
        }
    }

    private void refreshData() {
        pageNum = 1;
        requestPage();
    }

    private void requestPage() {
        presenter.queryIntegralLog(pageNum, 10);
    }

    @Override
    public void showIntegralLog(IntegralLogResponse response) {
        List<IntegralLogResponse.ListDTO> newList = response.getList();

        // Branches on the page number the response reports, not on pageNum. Page 1 replaces the
        // rows; a later page is appended to the adapter's own list, which then redraws fully.
        if (response.getPageNum() == 1) {
            adapter.setData(newList);
        } else {
            adapter.getData().addAll(newList);
            adapter.notifyDataSetChanged();
        }

        valueText.setText(String.valueOf(response.getPoint()));

        String nextPage = response.getIsNextPage();
        // Only "y" or "Y" keeps load-more on; null or any other value turns it off.
        boolean hasNext = nextPage != null && nextPage.equalsIgnoreCase("y");

        refreshLayout.setEnableLoadMore(hasNext);

        refreshLayout.finishRefresh(true);

        refreshLayout.finishLoadMore(true);
    }
    @Override
    public void showIntegralNone() {
        // Example: a load-more raises pageNum from 2 to 3, the result is empty, and pageNum
        // returns to 2. A pageNum of 1 is never lowered.
        if (pageNum > 1) {
            pageNum--;
        }
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }
}
