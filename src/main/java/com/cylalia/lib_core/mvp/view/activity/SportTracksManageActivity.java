/*
 * Lists the .gpx files in the gpx folder under Downloads and deletes one on a long click.
 * showFiles rescans the folder each time and keeps files and the adapter rows in the same order,
 * so a row position indexes files. It reuses the cloud tracks layout with the search field and
 * button hidden, and it uses no presenter.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.tool.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The sport tracks kept for the watch: the GPX files that the cloud tracks screen downloaded
 * (GpxDownloadPresenter, into Downloads/gpx); a long click deletes one.
 */
public class SportTracksManageActivity extends BaseActivity {

    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SportTracksManageActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_cloud_traces;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showFiles();
    }

    private void showFiles() {
        // listFiles returns null when the directory is missing or cannot be read; the loop then
        // runs over an empty array instead.
        File[] found = new File(FileUtils.getDirectory(this, Environment.DIRECTORY_DOWNLOADS, "gpx")).listFiles();
        files.clear();
        List<String> rows = new ArrayList<>();
        for (File file : found == null ? new File[0] : found) {
            // Other files are skipped, so they never get a row or an entry in files.
            if (file.getName().endsWith(".gpx")) {
                files.add(file);
                rows.add(file.getName());
            }
        }
        // The adapter is created in initEvent, so showFiles relies on initEvent having run before
        // initData.
        adapter.clear();
        adapter.addAll(rows);
        findViewById(ViewIds.tv_list_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_sport_tracks_manage));
        findViewById(ViewIds.et_keyword).setVisibility(View.GONE);
        findViewById(ViewIds.btn_opt).setVisibility(View.GONE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(ViewIds.lv_list);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            // Rescanning after the delete makes the list show what is actually left on disk,
            // whether or not the delete succeeded.
            files.get(position).delete();
            showFiles();
            return true;
        });
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }
}
