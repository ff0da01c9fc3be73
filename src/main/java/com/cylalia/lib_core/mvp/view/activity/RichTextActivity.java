/*
 * Reads the HealthIntroduceInfo passed to start and shows its title and content. When no info can
 * be read, a null title and a null content are passed to show.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;

import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;

/**
 * A health article of the discover home: its title and text.
 */
public class RichTextActivity extends DiscoverDetailActivity<BasePresenter2> {

    public static void start(Context context, HealthIntroduceInfo info) {
        open(context, RichTextActivity.class, info);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        HealthIntroduceInfo info = readData(HealthIntroduceInfo.class);
        show(info == null ? null : info.getTitle(), info == null ? null : info.getContent());
    }
}
