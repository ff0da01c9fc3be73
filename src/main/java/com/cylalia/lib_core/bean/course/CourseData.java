package com.cylalia.lib_core.bean.course;

public class CourseData {

}
