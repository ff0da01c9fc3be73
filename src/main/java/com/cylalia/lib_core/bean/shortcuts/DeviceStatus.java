package com.cylalia.lib_core.bean.shortcuts;

public class DeviceStatus {

}
