/*
 * WebView for the captcha page. Construction enables JavaScript and DOM storage, turns off
 * scrolling and scroll bars, and sets GeetestPageLoadClient as its client.
 */
package cn.callalin.android.core.api.verify.geetest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

class GeetestWebView extends WebView {

    final GeetestDialog dialog;
    /**
     * Initialized before the constructor body runs, so configureWebView can install it.
     */
    private GeetestPageLoadClient client = new GeetestPageLoadClient(this);

    public GeetestWebView(GeetestDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        configureWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void configureWebView(Context context) {
        WebSettings settings = getSettings();
        // JavaScript must be on for the page to call the JSInterface bridge.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        setWebViewClient(client);
        onResume();
    }
}
