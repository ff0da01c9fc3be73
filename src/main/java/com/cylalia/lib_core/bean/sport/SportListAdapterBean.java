package com.cylalia.lib_core.bean.sport;

public class SportListAdapterBean {

}
