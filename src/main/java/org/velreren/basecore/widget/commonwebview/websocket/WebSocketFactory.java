package org.velreren.basecore.widget.commonwebview.websocket;

import android.webkit.WebView;

/**
 * The object that setSupportWebSocket hands a page for its web sockets. Nothing in the app turns
 * that support on, so it offers the page no calls yet.
 */
public class WebSocketFactory {
    private final WebView webView;

    public WebSocketFactory(WebView webView, String protocol) {
        this.webView = webView;
    }
}
