package com.cylalia.lib_core.bean.health;

public class Tempature {

}
