/*
 * Tip screen shown after a device connects, offering either to close it or to open the permission
 * settings screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.base.BaseActivity;

import com.cylalia.lib_core.base.BasePresenter;

public class ConnectCompleteTipActivity extends BaseActivity {
    /**
     * The two buttons wired to this activity's click handling in initEvent.
     */
    private View btnComplete, btnSet;

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, ConnectCompleteTipActivity.class);
        activity.startActivity(starter);
    }


    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter; it only reacts to its two buttons.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_connect_complete_tip;
    }

    @Override
    protected void initData(Bundle savedInstanceState){
        setToolbarTitle(getString(StringResourceIds.app_permission_setting));
    }

    @Override
    protected void initEvent(){
        btnComplete = findViewById(ViewIds.btn_complete);
        btnSet = findViewById(ViewIds.btn_set);
        btnComplete.setOnClickListener(this);
        btnSet.setOnClickListener(this);
    }

    /**
     * The complete button closes this screen; the settings button opens PermissionSettingActivity
     * while this screen stays underneath on the back stack.
     */
    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        if (id == ViewIds.btn_complete) {
            finish();
        } else if (id == ViewIds.btn_set) {
            PermissionSettingActivity.start(this);
        }
    }
}
