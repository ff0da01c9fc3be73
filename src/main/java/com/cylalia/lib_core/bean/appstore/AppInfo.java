package com.cylalia.lib_core.bean.appstore;

public class AppInfo {

}
