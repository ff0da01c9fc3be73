/*
 * Shows the titles of the user's themes and opens a theme's detail screen when a row is tapped.
 * initEvent attaches an empty adapter, initData asks the presenter for the themes once, and
 * onThemeMineLoaded refills both the themes list and the adapter in the same order. Because of
 * that shared order, a row's position is also the index of its ThemeInfo.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.bean.theme.ThemeMineData;

import java.util.ArrayList;
import java.util.List;

/**
 * My themes (ThemeActivity's "mine"): the themes the user owns, from ThemePresenter.loadThemeMine;
 * a tap opens the theme's screen.
 */
public class ThemeMineActivity extends ThemeBaseActivity {
    /**
     * Holds the ThemeInfo behind each adapter row, index for index, so the click listener can look
     * a theme up by row position.
     */
    private final List<ThemeInfo> themes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThemeMineActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_mine;
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(R.string.string_my_theme));
        ListView listView = findViewById(R.id.lv_theme);
        // The adapter gets its own list, so rows change only through adapter.add and adapter.clear
        // in onThemeMineLoaded.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // themes.get(position) is correct only while themes and the adapter hold the same items in
        // the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> ThemeInfoActivity.launch(context, themes.get(position)));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.loadThemeMine(1, 50);
    }

    @Override
    public void onThemeMineLoaded(ThemeMineData data) {
        // Both lists are cleared before the refill, so a repeated load replaces the rows instead
        // of appending to them. A null data or a null list leaves the screen empty.
        themes.clear();
        adapter.clear();
        if (data != null && data.getList() != null) {
            themes.addAll(data.getList());
        }
        for (ThemeInfo theme : themes) {
            adapter.add(theme.getTitle());
        }
    }
}
