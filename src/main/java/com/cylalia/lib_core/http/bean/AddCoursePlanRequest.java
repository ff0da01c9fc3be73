/*
 * Carries a course id, title and plan time fixed by the constructor; with no accessors, outside
 * code reaches them only by reflection.
 */
package com.cylalia.lib_core.http.bean;

public class AddCoursePlanRequest {

    private int courseId;
    private String courseTitle;
    private long planTime;

    public AddCoursePlanRequest(int courseId, String courseTitle, long planTime) {
        this.courseId = courseId;
        this.courseTitle = courseTitle;
        this.planTime = planTime;
    }
}
