package com.cylalia.lib_core.bean.dao;

public class SleepDetailData {

}
