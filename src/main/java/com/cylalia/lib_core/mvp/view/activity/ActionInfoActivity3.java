package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import android.content.Context;
import android.os.Bundle;

import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.bean.course.CourseData;

/**
 * A single warm-up action of the discover home, wrapped as a one-action course: its title and
 * calories, and the button that plays it.
 */
public class ActionInfoActivity3 extends DiscoverDetailActivity<BasePresenter2> {

    public static void start(Context context, CourseData courseData) {
        open(context, ActionInfoActivity3.class, courseData);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        CourseData course = readData(CourseData.class);
        show(course == null ? null : course.getCourseTitle(), course == null ? null : course.getCal());
        showButton(getString(StringResourceIds.start), v -> CoursePlayActivity.start(context, course, 3));
    }
}
