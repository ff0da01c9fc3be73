/*
 * Hosts two fragments in one container and switches between them with two tabs; the add button
 * opens MusicListActivity. initData first removes any fragments already in the container, then
 * adds both fragments and shows the phone tab. showTab marks the matching tab as selected and
 * shows one fragment while hiding the other. Both fragments are created with the activity and kept
 * in fields, so switching tabs never recreates them.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.mvp.view.fragment.MusicDownloadFragment;
import com.cylalia.lib_core.mvp.view.fragment.MusicSyncFragment;

/**
 * The watch's music: one tab for the music downloaded to the phone (sent from there to the watch),
 * one for the music on the watch; "add" opens the music library.
 */
public class MusicActivity extends BaseActivity {
    private TextView phoneTab;
    private TextView watchTab;
    /**
     * Both fragments stay added for the activity's life and are only shown or hidden.
     */
    private final Fragment phoneFragment = new MusicDownloadFragment();
    private final Fragment watchFragment = new MusicSyncFragment();

    public static void start(Context context) {
        context.startActivity(new Intent(context, MusicActivity.class));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_music;
    }

    @Override
    protected void initEvent() {
        phoneTab = findViewById(ViewIds.tv_tab1);
        watchTab = findViewById(ViewIds.tv_tab2);
        phoneTab.setOnClickListener(this);
        watchTab.setOnClickListener(this);
        findViewById(ViewIds.tv_add).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_music));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After a recreation the fragment manager restores the earlier fragments into fl_content;
        // removing them first keeps them from stacking under the new instances.
        for (Fragment old : getSupportFragmentManager().getFragments()) {
            if (old.getId() == ViewIds.fl_content) {
                transaction.remove(old);
            }
        }
        transaction.add(ViewIds.fl_content, phoneFragment)
                .add(ViewIds.fl_content, watchFragment)
                .commitNow();
        // The screen starts on the phone tab.
        showTab(0);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.tv_tab1) {
            showTab(0);
        } else if (v.getId() == ViewIds.tv_tab2) {
            showTab(1);
        } else if (v.getId() == ViewIds.tv_add) {
            MusicListActivity.start(context);
        }
    }

    /**
     * 0 shows the phone list; any other value shows the watch list, though only 1 also marks the
     * watch tab as selected.
     */
    private void showTab(int tab) {
        phoneTab.setSelected(tab == 0);
        watchTab.setSelected(tab == 1);
        // commitNow applies the change at once, so the visible fragment matches the tab state as
        // soon as the call returns.
        getSupportFragmentManager().beginTransaction()
                .show(tab == 0 ? phoneFragment : watchFragment)
                .hide(tab == 0 ? watchFragment : phoneFragment)
                .commitNow();
    }
}
