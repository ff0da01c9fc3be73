package com.cylalia.lib_core.bean.theme;

public class ThemeData {

}
