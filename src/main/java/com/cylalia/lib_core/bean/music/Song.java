package com.cylalia.lib_core.bean.music;

public class Song {

}
