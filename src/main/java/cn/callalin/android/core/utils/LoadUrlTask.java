/*
 * Defers a WebView.loadUrl call as a Runnable, so whoever runs it decides the thread.
 */
package cn.callalin.android.core.utils;

import android.webkit.WebView;

final class LoadUrlTask implements Runnable {
    final WebView view;
    final String url;

    LoadUrlTask(WebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        view.loadUrl(url);
    }
}
