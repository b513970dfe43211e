/*
 * Builds a script from the chrome client's source on a separate thread, then passes it to
 * TaskExecutor.post. The WebView load itself happens later, inside ScriptInjector.
 */
package cn.callalin.android.core.protocol.webview;

import android.webkit.WebView;

import cn.callalin.android.core.config.TaskExecutor;

class ScriptLoader extends Thread {
    final CallalinWebChromeClient handler;
    final WebView webView;

    ScriptLoader(CallalinWebChromeClient handler, WebView webView) {
        this.handler = handler;
        this.webView = webView;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        String script = this.handler.buildScript(this.handler.source);
        TaskExecutor.post(new ScriptInjector(this, script));
    }
}
