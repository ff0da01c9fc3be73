package com.just.agentweb;

/**
 * Stand-in for AgentWeb's WebViewClient (AgentWeb is not served): the page callbacks of the web
 * view AgentWeb builds, as android.webkit.WebViewClient gives them.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
