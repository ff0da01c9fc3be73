package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

/**
 * The plain detail screens the discover home opens (a course, an action, a plan, a health text):
 * each gets its item as JSON under "data" and shows its title and text.
 */
public abstract class DiscoverDetailActivity extends BaseActivity {

    static void open(Context context, Class<?> screen, Object data) {
        Intent intent = new Intent(context, screen).putExtra("data", new Gson().toJson(data));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The item read back from the "data" extra, or null. */
    <T> T readData(Class<T> type) {
        String json = getIntent().getStringExtra("data");
        return json == null ? null : new Gson().fromJson(json, type);
    }

    /** Shows the item's title (also as the screen title) and its text. */
    void show(String title, String content) {
        setToolbarTitle(title);
        ((TextView) findViewById(ViewIds.tv_title)).setText(title);
        ((TextView) findViewById(ViewIds.tv_content)).setText(content);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_discover_detail;
    }

    @Override
    protected void initEvent() {
    }
}
