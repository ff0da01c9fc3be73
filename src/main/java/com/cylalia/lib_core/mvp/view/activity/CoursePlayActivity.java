/*
 * Plays a course's actions one after another on the main thread. next() moves index forward and
 * sets the seconds for that action. tick() then shows the count and reposts itself once a second
 * until it reaches zero, which calls next() again. The skip button calls next() directly, and both
 * paths cancel the pending tick first, so only one countdown runs. Once index passes the last
 * action, the seconds played are uploaded through SportDataPresenter a single time and the finish
 * text is shown.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.mvp.presenter.SportDataPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mvp.contract.MusicFinishView;

/**
 * Plays a course: each action counts down its playing time in seconds (a counted action its
 * duration times its count), the button skips to the next one, and when the last one ends the
 * course's result (title and seconds played) is uploaded.
 */
public class CoursePlayActivity extends DiscoverDetailActivity<SportDataPresenter> implements MusicFinishView {

    /**
     * Bound to the main looper, so every tick can touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One stored Runnable, so removeCallbacks can find and cancel the pending tick.
     */
    private final Runnable tick = this::tick;
    private CourseData course;
    private List<WarmUpDetail> actions;
    /**
     * -1 before the first action; equal to actions.size() once the course is finished.
     */
    private int index = -1;
    private long remaining;
    /**
     * Seconds actually counted down over all actions. Seconds skipped with the button are not
     * added.
     */
    private long played;

    public static void start(Context context, CourseData courseData, int type) {
        open(context, new Intent(context, CoursePlayActivity.class).putExtra("data", new Gson().toJson(courseData))
                .putExtra("type", type));
    }

    @Override
    protected SportDataPresenter createPresenter() {
        return new SportDataPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        course = readData(CourseData.class);
        // With no actions, the first next() finishes the course at once and uploads 0 seconds.
        actions = course.getWarmUpDetail() == null ? Collections.emptyList() : course.getWarmUpDetail();
        List<String> rows = new ArrayList<>();
        for (WarmUpDetail action : actions) {
            rows.add(action.getActionTitle());
        }
        showList(rows, null);
        showButton(getString(StringResourceIds.app_nex_action), v -> next());
        next();
    }

    private void next() {
        handler.removeCallbacks(tick);
        // After finishing, index equals the size, so later skips cannot upload a second time.
        if (index >= actions.size()) {
            return;
        }
        index++;
        if (index >= actions.size()) {
            presenter.uploadCourse(String.valueOf(course.getCourseId()), new UploadCourse(course.getCourseTitle(), played));
            show(course.getCourseTitle(), getString(StringResourceIds.app_course_finish));
            return;
        }
        WarmUpDetail action = actions.get(index);
        // A counted action of duration 3 and 10 counts gives 30 seconds. The cast to long before
        // multiplying keeps the product from overflowing int.
        remaining = "count".equals(action.getActionType())
                ? (long) action.getActionDuration() * action.getTotalActionCounts() : action.getTotalPlayingTime();
        tick();
    }

    private void tick() {
        // The value is shown before it is decremented. For 30 seconds the screen shows 30 down to
        // 0, adds 30 to played, and at 0 moves straight on; a value of 0 or less advances without
        // adding anything.
        show(course.getCourseTitle(), actions.get(index).getActionTitle() + "  " + remaining + "s");
        if (remaining <= 0) {
            next();
            return;
        }
        remaining--;
        played++;
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending tick from running after the screen is gone.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
