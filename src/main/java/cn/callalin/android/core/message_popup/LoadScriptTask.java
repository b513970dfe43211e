/*
 * Runs the script an AppletUrlHandler produced in that handler's WebView.
 */
package cn.callalin.android.core.message_popup;

import cn.callalin.android.core.utils.StringUtils;

class LoadScriptTask implements Runnable {
    final AppletUrlHandler handler;
    final String[] scripts;

    LoadScriptTask(AppletUrlHandler handler, String[] scripts) {
        this.handler = handler;
        this.scripts = scripts;
    }

    @Override
    public void run() {
        // Nothing runs when the script is empty, which is the case for every path except
        // /applet/check, or when the activity is finishing.
        if (StringUtils.isNotEmpty(scripts[0]) && !handler.owner.host.activity.isFinishing()) {
            handler.webView.loadUrl("javascript:" + scripts[0]);
        }
    }
}
