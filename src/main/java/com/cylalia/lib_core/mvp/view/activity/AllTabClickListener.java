/*
 * Handles a tap on the first tab row of the music popup: closes the popup, sets the activity's
 * selected tab to 0 and reloads that list.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.view.View;

class AllTabClickListener implements View.OnClickListener {
    private final MusicListActivity outer;

    AllTabClickListener(MusicListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.popupWindow.dismiss();
        outer.selectedTab = 0;
        outer.requestMusicList(outer.selectedTab);
    }
}
