package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;

import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;

/**
 * The start of a breathing exercise chosen on the breathing screen: its title and notice.
 */
public class BreathSetActivity extends DiscoverDetailActivity<BasePresenter2> {

    public static void start(Context context, DiscoverBreathInfo info) {
        open(context, BreathSetActivity.class, info);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        DiscoverBreathInfo info = readData(DiscoverBreathInfo.class);
        show(info == null ? null : info.getTitle(),
                info == null || info.getDetail() == null ? null : info.getDetail().getNotice());
    }
}
