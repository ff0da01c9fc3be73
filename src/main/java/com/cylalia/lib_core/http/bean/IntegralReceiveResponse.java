package com.cylalia.lib_core.http.bean;

public class IntegralReceiveResponse {

}
