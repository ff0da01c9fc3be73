package com.cylalia.lib_core.bean.notify;

public class NotifyData {

}
