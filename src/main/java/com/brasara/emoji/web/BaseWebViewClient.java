/*
 * A WebViewClient subclass whose single override returns the default WebViewClient decision for
 * URL loading. JsWebViewClient extends it.
 */
package com.brasara.emoji.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    private static final String tag = "BaseWebViewClient";

    public BaseWebViewClient() {
        super();
    }

    /* (non-Javadoc)
                 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
                 */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning the superclass result keeps the WebView's default handling of each navigation.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
