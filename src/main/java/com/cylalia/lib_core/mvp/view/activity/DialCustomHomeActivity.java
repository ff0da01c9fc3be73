package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The home of the custom watch faces (made from the user's photos), opened from the market and
 * the health cards; postIndex is the watch's face slot the custom screens read as "post_index".
 */
public class DialCustomHomeActivity extends BaseActivity {

    public static void start(Context context, int postIndex) {
        context.startActivity(new Intent(context, DialCustomHomeActivity.class).putExtra("post_index", postIndex));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_custom_home;
    }

    @Override
    protected void initEvent() {
        // the photo face is the custom face screen of the build; it reads the slot as "post_index"
        findViewById(ViewIds.tv_custom_photo_dial).setOnClickListener(v -> startActivity(
                new Intent(this, DialWatchFaceCustomActivity.class).putExtra("post_index", getIntent().getIntExtra("post_index", 0))));
        // the free face: the photo with time, data and pointer styles placed by hand
        findViewById(ViewIds.tv_custom_free_dial).setOnClickListener(v -> startActivity(
                new Intent(this, DialWatchFaceCustomFreeActivity.class).putExtra("post_index", getIntent().getIntExtra("post_index", 0))));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_custom_dial));
    }
}
