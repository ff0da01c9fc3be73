package com.cylalia.lib_core.bean.dao.room;

public class AppDatabase {

}
