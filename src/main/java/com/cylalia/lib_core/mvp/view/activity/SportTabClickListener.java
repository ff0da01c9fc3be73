/*
 * Handles a tap on the sport row of the music popup: closes the popup, sets the activity's
 * selected tab to 2 and reloads that list.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.view.View;

class SportTabClickListener implements View.OnClickListener {
    private final MusicListActivity outer;

    SportTabClickListener(MusicListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.popupWindow.dismiss();
        outer.selectedTab = 2;
        outer.requestMusicList(outer.selectedTab);
    }
}
