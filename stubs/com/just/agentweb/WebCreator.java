package com.just.agentweb;

import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's WebCreator (AgentWeb is not served): hands out the web view it built.
 */
public interface WebCreator {

    WebView getWebView();
}
