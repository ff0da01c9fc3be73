package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for AgentWeb (AgentWeb is not served), with the builder chain the app calls: a plain
 * android.webkit.WebView is put into the given parent with the given layout, gets the page client
 * and loads the address.
 */
public class AgentWeb {

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public static final class AgentBuilder {
        private final Fragment fragment;

        AgentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(new CommonBuilder(fragment, parent, layoutParams));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        /** The loading indicator: none is drawn by this stand-in. */
        public CommonBuilder useDefaultIndicator() {
            return builder;
        }
    }

    public static final class CommonBuilder {
        private final Fragment fragment;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams layoutParams;
        private android.webkit.WebViewClient webViewClient;

        CommonBuilder(Fragment fragment, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.fragment = fragment;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            // A plain WebView keeps Android's default settings, so JavaScript stays off and no
            // AgentWeb settings are applied; only the given client is set.
            WebView webView = new WebView(parent != null ? parent.getContext() : fragment.requireContext());
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (parent != null) {
                parent.addView(webView, layoutParams);
            }
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /**
         * Nothing is set up here; the page only starts loading in go.
         */
        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null && !url.isEmpty()) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
