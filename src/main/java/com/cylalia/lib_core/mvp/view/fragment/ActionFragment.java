/*
 * Lists actions in a RecyclerView and opens a tapped one as a single-action course. initViews
 * builds the list over the items field, sends taps to presenter.requestAction and sends an empty
 * ActionRequest. showActionList refills items, showWarmUp turns the returned WarmUpDetail into a
 * CourseData for ActionInfoActivity3, and clearCourse only ends the loading state. Every other
 * CourseView callback is empty here. initViews must run before showActionList, which uses the
 * adapter it creates.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.discover.NoiseAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTabInfo;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.mvp.view.activity.ActionInfoActivity3;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.ActionView;
import mvp.contract.CourseView;

/**
 * The actions page of the discover home (page type 5): the server's actions in a list. Tapping one
 * asks the presenter for the action by id, and the result opens it as a one-action course.
 */
public class ActionFragment extends BaseBluetoothDataFragment<ActionView> implements CourseView {
    private NoiseAdapter adapter;
    /**
     * The same list object is handed to the adapter and is only cleared and refilled, never
     * replaced, so notifyDataSetChanged is enough to show new contents.
     */
    private final List items = new ArrayList();

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_noise;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(ViewIds.rcy_list_noise);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NoiseAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new NoiseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Skips a position beyond the current list, such as a tap that arrives after
                // showActionList shrank it; each entry is cast to DiscoverTabInfo, so the list
                // must hold that type.
                if (position < items.size()) {
                    // The loading state opened here is closed by showWarmUp on success or by
                    // clearCourse on failure.
                    showLoading();
                    presenter.requestAction(((DiscoverTabInfo) items.get(position)).getId());
                }
            }
        });
        // Sent once per initViews with a default request; rows appear only when showActionList is
        // called.
        presenter.submitAction(new ActionRequest());
    }

    @Override
    public void showActionList(ActionList actionList) {
        items.clear();
        // A null response or a null list still clears the old rows, leaving the page empty.
        if (actionList != null && actionList.getList() != null) {
            items.addAll(actionList.getList());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showWarmUp(WarmUpDetail warmUp) {
        hideLoading();
        // The action opens as a course of this one action; a counted action lasts its duration
        // times its count.
        CourseData courseData = new CourseData();
        // setWarmUpDetail takes a list, so the single action goes in a one-element list.
        List detailList = new ArrayList();
        detailList.add(warmUp);
        courseData.setWarmUpDetail(detailList);
        courseData.setCourseTitle(warmUp.getActionTitle());
        courseData.setCal(warmUp.getCal());
        // For example, a duration of 30 and 4 counts give 120 for both the course duration and the
        // action's total playing time, so the two agree; any other type, or a null one, keeps
        // totalPlayingTime as received.
        if ("count".equals(warmUp.getActionType())) {
            courseData.setCourseDuration(warmUp.getActionDuration() * warmUp.getTotalActionCounts());
            warmUp.setTotalPlayingTime(warmUp.getActionDuration() * warmUp.getTotalActionCounts());
        } else {
            courseData.setCourseDuration(warmUp.getTotalPlayingTime());
        }
        ActionInfoActivity3.start(context, courseData);
    }

    @Override
    public void clearCourse() {
        // A failed request closes the loading state from the tap.
        hideLoading();
    }

    @Override
    protected ActionView createPresenter() {
        // DiscoverPresenter gets this fragment as its view, which is how results reach the
        // CourseView methods below.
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

    @Override
    public void showCourseList(List list) {
    }

    @Override
    public void showBreathInfo(DiscoverBreathInfo breathInfo) {
    }

    @Override
    public void showCourseEmpty() {
    }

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
    public void resumeCourse() {
    }

    @Override
    public void finishCourse() {
    }

    @Override
    public void showDiscoverResponse(DiscoverResponse response) {
    }

    @Override
    public void showCourseTimeout() {
    }
}
