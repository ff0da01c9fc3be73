/*
 * Lists the shared cloud tracks that GpxDownloadPresenter finds, and acts on them by list
 * position. Search results arrive through submitTracks, which replaces the tracks list. showTracks
 * then rebuilds the adapter rows from that list in the same order, so a row's position is also its
 * index into tracks. A click starts a GPX download, a long click toggles a like, and the
 * presenter's callbacks redraw the rows or report the outcome.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.SportTracksRequest;
import com.cylalia.lib_core.mvp.presenter.GpxDownloadPresenter;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.SportTracksView;

/**
 * The sport tracks users share in the cloud: a search by title or place, the tracks found with
 * their likes; a click downloads the track's GPX file, a long click likes it or takes the like
 * back.
 */
public class SportCloudTracesActivity extends BaseActivity<GpxDownloadPresenter> implements SportTracksView {

    /**
     * Source of every row. The click handlers look up a track here by row position, which works
     * because showTracks builds exactly one row per entry, in list order.
     */
    private final List<SportTracksRequest.Track> tracks = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SportCloudTracesActivity.class));
    }

    @Override
    protected GpxDownloadPresenter createPresenter() {
        return new GpxDownloadPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_cloud_traces;
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_sport_cloud_traces));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(ViewIds.lv_list);
        list.setAdapter(adapter);
        // The loading state shown here stays until showTracksName or showTracksLoading hides it.
        list.setOnItemClickListener((parent, view, position, id) -> {
            showLoading();
            presenter.showTrackName(tracks.get(position).getFilePath());
        });
        // Whether to unlike or like comes from the track's current flag. The position is passed to
        // the presenter and comes back in showTrackLikes to find the same entry. Returning true
        // consumes the long click.
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            SportTracksRequest.Track track = tracks.get(position);
            if (track.isLiked()) {
                presenter.unlikeTrack(track.getId(), position);
            } else {
                presenter.likeTrack(track.getId(), position);
            }
            return true;
        });
        findViewById(ViewIds.btn_opt).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        search();
    }

    /**
     * The keyword is read and trimmed on every search, so an empty field searches with an empty
     * string. The other arguments never change.
     */
    private void search() {
        String keyword = ((EditText) findViewById(ViewIds.et_keyword)).getText().toString().trim();
        presenter.searchTracks(keyword, "id", null, 1, 100);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ViewIds.btn_opt) {
            search();
        }
    }

    private void showTracks() {
        List<String> rows = new ArrayList<>();
        for (SportTracksRequest.Track track : tracks) {
            // A filled heart marks a track the user liked and an empty heart the rest, followed by
            // the like count; for example, a liked track with 12 likes ends in "♥ 12".
            rows.add(track.getTitle() + "  " + track.getLocation() + "  " + (track.isLiked() ? "\u2665 " : "\u2661 ") + track.getLikes());
        }
        adapter.clear();
        adapter.addAll(rows);
        findViewById(ViewIds.tv_list_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void submitTracks(SportTracksRequest request) {
        tracks.clear();
        if (request != null && request.getList() != null) {
            tracks.addAll(request.getList());
        }
        showTracks();
    }

    /**
     * Passing null through submitTracks empties tracks and shows the empty label.
     */
    @Override
    public void showTracksEmpty() {
        submitTracks(null);
    }

    /** The likes of the track at the position, after the user liked it (true) or took it back. */
    @Override
    public void showTrackLikes(int likes, int trackId, int position, boolean liked) {
        // The entry is updated in place, then every row is redrawn from tracks.
        SportTracksRequest.Track track = tracks.get(position);
        track.setLikes(likes);
        track.setLiked(liked);
        showTracks();
    }

    @Override
    public void setTracksCount(int progress) {
    }

    /** The downloaded GPX file's path. */
    @Override
    public void showTracksName(String path) {
        // runOnUiThread makes the view calls run on the main thread, whichever thread delivers the
        // callback.
        runOnUiThread(() -> {
            hideLoading();
            showMessage(getString(StringResourceIds.app_load_success));
        });
    }

    /**
     * Ends the loading started by the row click and reports a failed download.
     */
    @Override
    public void showTracksLoading() {
        runOnUiThread(() -> {
            hideLoading();
            showMessage(getString(StringResourceIds.app_download_fail));
        });
    }
}
