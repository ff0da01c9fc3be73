/*
 * Lists a plan's item titles and, on a row click, stores the whole item list with the clicked
 * index as the auto-play state, then asks the TrainingPresenter to load that item according to its
 * type. The presenter answers through the TrainingView callbacks: each success hides the loading
 * indicator and opens a player screen, while all three failures end in the same toast. showPlan is
 * static, and PlanInfoActivity calls it with a null listener to show the same list.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;

import com.cylalia.lib_core.bean.course.AutoPlay;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.TrainingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mvp.contract.TrainingView;

/**
 * A plan the user has joined: its items (type 1 a course, 2 a sleep music, else an action). A
 * click loads the item and plays it; the plan is kept as the auto-play plan from that item on,
 * so the finish screen can go on with the next one.
 */
public class PlanDetailActivity extends DiscoverDetailActivity<TrainingPresenter> implements TrainingView {

    public static void start(Context context, PlanDetail planDetail) {
        open(context, PlanDetailActivity.class, planDetail);
    }

    /** Shows the plan's title and lists its items. */
    static void showPlan(DiscoverDetailActivity<?> screen, PlanDetail plan, AdapterView.OnItemClickListener onClick) {
        // A null content list becomes an empty one, so the title still shows with no rows. Rows
        // are added in content-list order, so a row position is also the index into
        // getContentList().
        List<PlanContent> items = plan.getContentList() == null ? Collections.emptyList() : plan.getContentList();
        List<String> rows = new ArrayList<>();
        for (PlanContent item : items) {
            rows.add(item.getTitle());
        }
        screen.show(plan.getTitle(), null);
        screen.showList(rows, onClick);
    }

    @Override
    protected TrainingPresenter createPresenter() {
        return new TrainingPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        PlanDetail plan = readData(PlanDetail.class);
        showPlan(this, plan, (parent, view, position, id) -> {
            PlanContent item = plan.getContentList().get(position);
            // The auto-play state is stored before the load starts, so it stays set even if the
            // load fails; clicking the third row stores index 2 with the full list.
            AutoPlay autoPlay = new AutoPlay();
            autoPlay.setContentList(plan.getContentList());
            autoPlay.setIndex(position);
            UserOperationManager.get().setAutoPlay(autoPlay);
            showLoading();
            // Type 1 loads a course and type 2 a sleep music; every other type value goes to the
            // warm-up load.
            if (item.getType() == 1) {
                presenter.loadCourse(item.getId(), position, false);
            } else if (item.getType() == 2) {
                presenter.loadSleepMusic(item.getId());
            } else {
                presenter.loadWarmUp(item.getId(), position, false);
            }
        });
    }

    @Override
    public void onCourseLoaded(CourseData courseData, int position, boolean isHr) {
        hideLoading();
        CourseInfoActivity.start(context, courseData, true, 6);
    }

    @Override
    public void onSleepMusicLoaded(SleepMusicInfo info) {
        hideLoading();
        SleepMusicPlayActivity.startPlayActivity(context, info);
    }

    @Override
    public void onWarmUpLoaded(WarmUpDetail warmUpDetail, int resId, boolean isFinish) {
        hideLoading();
        // Wraps the single action in a CourseData with a one-entry warm-up list, copying its
        // title, cal and total playing time, so ActionInfoActivity3 receives the same type a
        // course would give it.
        CourseData courseData = new CourseData();
        courseData.setWarmUpDetail(Collections.singletonList(warmUpDetail));
        courseData.setCourseTitle(warmUpDetail.getActionTitle());
        courseData.setCal(warmUpDetail.getCal());
        courseData.setCourseDuration(warmUpDetail.getTotalPlayingTime());
        ActionInfoActivity3.start(context, courseData);
    }

    @Override
    public void onCourseFailed() {
        hideLoading();
        showMessage(getString(app.res.StringResourceIds.app_play_course_fail));
    }

    /**
     * Sleep music and warm-up failures reuse the course failure path: hide loading, then show the
     * same message.
     */
    @Override
    public void onSleepMusicFailed() {
        onCourseFailed();
    }

    @Override
    public void onWarmUpFailed() {
        onCourseFailed();
    }
}
