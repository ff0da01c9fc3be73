package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The detail of a workout the watch recorded with GPS (device type 2): its figures as the sport
 * detail screen shows them, the track among them.
 */
public class SportGPSDetailActivity extends SportDetailActivity {

    /** data is the JSON form of SportDetailData; history tells that it is opened from the records. */
    public static void launch(Context context, String data, boolean history) {
        Intent intent = new Intent(context, SportGPSDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("history", history);
        context.startActivity(intent);
    }
}
