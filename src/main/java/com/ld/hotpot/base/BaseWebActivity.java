/*
 * Sets up the WebView with JavaScript and DOM storage on and a chrome client that reports page
 * titles, then loads the Url extra. The settings and clients are set before loadUrl, so they apply
 * to the first page.
 */
package com.ld.hotpot.base;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ld.hotpot.R;

/**
 * Shows the page of the "Url" extra in a WebView, titled with the page's title.
 */
public class BaseWebActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called again for each page loaded, so the bar follows navigation.
                actionbar.setCenterText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("Url"));
    }
}
