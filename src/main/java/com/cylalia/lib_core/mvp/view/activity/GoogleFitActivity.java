/*
 * Shows how the app's data reaches Google Fit and lets the user grant write access to eight
 * fitness and health data types for the last signed-in Google account. initData fills the help
 * texts and the example GIF, then checkPermissions stores in hasGet whether the account already
 * holds every type from fitnessOptions, and that flag also sets the button label. Tapping the
 * button while hasGet is false starts the Google permission flow through requestPermission. When
 * that flow returns, onActivityResult checks again, so the flag and the label follow the outcome.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;

/**
 * Google Fit link: shows how the data goes to Google Fit and asks the Google account for write
 * access to the kinds of data the app sends (steps, calories, distance, heart rate, blood
 * pressure, blood oxygen, height, weight).
 */
public class GoogleFitActivity extends BaseActivity<BasePresenter2> {

    /**
     * Request code matched in onActivityResult to tell the Google Fit permission result apart from
     * any other result delivered to this activity.
     */
    private final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 0x1;

    private ImageView iv_example;
    private TextView tv_set, tv_des8, tv_des11;
    /**
     * True once the account holds every data type from fitnessOptions; while true, tapping the
     * button does nothing.
     */
    private boolean hasGet;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GoogleFitActivity.class));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter: the screen calls the Google sign-in API directly.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_google_fit;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        // The fields bind to shared layout ids under other names: the button is tv_pos, and the
        // two description texts are tv_des and tv_value.
        tv_set = findViewById(ViewIds.tv_pos);
        iv_example = findViewById(ViewIds.iv_example);
        tv_des8 = findViewById(ViewIds.tv_des);
        tv_des11 = findViewById(ViewIds.tv_value);
        tv_set.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle saveInstance) {
        setToolbarTitle(getString(StringResourceIds.app_google_fit));
        boolean isChinese = NumberUtils.isChinese();
        // The example animation is picked by language: the Chinese GIF when NumberUtils.isChinese
        // is true, the English one otherwise.
        ImageLoader.getInstance().loadGif(isChinese ? MipmapRes.google_fit_zh : MipmapRes.google_fit_en, iv_example);
        // Both descriptions take the app name as their format argument.
        tv_des8.setText(getString(StringResourceIds.app_google_fit_des8, getString(StringResourceIds.app_name)));
        tv_des11.setText(getString(StringResourceIds.app_google_fit_des11, getString(StringResourceIds.app_name)));
        // Runs last, so the button label already shows the current grant when the screen appears.
        checkPermissions();
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        // A request is only made while access is missing; once granted, the button just shows the
        // granted label.
        if (view.getId() == ViewIds.tv_pos && !hasGet) {
            requestPermission();
        }
    }

    /**
     * Checking and requesting both build this same set, so a grant obtained by the request
     * satisfies the later check.
     */
    private static FitnessOptions fitnessOptions() {
        return FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                .addDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE, FitnessOptions.ACCESS_WRITE)
                .addDataType(HealthDataTypes.TYPE_OXYGEN_SATURATION, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                .build();
    }

    private void checkPermissions() {
        // hasPermissions judges the whole set at once, so missing any one of the eight types
        // leaves hasGet false.
        hasGet = GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this), fitnessOptions());
        tv_set.setText(hasGet ? StringResourceIds.app_has_get : StringResourceIds.app_to_get);
    }

    private void requestPermission() {
        // The result comes back to onActivityResult under GOOGLE_FIT_PERMISSIONS_REQUEST_CODE.
        GoogleSignIn.requestPermissions(this, GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                GoogleSignIn.getLastSignedInAccount(this), fitnessOptions());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            // Checks the grant again instead of reading resultCode, so a cancelled or refused
            // request leaves the label at its to-get text.
            checkPermissions();
        }
    }
}
