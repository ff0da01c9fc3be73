package com.cylalia.lib_core.bean.sleep;

public class SleepDay {

}
