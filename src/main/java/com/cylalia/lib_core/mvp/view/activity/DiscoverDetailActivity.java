package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

import java.util.List;

/**
 * The plain detail screens the discover home opens (a course, an action, a plan, a health text):
 * each gets its item as JSON under "data" and shows its title and text; the course and plan
 * screens also list their actions or days and have a button (start, join, next).
 */
public abstract class DiscoverDetailActivity<P extends BasePresenter2> extends BaseActivity<P> {

    static void open(Context context, Class<?> screen, Object data) {
        open(context, new Intent(context, screen).putExtra("data", new Gson().toJson(data)));
    }

    static void open(Context context, Intent intent) {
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

    /** Lists the rows; a click on one calls onClick with its position. */
    void showList(List<String> rows, AdapterView.OnItemClickListener onClick) {
        ListView list = findViewById(ViewIds.lv_course);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(onClick);
    }

    /** Shows the screen's button with its text. */
    void showButton(String text, View.OnClickListener onClick) {
        TextView button = findViewById(ViewIds.start);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(onClick);
    }

    @Override
    protected P createPresenter() {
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
