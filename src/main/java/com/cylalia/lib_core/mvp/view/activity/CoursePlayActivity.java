package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;

import com.cylalia.lib_core.bean.course.CourseData;

/**
 * The next course of a plan, started when a sleep music of the plan ends: its title and calories.
 */
public class CoursePlayActivity extends DiscoverDetailActivity {

    public static void start(Context context, CourseData courseData, int type) {
        open(context, CoursePlayActivity.class, courseData);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        CourseData course = readData(CourseData.class);
        show(course == null ? null : course.getCourseTitle(), course == null ? null : course.getCal());
    }
}
