/*
 * Handles a tap on the other row of the music popup: closes the popup, sets the activity's
 * selected tab to 3 and reloads that list.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.view.View;

class OtherTabClickListener implements View.OnClickListener {
    private final MusicListActivity outer;

    OtherTabClickListener(MusicListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.popupWindow.dismiss();
        outer.selectedTab = 3;
        outer.requestMusicList(outer.selectedTab);
    }
}
