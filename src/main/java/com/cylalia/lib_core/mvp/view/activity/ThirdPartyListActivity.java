/*
 * Offers two destinations for the user's data. Tapping Google Fit opens GoogleFitActivity. Tapping
 * Strava builds an OAuth authorization URL and hands it to whatever app handles ACTION_VIEW. The
 * screen has no presenter, and all of its work happens in onClickView, which tells the two rows
 * apart by view id.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.common.StravaCredentials;

/**
 * The services the app can send the user's data to: Google Fit, and Strava (authorised in the
 * browser, which returns to the app's Strava redirect).
 */
public class ThirdPartyListActivity extends BaseActivity<BasePresenter2> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThirdPartyListActivity.class));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter exists here, so nothing in this class may call presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_third_party_list;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        // The activity itself listens to both rows, and onClickView separates them by id.
        findViewById(ViewIds.device_google_fit_layout).setOnClickListener(this);
        findViewById(ViewIds.device_strava_layout).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.st_mine_third_party));
    }

    @Override
    public void onClickView(View v) {
        // The base handling runs before this class checks which row was tapped.
        super.onClickView(v);
        if (v.getId() == ViewIds.device_google_fit_layout) {
            GoogleFitActivity.start(this);
        } else if (v.getId() == ViewIds.device_strava_layout) {
            // The same authorization-code request as the Mine tab's Strava row.
            Uri uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon()
                    .appendQueryParameter("client_id", StravaCredentials.STRAVA_CLIENTID)
                    .appendQueryParameter("redirect_uri", StravaCredentials.STRAVA_CLIENT_SCHEME + "://" + StravaCredentials.STRAVA_CLIENTID_URL)
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("approval_prompt", "auto")
                    .appendQueryParameter("scope", "activity:write,read").build();
            // response_type=code asks Strava to send the browser back to redirect_uri with an
            // authorization code. The scheme, the "://" and the URL constant together must form
            // that redirect exactly, or the browser cannot return to the app.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
