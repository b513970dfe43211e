package cn.callalin.android.core.message_popup;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Chrome client of a message popup. The page calls the applet protocol with
 * prompt(message, "callalin://...") and AppletUrlHandler runs the call off the UI thread. Results go
 * to the page function named by the call's callback; a large result is passed as
 * {"uuid": id}, which the page reads with callalinApplet.getContext(id).
 */
class MessagePopupChromeClient extends WebChromeClient {
    static final String JS_INTERFACE_NAME = "callalinApplet";

    final MessageCenter3 host;
    final Dialog dialog;
    final View rootView;
    final boolean[] flags;
    final Map<String, String> appletVersions = new HashMap<>();
    final Map<String, Object> pendingContexts = new ConcurrentHashMap<>();
    int pageIndex = 1;

    MessagePopupChromeClient(MessageCenter3 host, Dialog dialog, View rootView, boolean[] flags) {
        this.host = host;
        this.dialog = dialog;
        this.rootView = rootView;
        this.flags = flags;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (defaultValue == null || !defaultValue.startsWith("callalin:")) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        new AppletUrlHandler(this, Uri.parse(defaultValue), view).start();
        result.confirm("");
        return true;
    }

    /**
     * Takes out the context the page was given the id of.
     */
    @JavascriptInterface
    public String getContext(String id) {
        Object context = id == null ? null : pendingContexts.remove(id);
        return context == null ? "" : context.toString();
    }

    void runScriptWithString(WebView webView, String id, String callback) {
        if (StringUtils.isNotEmpty(callback)) {
            TaskExecutor.post(new ContextScriptRunner(this, id, callback + "($context)", webView));
        }
    }

    void runScriptWithJson(WebView webView, JSONObject json, String callback) {
        if (StringUtils.isNotEmpty(callback)) {
            TaskExecutor.post(new ContextScriptRunner(this, null, callback + "(" + json + ")", webView));
        }
    }
}
