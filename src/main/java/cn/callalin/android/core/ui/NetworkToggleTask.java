/*
 * Flips the web view's online flag and reports the new state through setNetworkAvailable, so
 * running it twice restores the original state.
 */
package cn.callalin.android.core.ui;

import cn.callalin.android.core.utils.LogUtils;

class NetworkToggleTask implements Runnable {
    final CallalinWebView webView;

    NetworkToggleTask(CallalinWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // Logs the value after the flip: with online true, it logs false.
        LogUtils.debug("toby", "convulsions online is " + !webView.online);
        webView.online = !webView.online;
        webView.setNetworkAvailable(webView.online);
    }
}
