package cn.callalin.android.core.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import cn.callalin.android.core.utils.LogUtils;

/**
 * A download the page starts is handed to the app that views its URL (the browser).
 */
class WebDownloadListener implements DownloadListener {
    final HTML5WebView2 owner;

    WebDownloadListener(HTML5WebView2 html5WebView2) {
        owner = html5WebView2;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtils.error("HTML5WebView2", e);
        }
    }
}
