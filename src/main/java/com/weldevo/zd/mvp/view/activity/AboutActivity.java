/*
 * Shows the About screen: a fixed version label, rows that open web pages, and an update check
 * whose result the presenter reports back through the IAboutView callbacks. initEvent looks up
 * every view and makes this activity the click listener for each row, and initData asks the
 * presenter for version information. The callbacks and onClick use the view fields that initEvent
 * assigns, and the contact and news URLs they keep. Two callback pairs drive the screen: the links
 * pair decides whether the contact and news rows are shown, and the version pair sets the
 * new-version badge, the version text and a dialog or toast.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldevo.zd.R;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.weldevo.zd.mvp.Contract.AboutContract;
import com.weldevo.zd.mvp.presenter.AboutPresenter;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.weldevo.zd.tool.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutActivity extends BaseActivity<AboutContract.IAboutPresenter>
        implements AboutContract.IAboutView {
    private static final String TAG = AboutActivity.class.getName();

    private ImageView mNewVersionIv;
    private ConstraintLayout mContactUsLayout;
    private ConstraintLayout mNewsLayout;
    /**
     * Set by onResponseLinksSuccess and read again in onClick; both stay null until a links
     * response arrives, so taps on those rows do nothing before then.
     */
    private String mContactUrl;
    private String mNewsUrl;

    private TextView mTvAppVersion;
    private TextView mTvAppVersionDesc;


    public static void startAboutActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initEvent() {
        mTvAppVersion = findViewById(R.id.tv_app_version);
        mTvAppVersionDesc = findViewById(R.id.about_app_version_desc);

        mContactUsLayout = findViewById(R.id.about_contact_us_layout);
        mNewsLayout = findViewById(R.id.about_news_layout);

        mNewVersionIv = findViewById(R.id.about_app_version_new);
        ConstraintLayout versionLayout = findViewById(R.id.about_app_version_layout);

        // These two rows are hidden yet still get the click listener below, so their cases in
        // onClick run only if the rows are made visible again.
        findViewById(R.id.about_user_guide_layout).setVisibility(View.GONE);
        findViewById(R.id.about_feedback_layout).setVisibility(View.GONE);

        findViewById(R.id.about_privacy_layout).setOnClickListener(this);
        findViewById(R.id.about_user_guide_layout).setOnClickListener(this);
        findViewById(R.id.about_feedback_layout).setOnClickListener(this);
        findViewById(R.id.about_agreement_layout).setOnClickListener(this);
        findViewById(R.id.about_contact_us_layout).setOnClickListener(this);
        findViewById(R.id.about_news_layout).setOnClickListener(this);

        versionLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.about));
        // The version shown is a fixed literal, not read from package info; the version callbacks
        // write the same literal back when no newer version is reported.
        String versionName = "1.2.2";
        mTvAppVersion.setText("Version " + versionName);
        mTvAppVersionDesc.setText(versionName);

        // 获取最新APP版本信息
        presenter.checkUpdate();
    }

    @Override
    protected AboutContract.IAboutPresenter createPresenter() {
        return new AboutPresenter(this);
    }

    @Override
    public void onResponseLinksSuccess(AppConfigData data) {
        // A null result hides both link rows, the same as onResponseLinksFail.
        if(data == null) {
            mContactUsLayout.setVisibility(View.GONE);
            mNewsLayout.setVisibility(View.GONE);
            return;
        }
        LogUtil.d("data = " + data);
        mContactUrl = data.getContactUrl();
        // A URL that fails the check never hides its row; the row keeps whatever visibility it had
        // before.
        if(isWebUrl(mContactUrl)) {
            mContactUsLayout.setVisibility(View.VISIBLE);
        }
        mNewsUrl = data.getLatestNewsUrl();
        if(isWebUrl(mNewsUrl)) {
            mNewsLayout.setVisibility(View.VISIBLE);
        }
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
    public void onResponseLinksFail() {
        mContactUsLayout.setVisibility(View.GONE);
        mNewsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResponseVersionSuccess(ServerAppVersionBean serverInfo) {
        // serverInfo is dereferenced directly, so it must be non-null. A number of 21 shows the
        // badge, puts the server's version string in the label and opens a dialog with the server
        // content; a number of 20 hides the badge, restores "1.2.2" and shows a toast.
        int versionNumber = serverInfo.getNumber();
        mNewVersionIv.setVisibility(versionNumber > 20 ?
                View.VISIBLE : View.GONE);
        if(serverInfo.getNumber() <= 20) {
            mTvAppVersionDesc.setText("1.2.2");
            showToast(getString(R.string.string_app_version_not_available));
        } else {
            mTvAppVersionDesc.setText(serverInfo.getVersion());
            AlertDialog alertDialog = null;
            // The positive button has a null listener, so pressing it only closes the dialog.
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.string_tip))
                    .setMessage(serverInfo.getContent())
                    .setPositiveButton(getString(R.string.sure), null)
                    .create();
            alertDialog.show();
        }
    }

    @Override
    public void onResponseVersionFail() {
        LogUtil.d(TAG, "checkUpdate fail");
        // Failure takes the same path as the no-newer-version branch, except that the badge is
        // left as it was.
        mTvAppVersionDesc.setText("1.2.2");
        showToast(getString(R.string.string_app_version_not_available));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each fixed row opens WebActivity with its own numeric code, while the contact and news
        // rows also pass the URL stored from the links response.
        switch (view.getId()) {
            case R.id.about_privacy_layout:
                WebActivity.start(context, 1);
                break;
            case R.id.about_user_guide_layout:
                WebActivity.start(context, 2);
                break;
            case R.id.about_feedback_layout:
                WebActivity.start(context, 3);
                break;
            case R.id.about_agreement_layout:
                WebActivity.start(context, 0);
                break;
            case R.id.about_contact_us_layout:
                // The URL is checked again at tap time, so the row does nothing while mContactUrl
                // is null or invalid.
                if (isWebUrl(mContactUrl)) {
                    WebActivity.start(context, 4, mContactUrl);
                }
                break;
            case R.id.about_news_layout:
                if(isWebUrl(mNewsUrl)) {
                    WebActivity.start(context, 5, mNewsUrl);
                }
                break;
            case R.id.about_app_version_layout:
                // 点击更新app版本
                if(presenter != null) {
                    // Each tap starts a new check, and its result comes back through the version
                    // callbacks, so repeated taps can open another dialog or toast each time.
                    presenter.checkUpdate();
                }
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
