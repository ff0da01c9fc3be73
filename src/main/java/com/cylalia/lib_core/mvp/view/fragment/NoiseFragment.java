/*
 * Shows a non-scrolling two-column grid of items the presenter delivers through showCourseList,
 * and opens the sleep-music player for a tapped item. The fragment arguments type and id set the
 * presenter's action range once the views are built. A tap shows the loading state and asks the
 * presenter for sleep music by the item's id. The loading state is hidden again by showSleepMusic,
 * which then starts SleepMusicPlayActivity, or by showCourseError. Most other CourseView callbacks
 * do nothing here.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.discover.NoiseAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTabInfo;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.mvp.view.activity.SleepMusicPlayActivity;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.ActionView;
import mvp.contract.CourseView;

public class NoiseFragment extends BaseBluetoothDataFragment<ActionView> implements CourseView {
    protected String tag = NoiseFragment.class.getSimpleName();
    private NoiseAdapter adapter;
    protected RelativeLayout rootLayout;
    protected FrameLayout bannerContainer;
    private RecyclerView recyclerView;
    /**
     * Read from the arguments with a default of 1. When there are no arguments at all they stay at
     * the int default of 0.
     */
    private int type;
    private int id;
    /**
     * The same list instance is handed to NoiseAdapter, so showCourseList changes it in place and
     * then notifies the adapter.
     */
    private List items;
    private boolean loaded = false;
    private long timestamp = 0L;

    @Override
    protected void initEvents() {
    }

    @Override
    protected void onFragmentHidden() {
    }

    @Override
    public void showActionList(ActionList actionList) {}

    @Override
    public void clearCourse() {
    }

    @Override
    public void showCourseTimeout() {
    }

    @Override
    public void refreshCourse() {
    }

    @Override
    public void showSleepMusic(SleepMusicInfo sleepMusicInfo) {

        // Ends the loading state started by the item click before leaving for the player.
        hideLoading();

        SleepMusicPlayActivity.startPlayActivity(context, sleepMusicInfo);

    }

    @Override
    public void showCourse(CourseData courseData) {

    }

    @Override
    public void showWarmUp(WarmUpDetail warmUpDetail) {
    }

    @Override
    public void showPlanDetail(PlanDetail planDetail) {

    }

    @Override
    public void resumeCourse() {
    }

    @Override
    public void showCourseList(List list) {
        // Clearing first means a null or empty response empties the grid instead of keeping old
        // items.
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishCourse() {
    }

    @Override
    public void showCourseEmpty() {
    }

    @Override
    public void showCourseError() {
        // Without this the loading state started by an item click would stay shown when the
        // request fails.
        hideLoading();
    }

    @Override
    public void hideCourseError() {
    }

    @Override
    public void showCourseLoading() {
    }

    @Override
    public void hideCourseLoading() {
    }

    @Override
    public void showDiscoverResponse(DiscoverResponse discoverResponse) {
    }

    @Override
    public void showDiscoverIndex(DiscoverIndex discoverIndex) {
    }

    @Override
    public void showDiscoverList(ArrayList arrayList) {
    }

    @Override
    public void showHealthIntro(HealthIntroduceInfo healthIntroduceInfo) {
    }

    @Override
    public void showBreathInfo(DiscoverBreathInfo breathInfo) {
    }

    @Override
    protected ActionView createPresenter() {
        // DiscoverPresenter must implement ActionView, since the presenter is cast to it for
        // setActionRange and requestSleepMusic.
        return new DiscoverPresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_noise;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootLayout = rootView.findViewById(ViewIds.rl_container);
        bannerContainer = rootView.findViewById(ViewIds.banner_container_noise);

        recyclerView = rootView.findViewById(ViewIds.rcy_list_noise);

        // With no arguments bundle, type and id keep 0 rather than the getInt fallback of 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 1);
            id = bundle.getInt("id", 1);
        }

        items = new ArrayList();
        // Two columns with vertical scrolling disabled, so the grid is laid out in full inside its
        // parent.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new NoiseAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new NoiseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The bounds check drops clicks on positions that no longer exist after the list
                // was replaced.
                if (items != null && position < items.size()) {

                    showLoading();

                    // Every item is assumed to be a DiscoverTabInfo, and its id is what the
                    // sleep-music request is made with.
                    DiscoverTabInfo tabInfo = (DiscoverTabInfo) items.get(position);

                    ((ActionView) presenter).requestSleepMusic(tabInfo.getId());
                }
            }
        });

        ((ActionView) presenter).setActionRange(type, id);

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
