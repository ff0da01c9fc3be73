package com.cylalia.lib_core.bean.gesture;

public class GestureResult {

}
