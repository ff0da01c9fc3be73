/*
 * Shows the breathing exercises of one discover page and opens a tapped one. initViews reads the
 * page's type and id, builds the list over items and hands the range to presenter.setActionRange.
 * showCourseList converts the received entries to DiscoverBreath rows, a tap sends that row's id
 * to requestBreathInfo, and showBreathInfo starts BreathActivity. showCourseEmpty is the only
 * failure callback that ends the loading state; the other CourseView callbacks are empty.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.discover.DiscoverBreatheAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreath;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.mvp.view.activity.BreathActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.ActionView;
import mvp.contract.CourseView;

/**
 * The breathing page of the discover home (page type 2): the page's exercises in a list. Tapping
 * one asks the presenter for it by id, and the result opens the breathing screen.
 */
public class BreathFragment extends BaseBluetoothDataFragment<ActionView> implements CourseView {
    private DiscoverBreatheAdapter adapter;
    private final List items = new ArrayList();
    /**
     * The page type and id come from the arguments; both stay 0 when no arguments are set, and
     * both are sent to the presenter in initViews.
     */
    private int type;
    private int id;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_noise;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(ViewIds.rcy_list_noise);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            id = bundle.getInt("id");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DiscoverBreatheAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnChildItemClickListener(new DiscoverBreatheAdapter.OnBreatheClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                // Ignores a position past the list's end; the cast holds because showCourseList
                // converts every entry to DiscoverBreath.
                if (position < items.size()) {
                    // Closed by showBreathInfo on success or by showCourseEmpty on failure.
                    showLoading();
                    presenter.requestBreathInfo(((DiscoverBreath) items.get(position)).getId());
                }
            }
        });
        // Called after the adapter exists, since showCourseList redraws through it.
        presenter.setActionRange(type, id);
    }

    @Override
    public void showCourseList(List list) {
        // The page's items come as the tab info's entries; the row reads them as breathing items.
        items.clear();
        // A null list still clears the old rows and leaves the page empty.
        if (list != null) {
            // One Gson instance serves the whole batch. Each entry is written to a JSON tree and
            // read back as DiscoverBreath, so its field names must match that class, and fields
            // absent from the entry keep their defaults.
            Gson gson = new Gson();
            for (Object item : list) {
                items.add(gson.fromJson(gson.toJsonTree(item), DiscoverBreath.class));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showBreathInfo(DiscoverBreathInfo breathInfo) {
        hideLoading();
        BreathActivity.start(context, breathInfo);
    }

    @Override
    public void showCourseEmpty() {
        // A failed request closes the loading state from the tap.
        hideLoading();
    }

    @Override
    protected ActionView createPresenter() {
        // DiscoverPresenter gets this fragment as its view, so its results reach the callbacks
        // here.
        return new DiscoverPresenter(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void onFragmentHidden() {
    }

    /**
     * The callbacks below are empty on this page, so their results are dropped.
     */
    @Override
    public void showCourseLoading() {
    }

    @Override
    public void showCourse(CourseData courseData) {
    }

    @Override
    public void showPlanDetail(PlanDetail planDetail) {
    }

    @Override
    public void showHealthIntro(HealthIntroduceInfo info) {
    }

    @Override
    public void showDiscoverIndex(DiscoverIndex discoverIndex) {
    }

    @Override
    public void showDiscoverList(ArrayList list) {
    }

    @Override
    public void hideCourseLoading() {
    }

    @Override
    public void showSleepMusic(SleepMusicInfo sleepMusicInfo) {
    }

    @Override
    public void showCourseError() {
    }

    @Override
    public void hideCourseError() {
    }

    @Override
    public void refreshCourse() {
    }

    @Override
    public void clearCourse() {
    }

    @Override
    public void resumeCourse() {
    }

    @Override
    public void showWarmUp(WarmUpDetail warmUpDetail) {
    }

    @Override
    public void finishCourse() {
    }

    @Override
    public void showActionList(ActionList actionList) {
    }

    @Override
    public void showDiscoverResponse(DiscoverResponse response) {
    }

    @Override
    public void showCourseTimeout() {
    }
}
