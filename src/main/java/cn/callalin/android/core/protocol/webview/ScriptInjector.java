/*
 * Loads a prepared script into the loader's WebView as a javascript: URL when TaskExecutor runs
 * this task.
 */
package cn.callalin.android.core.protocol.webview;

import cn.callalin.android.core.utils.StringUtils;

class ScriptInjector implements Runnable {
    final ScriptLoader loader;
    final String script;

    ScriptInjector(ScriptLoader loader, String script) {
        this.loader = loader;
        this.script = script;
    }

    @Override // java.lang.Runnable
    public void run() {
        // An empty script or a null WebView results in no load.
        if (StringUtils.isNotEmpty(this.script) && this.loader.webView != null) {
            this.loader.webView.loadUrl("javascript:" + this.script);
        }
    }
}
