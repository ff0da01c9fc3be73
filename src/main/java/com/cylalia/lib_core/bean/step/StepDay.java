package com.cylalia.lib_core.bean.step;

public class StepDay {

}
