/*
 * Shows one course of the discover home and keeps it current. The course passed in the "data"
 * extra is drawn at once, and then CoursePresenter is asked to reload it by id. The reloaded
 * course comes back through showCourseData, which redraws the title, calories, action rows and
 * button. Adding the course to a plan goes through the presenter. On success inPlan flips and the
 * screen redraws, so the button turns into start, which hands the course and type to
 * CoursePlayActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.CourseView2;

/**
 * A course of the discover home: its title, calories and actions from the server; the button
 * starts it, or first adds it to the user's course plans when it is not in one.
 */
public class CourseInfoActivity extends DiscoverDetailActivity<CoursePresenter> implements CourseView2 {

    /**
     * The course last drawn. It stays null until showCourseData gets a non-null course, and the
     * button handlers read it when clicked.
     */
    private CourseData course;
    private boolean inPlan;
    /**
     * Only passed on to CoursePlayActivity.start.
     */
    private int type;

    public static void start(Context context, CourseData courseData, boolean inPlan, int type) {
        open(context, new Intent(context, CourseInfoActivity.class).putExtra("data", new Gson().toJson(courseData))
                .putExtra("inPlan", inPlan).putExtra("type", type));
    }

    @Override
    protected CoursePresenter createPresenter() {
        return new CoursePresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        inPlan = getIntent().getBooleanExtra("inPlan", false);
        type = getIntent().getIntExtra("type", 0);
        // The copy from the intent is shown first; if "data" was missing, course stays null and no
        // reload is asked for.
        showCourseData(readData(CourseData.class));
        if (course != null) {
            presenter.loadCourseData(course.getCourseId());
        }
    }

    @Override
    public void showCourseData(CourseData courseData) {
        // A null result keeps whatever course is already shown.
        if (courseData == null) {
            return;
        }
        course = courseData;
        show(course.getCourseTitle(), course.getCal());
        List<String> rows = new ArrayList<>();
        if (course.getWarmUpDetail() != null) {
            for (WarmUpDetail action : course.getWarmUpDetail()) {
                rows.add(action.getActionTitle());
            }
        }
        // The rows have no click listener, so they only list the actions.
        showList(rows, null);
        // Each redraw replaces the button's text and listener, so the button follows the current
        // inPlan value.
        if (inPlan) {
            showButton(getString(StringResourceIds.start), v -> CoursePlayActivity.start(context, course, type));
        } else {
            showButton(getString(StringResourceIds.app_add_plan), v -> presenter.addCoursePlan(
                    new AddCoursePlanRequest(course.getCourseId(), course.getCourseTitle(), System.currentTimeMillis())));
        }
    }

    @Override
    public void showAddCoursePlanSuccess() {
        // Redrawing the same course is what switches the button from adding to starting.
        inPlan = true;
        showCourseData(course);
    }

    @Override
    public void showAddCoursePlanError() {
        // inPlan stays false, so the button still offers to add the plan.
        showMessage(getString(StringResourceIds.app_add_plan_fail));
    }
}
