/*
 * Shows CourseData items by course title in the shared discover row.
 */
package com.cylalia.lib_core.adapter.discover;

import android.content.Context;

import com.cylalia.lib_core.bean.course.CourseData;

import java.util.List;

/**
 * The action courses row of the discover home.
 */
public class DiscoverCourseAdapter extends DiscoverItemAdapter {

    public interface OnCourseClickListener {
        void onItemClick(int position);
    }

    public DiscoverCourseAdapter(Context context, List list) {
        super(list);
    }

    public void setOnItemClickListener(OnCourseClickListener listener) {
        // Wraps the position-only listener in the base callback, so the tapped view is dropped and
        // only the position reaches the caller.
        setListener((position, child) -> listener.onItemClick(position));
    }

    @Override
    String titleOf(Object item) {
        return ((CourseData) item).getCourseTitle();
    }
}
