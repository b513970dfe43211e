/*
 * Times the loading of the captcha page. Each page start replaces the dialog's timer with a new
 * one that runs LoadTimeoutTask after timeoutMillis, and page finish cancels it. The timer lives
 * in the dialog, so it is shared with any other code that uses dialog.timer.
 */
package cn.callalin.android.core.api.verify.geetest;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;

/**
 * Gives the captcha page timeoutMillis to load; LoadTimeoutTask closes the dialog if it hasn't.
 */
class GeetestPageLoadClient extends WebViewClient {

    final GeetestWebView webView;

    GeetestPageLoadClient(GeetestWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cancelling first means a redirect or reload starts a fresh wait instead of leaving an
        // older timer running.
        cancelTimer();
        webView.dialog.timer = new Timer();
        webView.dialog.timer.schedule(new LoadTimeoutTask(this), webView.dialog.timeoutMillis);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        cancelTimer();
    }

    private void cancelTimer() {
        if (webView.dialog.timer != null) {
            webView.dialog.timer.cancel();
            // Clearing the field after cancel lets the null check skip a second cancel.
            webView.dialog.timer = null;
        }
    }
}
