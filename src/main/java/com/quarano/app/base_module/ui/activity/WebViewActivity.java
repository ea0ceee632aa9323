/*
 * Shows a web page inside the app. initView prepares a JavaScript-enabled WebView, initData loads
 * the URL from the intent, and back presses step through the page history before leaving the
 * screen.
 */
package com.quarano.app.base_module.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarano.app.base_module.R;

/**
 * In-app browser for the page in the extra "link"; the extra "type" tells where it came from.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView rather than being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public void onBackKeyPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackKeyPressed();
        }
    }
}
