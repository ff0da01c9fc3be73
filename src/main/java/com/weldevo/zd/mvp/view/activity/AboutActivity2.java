/*
 * Shows an alternative About screen: a fixed version label and a privacy text in which two
 * segments are clickable links. initView finds the two text views, and initData fills them, so
 * initView has to run first. The privacy text is the app name followed by three string resources.
 * The second and fourth parts become ClickableSpans, which open WebActivity with codes 0 and 1.
 */
package com.weldevo.zd.mvp.view.activity;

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

import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.bean.dao.AppConfigData;
import com.weldevo.zd.http.bean.ServerAppVersionBean;
import com.weldevo.zd.mvp.Contract.AboutContract;
import com.weldevo.zd.mvp.presenter.AboutPresenter;
import com.weldevo.zd.tool.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutActivity2 extends BaseActivity<AboutContract.IAboutPresenter>
        implements AboutContract.IAboutView {
    private static final String TAG = AboutActivity2.class.getName();


    private TextView mTvAppVersion;
    private TextView tv_privacy;


    public static void startAboutActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity2.class));
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_about2;
    }

    @Override
    protected void initView() {
        mTvAppVersion = findViewById(R.id.tv_app_version);
        tv_privacy = findViewById(R.id.tv_privacy);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.about));
        String versionName = "1.2.2";
        mTvAppVersion.setText("Version " + versionName);

        String des2 = getString(R.string.app_agree_des2);
        String des3 = getString(R.string.app_agree_des3);
        String des4 = getString(R.string.app_agree_des4);
        // The spans below are placed by searching this joined string for des2 and des4, so the
        // order of the parts matters.
        String appDesc = getString(R.string.app_name) + des2 + des3 + des4;
        SpannableString spannable = new SpannableString(appDesc);

        // Both spans take the same styling: the cl_to_edit color with no underline, replacing the
        // default link look. Only the target code passed in onClick differs between them.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.cl_to_edit));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
                WebActivity.startWebViewActivity(mContext, 0);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.cl_to_edit));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.startWebViewActivity(mContext, 1);
            }
        };
        // indexOf finds the first occurrence. With an app name of 2 characters, des2 of 5, des3 of
        // 3 and des4 of 6, span1 covers 2 to 7 and span2 covers 10 to 16. If the same text appears
        // earlier in the string, the span lands on that earlier copy instead. EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge outside the span.
        spannable.setSpan(span1, appDesc.indexOf(des2),
                appDesc.indexOf(des2)+des2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(span2, appDesc.indexOf(des4),
                appDesc.indexOf(des4)+des4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_privacy.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // links would not respond.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected AboutContract.IAboutPresenter createPresenter() {
        return new AboutPresenter(this);
    }

    private boolean isWebUrl(String url) {
        if(url == null) {
            return false;
        }
        Pattern patten = Pattern.compile("(ht)tp(s?)://[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(/?)([a-zA-Z0-9\\-.?,'/\\\\&%+$#_=]*)?");
        Matcher matcher = patten.matcher(url.trim());
        return matcher.matches();
    }

    @Override
    public void onResponseLinksSuccess(AppConfigData data) {

    }

    @Override
    public void onResponseLinksFail() {

    }

    @Override
    public void onResponseVersionSuccess(ServerAppVersionBean serverInfo) {
        int versionNumber = serverInfo.getNumber();
    }

    @Override
    public void onResponseVersionFail() {
        LogUtil.d(TAG, "checkUpdate fail");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
