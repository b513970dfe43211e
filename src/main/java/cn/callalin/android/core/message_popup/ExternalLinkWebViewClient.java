/*
 * Keeps a WebView from navigating by itself: links starting with http, which includes https, are
 * opened through WebUtils.openUrl, and any other link is dropped.
 */
package cn.callalin.android.core.message_popup;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.callalin.android.core.utils.WebUtils;

class ExternalLinkWebViewClient extends WebViewClient {
    final MessageCenter3 center;
    final Activity activity;

    ExternalLinkWebViewClient(MessageCenter3 center, Activity activity) {
        this.center = center;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http")) {
            WebUtils.openUrl(activity, url);
        }
        // Returning true for every URL means the WebView never loads a link in place.
        return true;
    }
}
