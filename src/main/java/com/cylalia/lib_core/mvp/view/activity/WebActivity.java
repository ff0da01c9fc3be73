/*
 * Shows one web page in a WebView under the toolbar, picked by the "type" and "url" extras that
 * start puts on the intent. initData turns the type into an address and a title, sets up a chrome
 * client that drives the progress indicator and the page's file picker, then loads the address if
 * there is one. A file request keeps the page's callback in uploadMessage until onActivityResult
 * gives it the picked files. initData relies on webView and mProgressBar, which initEvent finds.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;

/**
 * Web page screen: the service agreement (0), the privacy policy (1), the user manual (2), the
 * feedback page (3), and pages whose address the caller passes (contact us 4, others).
 */
public class WebActivity extends BaseActivity<BasePresenter> {
    public static final int TYPE_SERVICE = 0;
    public static final int TYPE_PRIVACY = 1;
    public static final int TYPE_HELP = 2;
    public static final int TYPE_FEEDBACK = 3;
    public static final int TYPE_CONTACT_US = 4;
    public static final int TYPE_LATEST_NEWS = 5;
    public static final int TYPE_HEALTH_SCIENCE = 6;

    private WebView webView;
    private LinearProgressIndicator mProgressBar;

    public static void start(Context context, int type) {
        start(context, type, null);
    }

    public static void open(Context context, int type) {
        start(context, type, null);
    }

    /**
     * With no network this returns without a message and nothing opens. A null url is fine for the
     * preset types, which replace it in initData.
     */
    public static void start(Context context, int type, String url) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            //Can't get the internet
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_web_view;
    }

    @Override
    protected void initEvent() {
        webView = findViewById(ViewIds.top_web_view);
        mProgressBar = findViewById(ViewIds.top_progress_bar);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // An intent without a type opens the service agreement (0).
        int type = intent.getIntExtra("type", TYPE_SERVICE);
        String url = intent.getStringExtra("url");
        AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();

        // The preset types replace the "url" extra; the user manual and the health science pages
        // come from the app configuration. The other types load the address the caller gave.
        if (type == TYPE_PRIVACY) {
            url = getString(StringResourceIds.string_html_privacy_uri);
            setToolbarTitle(getString(StringResourceIds.privacy_policy));
        } else if (type == TYPE_SERVICE) {
            url = getString(StringResourceIds.string_html_agreement_uri);
            setToolbarTitle(getString(StringResourceIds.service_agreement));
        } else if (type == TYPE_HELP) {
            url = appConfigData != null && !TextUtils.isEmpty(appConfigData.getUserManual())
                    ? appConfigData.getUserManual() : getString(StringResourceIds.string_html_help_center_uri);
            setToolbarTitle(getString(StringResourceIds.string_user_guide));
        } else if (type == TYPE_FEEDBACK) {
            url = getString(StringResourceIds.string_html_feedback_uri);
            setToolbarTitle(getString(StringResourceIds.string_feedback));
        } else if (type == TYPE_HEALTH_SCIENCE) {
            // With no app configuration the address stays null, so no page loads; this branch sets
            // no toolbar title.
            url = appConfigData != null ? appConfigData.getHealthScience() : null;
        } else if (type == TYPE_CONTACT_US) {
            setToolbarTitle(getString(StringResourceIds.string_contact_us));
        } else if (type == TYPE_LATEST_NEWS) {
            setToolbarTitle(getString(StringResourceIds.string_latest_news));
        }
        webView.setWebViewClient(new WebViewClient());
        //Whether to execute javaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // Gets the current loading progress and assigns it to the ProgressBar
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only 100 hides the bar; any lower value shows it again, so a later navigation
                // brings the bar back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);// When the loading progress reaches 100%, the progress bar will be hidden
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // A request still waiting is answered with null first, so each request the WebView
                // made gets exactly one answer before the new callback is kept.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = filePathCallback;
                try {
                    // The request code lets onActivityResult match the chooser's answer. If no app
                    // can handle the chooser intent, the callback is dropped and false is
                    // returned, so this client owes the page no answer.
                    startActivityForResult(fileChooserParams.createIntent(), REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    LogUtils.d(getClass().getName(), "Cannot Open File Chooser");
                    return false;
                }
                return true;
            }
        });
        // A null or empty address loads nothing and leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Request code that links the file chooser started in onShowFileChooser to onActivityResult.
     */
    public final static int REQUEST_SELECT_FILE = 100;
    /**
     * The page's pending file callback, set in onShowFileChooser and cleared once it is answered
     * or the chooser cannot start.
     */
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The chooser's answer goes to the page once; the callback is then dropped.
        if (requestCode == REQUEST_SELECT_FILE && uploadMessage != null) {
            // parseResult turns a cancelled pick into null, which tells the page no file was
            // chosen.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }
}
