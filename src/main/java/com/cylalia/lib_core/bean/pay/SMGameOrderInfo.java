package com.cylalia.lib_core.bean.pay;

public class SMGameOrderInfo {

}
