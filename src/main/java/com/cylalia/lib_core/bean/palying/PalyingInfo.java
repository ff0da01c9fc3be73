package com.cylalia.lib_core.bean.palying;

public class PalyingInfo {

}
