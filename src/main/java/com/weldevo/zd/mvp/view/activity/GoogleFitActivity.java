/*
 * Explains how to link the app with Google Fit and asks for Fit write permissions. initData picks
 * a Chinese or English demo GIF and fills two description lines with the app name. It then calls
 * checkPermissions, which sets hasGet from GoogleFitUtil and labels the tv_set button to match.
 * Tapping the button starts the permission request only while hasGet is false.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.weldevo.zd.BaseApp;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.tool.GoogleFitUtil;
import com.weldevo.zd.tool.ImageLoadUtil;
import com.weldevo.zd.tool.Utils;

public class GoogleFitActivity extends BaseActivity {

    private final String TAG = GoogleFitActivity.class.getSimpleName();

    /**
     * Request code passed to GoogleSignIn.requestPermissions; the outcome comes back to
     * onActivityResult carrying this code.
     */
    private final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 0x1;

    /**
     * Static launcher using an explicit Intent with no extras.
     */
    public static void startMapSettingActivity(Context context) {
        Intent intent = new Intent(context, GoogleFitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_google_fit;
    }

    private ImageView iv_example;

    private TextView tv_set, tv_des8, tv_des11;

    @Override
    protected void initView() {
        tv_set = findViewById(R.id.tv_set);
        iv_example = findViewById(R.id.iv_example);
        tv_des8 = findViewById(R.id.tv_des8);
        tv_des11 = findViewById(R.id.tv_des11);
        tv_set.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle saveInstance) {
        setToolbarTitle(getString(R.string.app_google_fit));
        String language = Utils.getLanguage();
        // A null language counts as Chinese, so the zh GIF is also the fallback when
        // Utils.getLanguage() returns null.
        boolean isChinese = language == null || language.equals("zh");
        if (isChinese) {
            ImageLoadUtil.getInstance(mContext).loadLocalGif(R.mipmap.google_fit_zh, iv_example);
        } else {
            ImageLoadUtil.getInstance(mContext).loadLocalGif(R.mipmap.google_fit_en, iv_example);
        }
        isSupportGoogle = Utils.isGoogleServiceAvalibe(this);
        // Both description strings take the app name as their format argument.
        tv_des8.setText(getString(R.string.app_google_fit_des8,getString(R.string.app_name)));
        tv_des11.setText(getString(R.string.app_google_fit_des11,getString(R.string.app_name)));
        // Must run after initView, because it writes to tv_set.
        checkPermissions();
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_set:
                // hasGet is set only by checkPermissions, which initData calls. Once access has
                // been found, further taps do nothing.
                if (!hasGet) {
                    requestPromission();
                }
                break;
        }
    }

    /**
     * hasGet records whether GoogleFitUtil reported Fit access when checkPermissions last ran.
     */
    private boolean hasGet, isSupportGoogle;

    private void checkPermissions() {
        hasGet = GoogleFitUtil.getInstance(BaseApp.getInstance()).checkGoogleFit();
        if (hasGet) {
            tv_set.setText(R.string.app_has_get);
        } else {
            tv_set.setText(R.string.app_to_get);
        }
    }

    //授权方法
    private void requestPromission() {
        // Asks for write access to eight data types: step deltas, calories expended, distance
        // deltas, heart rate, blood pressure, oxygen saturation, height and weight.
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                        .addDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE, FitnessOptions.ACCESS_WRITE)
                        .addDataType(HealthDataTypes.TYPE_OXYGEN_SATURATION, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                        .build();
        // Starts the consent flow for the account returned by getLastSignedInAccount, tagged with
        // GOOGLE_FIT_PERMISSIONS_REQUEST_CODE.
        GoogleSignIn.requestPermissions(
                this,
                GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                GoogleSignIn.getLastSignedInAccount(BaseApp.getInstance()),
                fitnessOptions);
    }

    //授权结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
