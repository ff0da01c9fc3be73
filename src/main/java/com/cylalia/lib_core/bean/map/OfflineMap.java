package com.cylalia.lib_core.bean.map;

public class OfflineMap {

}
