/*
 * Share menu handler: copy puts the current page URL on the clipboard under the label "url" and
 * shows a short toast with a fixed message; refresh hands off to the owner's refreshWebView.
 */
package cn.callalin.android.core.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.Toast;

import cn.callalin.android.core.activity.share.ShareActionListener;

class WebShareActionListener implements ShareActionListener {
    /**
     * ClipData and this ClipboardManager class exist from API 11.
     */
    @TargetApi(11)
    public void onCopy() {
        ClipboardManager clipboardmanager = (ClipboardManager) owner.getSystemService("clipboard");
        ClipData clipdata = ClipData.newPlainText("url", owner.webView.getUrl());
        clipboardmanager.setPrimaryClip(clipdata);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(owner, "\u590D\u5236\u6210\u529F\uFF01", 0).show();
    }

    public void onRefresh() {
        owner.refreshWebView();
    }

    final HTML5WebView2 owner;

    WebShareActionListener(HTML5WebView2 html5WebView2) {
        owner = html5WebView2;
    }
}
