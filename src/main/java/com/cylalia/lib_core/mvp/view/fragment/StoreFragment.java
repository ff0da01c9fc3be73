/*
 * Shows a web page inside the fragment. initEvents reads a store address from
 * UserOperationManager, and AgentWeb builds a WebView inside the rl_web container and loads that
 * address. The two image buttons move the WebView back and forward through its history. The
 * WebViewClient resets their enabled state each time a page starts loading. initEvents uses
 * webContainer and onClick uses agentWeb, so both rely on initViews and then initEvents having run
 * first.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.LogUtils;

import com.cylalia.lib_core.base.BasePresenter2;

public class StoreFragment extends BaseFragment  {

    private static final String TAG = "StoreFragment";

    private ImageView preButton, nextButton;
    private RelativeLayout webContainer;
    private AgentWeb agentWeb;
    private String storeUrl ="";

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_store;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        preButton = rootView.findViewById(ViewIds.iv_pre);
        nextButton = rootView.findViewById(ViewIds.iv_next);
        webContainer = rootView.findViewById(ViewIds.rl_web);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        storeUrl = UserOperationManager.get().getStoreUrl();
        // The -1, -1 layout parameters are MATCH_PARENT for width and height, so the WebView fills
        // the container.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(storeUrl);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onFragmentHidden() {

    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks from any other view match neither branch, so only the base handler called above
        // acts on them.
        int viewId = v.getId();
        if (viewId == ViewIds.iv_pre) {
            agentWeb.getWebCreator().getWebView().goBack();
        } else if (viewId == ViewIds.iv_next) {
            agentWeb.getWebCreator().getWebView().goForward();
        }
    }

    /**
     * canGoBack and canGoForward are read when a page starts, so the buttons follow the history of
     * the page being loaded. On the first page of a session, both buttons end up disabled.
     */
    private com.just.agentweb.WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.info(TAG, "url = " + url);
            if (view.canGoBack()) {
                preButton.setEnabled(true);
            } else {
                preButton.setEnabled(false);
            }
            if (view.canGoForward()) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };
}
