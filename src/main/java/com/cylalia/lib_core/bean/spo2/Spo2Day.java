package com.cylalia.lib_core.bean.spo2;

public class Spo2Day {

}
