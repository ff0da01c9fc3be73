package com.cylalia.lib_core.bean.notification;

public class NotificationPackBean {

}
