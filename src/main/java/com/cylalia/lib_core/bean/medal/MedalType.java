package com.cylalia.lib_core.bean.medal;

public class MedalType {

}
