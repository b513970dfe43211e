/*
 * Exposes to page JavaScript one method that returns a single callback value taken from the owning
 * CallalinWebView through getOneCallback.
 */
package cn.callalin.android.core.ui;

import android.webkit.JavascriptInterface;

import cn.callalin.android.core.utils.LogUtils;

// 供网页JS调用，取出一条回调数据
class JsCallbackBridge {
    final CallalinWebView webView;

    JsCallbackBridge(CallalinWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String getCallalinWebViewCallbackData() {
        LogUtils.info("nora", "in getCallalinWebViewCallbackData");
        return webView.getOneCallback();
    }
}
