package com.cylalia.lib_core.bean;

public class StravaAuthorize {

}
