/*
 * Handles a tap on the sleep row of the music popup: closes the popup, sets the activity's
 * selected tab to 1 and reloads that list.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.view.View;

class SleepTabClickListener implements View.OnClickListener {
    private final MusicListActivity outer;

    SleepTabClickListener(MusicListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.popupWindow.dismiss();
        outer.selectedTab = 1;
        outer.requestMusicList(outer.selectedTab);
    }
}
