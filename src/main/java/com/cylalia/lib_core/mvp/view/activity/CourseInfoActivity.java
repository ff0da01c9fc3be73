package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;

import com.cylalia.lib_core.bean.course.CourseData;

/**
 * A course of the discover home: its title and calories.
 */
public class CourseInfoActivity extends DiscoverDetailActivity {

    public static void start(Context context, CourseData courseData, boolean inPlan, int type) {
        open(context, CourseInfoActivity.class, courseData);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        CourseData course = readData(CourseData.class);
        show(course == null ? null : course.getCourseTitle(), course == null ? null : course.getCal());
    }
}
