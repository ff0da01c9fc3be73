/*
 * Lists the plans of one discover page and opens a tapped plan. initViews reads type and id from
 * the arguments, sets up the list over items and passes the range to presenter.setActionRange.
 * showCourseList converts entries to DiscoverPlan, a tap sends the plan's found id to
 * requestPlanDetail, and showPlanDetail picks the screen. finishCourse is the failure callback
 * that ends the loading state; the other CourseView callbacks are empty.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.discover.DiscoverPlanAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverPlan;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.mvp.view.activity.PlanDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanInfoActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.ActionView;
import mvp.contract.CourseView;

/**
 * The plans page of the discover home (page types 3 and 4): the page's plans in a list. Tapping
 * one asks the presenter for the plan by its found id, and the result opens the plan's screen.
 */
public class ExercisePlanFragment extends BaseBluetoothDataFragment<ActionView> implements CourseView {
    private DiscoverPlanAdapter adapter;
    private final List items = new ArrayList();
    /**
     * Both stay 0 when no arguments are set, and both are sent to the presenter in initViews.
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
        adapter = new DiscoverPlanAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnChildItemClickListener(new DiscoverPlanAdapter.OnPlanClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                // Ignores a position past the list's end; the cast holds because showCourseList
                // converts every entry to DiscoverPlan.
                if (position < items.size()) {
                    // Closed by showPlanDetail on success or by finishCourse on failure.
                    showLoading();
                    // The lookup key is the plan's found id.
                    presenter.requestPlanDetail(((DiscoverPlan) items.get(position)).getFoundId());
                }
            }
        });
        // Called after the adapter exists, since showCourseList redraws through it.
        presenter.setActionRange(type, id);
    }

    @Override
    public void showCourseList(List list) {
        // The page's items come as the tab info's entries; the row reads them as plans.
        items.clear();
        // A null list still clears the old rows and leaves the page empty.
        if (list != null) {
            // One Gson instance serves the whole batch. Each entry is written to a JSON tree and
            // read back as DiscoverPlan, so its field names must match that class, and fields
            // absent from the entry keep their defaults.
            Gson gson = new Gson();
            for (Object item : list) {
                items.add(gson.fromJson(gson.toJsonTree(item), DiscoverPlan.class));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPlanDetail(PlanDetail planDetail) {
        // Loading ends first, so a null plan still closes the loading state and opens nothing.
        hideLoading();
        // A plan the user has joined opens its detail, any other its info screen.
        if (planDetail != null) {
            if (planDetail.isInPlan()) {
                PlanDetailActivity.start(context, planDetail);
            } else {
                PlanInfoActivity.start(context, planDetail);
            }
        }
    }

    @Override
    public void finishCourse() {
        // A failed request closes the loading state from the tap.
        hideLoading();
    }

    @Override
    protected ActionView createPresenter() {
        // DiscoverPresenter gets this fragment as its view, so its results reach these callbacks.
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
     * The callbacks below are empty here, so their results are dropped.
     */
    @Override
    public void showCourseLoading() {
    }

    @Override
    public void showCourse(CourseData courseData) {
    }

    @Override
    public void showBreathInfo(DiscoverBreathInfo breathInfo) {
    }

    @Override
    public void showCourseEmpty() {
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
    public void showActionList(ActionList actionList) {
    }

    @Override
    public void showDiscoverResponse(DiscoverResponse response) {
    }

    @Override
    public void showCourseTimeout() {
    }
}
