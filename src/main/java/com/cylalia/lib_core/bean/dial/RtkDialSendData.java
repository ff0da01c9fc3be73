package com.cylalia.lib_core.bean.dial;

public class RtkDialSendData {

}
