/*
 * Shows a web page on a toolbar screen. The int extra "type" picks one of four string-resource
 * URLs with its title; for TYPE_CONTACT_US and any other value, only the title is set and the
 * "url" extra is loaded. A WebChromeClient drives the progress bar and answers page file inputs by
 * launching a picker, holding the page's callback in a field until onActivityResult returns the
 * chosen Uri or Uris. Both launchers do nothing when NetWorkUtils reports no connection.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.NetWorkUtils;

public class WebActivity extends BaseActivity {
    public static final int TYPE_SERVICE = 0;
    public static final int TYPE_PRIVACY = 1;
    public static final int TYPE_HELP = 2;
    public static final int TYPE_FEEDBACK = 3;
    public static final int TYPE_CONTACT_US = 4;
    /**
     * TYPE_LATEST_NEWS is not tested by name; it reaches the final else branch like any unlisted
     * value.
     */
    public static final int TYPE_LATEST_NEWS = 5;

    private WebView webView;
    private LinearProgressIndicator mProgressBar;
    /**
     * Single-Uri callback for the openFileChooser path, answered on requests coded
     * FILE_CHOOSER_RESULT_CODE.
     */
    private ValueCallback<Uri> mUploadMessage;

    public static void startWebViewActivity(Context context, int type) {
        // Returns silently, with no message shown, when there is no connection.
        if (!NetWorkUtils.isConnect(context)) {
            //Can't get the internet
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startWebViewActivityWithUrl(Context context, int type, String url) {
        if (!NetWorkUtils.isConnect(context)) {
            //Can't get the internet
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        // The url is loaded only for types outside the four fixed pages; for those four it is
        // replaced by a resource URL.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        mProgressBar = findViewById(R.id.progress_bar);
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Defaults mean a missing "type" extra opens the service agreement.
        int type = TYPE_SERVICE;
        String url = "";
        if (intent != null) {
            type = getIntent().getIntExtra("type", 0);
            url = getIntent().getStringExtra("url");
        }

        if(type == TYPE_PRIVACY) {
            url =  getString(R.string.string_html_privacy_uri);
            setToolbarTitle(getString(R.string.privacy_policy));
        } else if(type == TYPE_SERVICE) {
            url = getString(R.string.string_html_agreement_uri);
            setToolbarTitle(getString(R.string.service_agreement));
        } else if(type == TYPE_HELP) {
            url = getString(R.string.string_html_help_center_uri);
            setToolbarTitle(getString(R.string.string_user_guide));
        } else if(type == TYPE_FEEDBACK) {
            url = getString(R.string.string_html_feedback_uri);
            setToolbarTitle(getString(R.string.string_feedback));
        } else if(type == TYPE_CONTACT_US){
            setToolbarTitle(getString(R.string.string_contact_us));
        } else{
            setToolbarTitle(getString(R.string.string_latest_news));
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        //Whether to execute javaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // Gets the current loading progress and assigns it to the ProgressBar
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown again when a later load reports lower
                // progress.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);// When the loading progress reaches 100%, the progress bar will be hidden
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    // The animated setProgress(int, boolean) overload exists only from API 24 (N).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mProgressBar.setProgress(newProgress, true);
                    } else {
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }

            // The openFileChooser methods are not part of WebChromeClient's public API; each
            // stores a single-Uri callback and opens the image picker through startOpenFile.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                startOpenFile();
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still pending from an earlier chooser is answered with null first, so
                // the page is not left waiting on it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    LogUtil.d(this.getClass().getName(), "Cannot Open File Chooser");
                    return false;
                }
                return true;
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                startOpenFile();
            }

            protected void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                startOpenFile();
            }
        });
        webView.loadUrl(url);
    }

    /**
     * The two request codes separate the single-Uri path (FILE_CHOOSER_RESULT_CODE) from the
     * Uri-array path (REQUEST_SELECT_FILE).
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 2;
    public final static int REQUEST_SELECT_FILE = 100;
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * Limits the picker to openable image content.
     */
    private void startOpenFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // From Lollipop only REQUEST_SELECT_FILE is handled and other codes are ignored; below it
        // only FILE_CHOOSER_RESULT_CODE is handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) {
                    return;
                }
                // parseResult yields null when the picker was cancelled; the field is cleared so
                // the next chooser starts without a stale callback.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        }else {
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                if (null == mUploadMessage) {
                    return;
                }
                // A cancel or a missing intent delivers null, which still releases the page's
                // pending request.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                // Any other request code below Lollipop is reported to the user as a failed
                // upload.
                LogUtil.d(this.getClass().getName(), "Failed to Upload Image");
                showToast(getString(R.string.string_dial_upload_fail));
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }
}
