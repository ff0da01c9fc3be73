/*
 * Shows the intro and notice for one breathing exercise passed in as a Parcelable, and controls
 * entry to its setup screen. loadInfo reads the exercise from the intent, and initData fills the
 * text views that initEvent found. The next button opens BreathSetActivity, except for a paid
 * exercise and a non-VIP user, who get a VIP dialog built on first use. Without an exercise, the
 * texts stay as laid out and the next button does nothing.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.DiscoverBreathDes;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.widgets.VipDialogBuilder;

import com.cylalia.lib_core.base.BasePresenter;

public class BreathActivity extends BaseActivity {
    /**
     * Null when the intent has no "data" extra; each use below checks for that.
     */
    protected DiscoverBreathInfo info;
    private ImageButton backButton;
    private TextView titleView, desView, tipView;
    private Button nextButton;
    private VipDialogBuilder vipDialog;

    /**
     * Reads the "data" extra from the intent's bundle; a missing intent, bundle or extra leaves
     * info null.
     */
    private void loadInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                info = bundle.getParcelable("data");
            }
        }
    }

    /**
     * Delegates to AppNavigator; loadInfo expects the exercise under the "data" extra key.
     */
    public static void start(Context context, DiscoverBreathInfo info) {
        AppNavigator.getInstance().startBreath(context, info);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_breath;
    }

    /**
     * Uses the views assigned in initEvent, so that must run first. The intro and notice are set
     * only when both info and its detail are present.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadInfo();

        if (info != null) {
            titleView.setText(info.getTitle());
            DiscoverBreathDes des = info.getDetail();
            if (des != null) {
                desView.setText(des.getIntro());
                tipView.setText(des.getNotice());
            }
        }
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected void initEvent() {
        backButton = (ImageButton) findViewById(ViewIds.ib_back);
        titleView = (TextView) findViewById(ViewIds.tv_title);
        desView = (TextView) findViewById(ViewIds.tv_des);
        tipView = (TextView) findViewById(ViewIds.tv_tip);
        nextButton = (Button) findViewById(ViewIds.btn_next);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.ib_back) {
            finish();
        } else if (id == ViewIds.btn_next) {
            // A free exercise goes straight to setup; a paid one needs a VIP user, and anyone else
            // is shown the dialog instead.
            if (info != null) {
                if (info.isFree()) {
                    BreathSetActivity.start(context, info);
                } else {
                    if (UserOperationManager.get().isVip()) {
                        BreathSetActivity.start(context, info);
                    } else {
                        showVipDialog();
                    }
                }
            }
        }
    }

    /**
     * The dialog is built once and reused, so its title and listener are set only on the first
     * call. The listener reacts only to btn_vip, dismissing the dialog before it opens the VIP
     * screen.
     */
    public void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialogBuilder(this).build();
            vipDialog.setTitle(getString(StringResourceIds.app_vip_breath_des));
            vipDialog.setVipClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == ViewIds.btn_vip) {
                        vipDialog.dismiss();
                        AppNavigator.getInstance().openVip(context);
                    }
                }
            });
        }
        vipDialog.show();
    }
}
