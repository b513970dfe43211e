/*
 * Destroys a given WebView on the thread it is run on, and logs any exception instead of passing
 * it on to the caller.
 */
package cn.callalin.android.core.message_popup;

import android.webkit.WebView;

import cn.callalin.android.core.utils.LogUtils;

class WebViewDestroyTask implements Runnable {
    final MessageCenter3 center;
    final WebView webView;

    WebViewDestroyTask(MessageCenter3 center, WebView webView) {
        this.center = center;
        this.webView = webView;
    }

    @Override
    public void run() {
        try {
            webView.destroy();
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
    }
}
