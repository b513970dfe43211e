/*
 * Destroys the WebView held by a ScriptInjectWebViewClient, which posts it ten seconds after a
 * page finishes; errors from destroy are logged.
 */
package cn.callalin.android.core.message_popup;

import cn.callalin.android.core.utils.LogUtils;

class DelayedDestroyTask implements Runnable {
    final ScriptInjectWebViewClient client;

    DelayedDestroyTask(ScriptInjectWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            client.webView.destroy();
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
    }
}
