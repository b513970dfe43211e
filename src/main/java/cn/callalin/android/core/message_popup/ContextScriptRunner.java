/*
 * Injects a context object into a JavaScript template and runs it in a WebView, as long as the
 * host activity is not finishing. It replaces every "$context" in the script with JSON holding
 * only the uuid. For example, uuid abc and script cb($context) load javascript:cb({"uuid":"abc"}).
 * Failures while building or loading the script are logged.
 */
package cn.callalin.android.core.message_popup;

import android.webkit.WebView;

import cn.callalin.android.core.utils.LogUtils;

import org.json.JSONObject;

class ContextScriptRunner implements Runnable {
    final MessagePopupChromeClient owner;
    final String uuid;
    final String script;
    final WebView webView;

    ContextScriptRunner(MessagePopupChromeClient owner, String uuid, String script, WebView webView) {
        this.owner = owner;
        this.uuid = uuid;
        this.script = script;
        this.webView = webView;
    }

    @Override
    public void run() {
        if (!owner.host.activity.isFinishing()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uuid", uuid);
                LogUtils.info("info",jsonObject.toString());
                String scripts = script.replace("$context", jsonObject.toString());
                webView.loadUrl("javascript:" + scripts);
            } catch (Exception e) {
                LogUtils.error("默认替换", e);
            }
        }
    }
}
