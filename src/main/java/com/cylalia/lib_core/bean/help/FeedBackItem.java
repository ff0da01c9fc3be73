package com.cylalia.lib_core.bean.help;

public class FeedBackItem {

}
