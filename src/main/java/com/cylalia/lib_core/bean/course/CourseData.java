/*
 * Describes one course: an int id, a title, a long duration, a calorie figure kept as a String and
 * a list of WarmUpDetail entries. The setters store what they get, so the list reference is shared
 * rather than copied and stays null until set.
 */
package com.cylalia.lib_core.bean.course;

import java.util.List;

public class CourseData {

    private String cal;
    private long courseDuration;
    private int courseId;
    private String courseTitle;
    private List<WarmUpDetail> warmUpDetail;

    public String getCal() {
        return cal;
    }

    public void setCal(String cal) {
        this.cal = cal;
    }

    public long getCourseDuration() {
        return courseDuration;
    }

    public void setCourseDuration(long courseDuration) {
        this.courseDuration = courseDuration;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public List<WarmUpDetail> getWarmUpDetail() {
        return warmUpDetail;
    }

    public void setWarmUpDetail(List<WarmUpDetail> warmUpDetail) {
        this.warmUpDetail = warmUpDetail;
    }
}
