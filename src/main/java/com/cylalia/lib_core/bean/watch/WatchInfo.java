package com.cylalia.lib_core.bean.watch;

public class WatchInfo {

}
