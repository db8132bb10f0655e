/*
 * Shows one page in a WebView under a bar with a back button. Back steps through the WebView's own
 * history first and closes the activity only when there is none left.
 */
package com.quarivik.ad.redpacket;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The red packet page: extra "link" is the page to open, extra "color" (e.g. "#E53935") the
 * colour of the bar above it.
 */
public class WebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpacket_web_activity);
        String color = getIntent().getStringExtra("color");
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor throws IllegalArgumentException on a string it cannot read; the
                // exception is caught, so the bar keeps its layout colour.
                findViewById(R.id.redpacket_bar).setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.redpacket_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.redpacket_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, followed links would leave for another app; with one, they load
        // in this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
