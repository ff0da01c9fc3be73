/*
 * Stores a course title and a long duration, both set only by its constructor.
 */
package com.cylalia.lib_core.bean.course;

public class UploadCourse {

    private String courseTitle;
    private long duration;

    public UploadCourse(String courseTitle, long duration) {
        this.courseTitle = courseTitle;
        this.duration = duration;
    }
}
