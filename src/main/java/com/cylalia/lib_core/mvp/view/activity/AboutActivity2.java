/*
 * initEvent finds the two text views and initData fills them, so initData relies on initEvent
 * having run first. The agreement sentence is the app name followed by des2, des3 and des4. Two
 * ClickableSpans mark des2 and des4, in the cl_to_edit color without underline, and open
 * WebActivity with the service and the privacy page. There is no presenter, since createPresenter
 * returns null.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.tool.SettingsManager;

/**
 * About screen: the installed version and an agreement sentence in which the user agreement and
 * the privacy policy can be tapped.
 */
public class AboutActivity2 extends BaseActivity<BasePresenter2> {

    private TextView mTvAppVersion;
    private TextView tv_privacy;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity2.class));
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_about2;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter: this screen only shows text and starts other activities.
        return null;
    }

    @Override
    protected void initEvent() {
        mTvAppVersion = findViewById(ViewIds.tv_app_version);
        tv_privacy = findViewById(ViewIds.tv_agree_des);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.about));
        // The version shown is the static SettingsManager.versionName after a fixed "Version "
        // prefix.
        mTvAppVersion.setText("Version " + SettingsManager.versionName);

        String des2 = getString(StringResourceIds.app_agree_des2);
        String des3 = getString(StringResourceIds.app_agree_des3);
        String des4 = getString(StringResourceIds.app_agree_des4);
        // The clickable parts are found again by position in this joined string, so its order
        // decides where the spans fall.
        String appDesc = getString(StringResourceIds.app_name) + des2 + des3 + des4;
        SpannableString spannable = new SpannableString(appDesc);

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link text; calling super first keeps the rest of the default link
                // styling.
                ds.setColor(context.getResources().getColor(ColorRes.cl_to_edit));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(context, WebActivity.TYPE_SERVICE);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(ColorRes.cl_to_edit));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(context, WebActivity.TYPE_PRIVACY);
            }
        };
        // indexOf finds the first occurrence, so the span covers the first match of des2 in the
        // whole sentence, from its start to start plus length. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the span.
        spannable.setSpan(span1, appDesc.indexOf(des2),
                appDesc.indexOf(des2) + des2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(span2, appDesc.indexOf(des4),
                appDesc.indexOf(des4) + des4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_privacy.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // onClick never runs.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
