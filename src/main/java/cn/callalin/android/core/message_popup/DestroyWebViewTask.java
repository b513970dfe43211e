/*
 * Tears down the WebView of an AppletUrlHandler after its /destory request. The view is first
 * detached from its ViewGroup parent, then destroyed, and any exception is logged.
 */
package cn.callalin.android.core.message_popup;

import android.view.ViewGroup;

import cn.callalin.android.core.utils.LogUtils;

class DestroyWebViewTask implements Runnable {
    final AppletUrlHandler handler;

    DestroyWebViewTask(AppletUrlHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // Detaching first keeps the destroyed WebView out of the view hierarchy; a view with
            // no parent, or a parent that is not a ViewGroup, is destroyed directly.
            if (handler.webView.getParent() != null && handler.webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) handler.webView.getParent()).removeView(handler.webView);
            }
            handler.webView.destroy();
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
    }
}
