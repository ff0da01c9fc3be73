package com.cylalia.lib_core.bean.game;

public class MySMGameInfo {

}
