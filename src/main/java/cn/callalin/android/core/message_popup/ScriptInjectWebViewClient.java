/*
 * Runs the matching scripts from the shared actions list in a WebView each time a page finishes
 * loading. The matching rules are the same as in the popup client: a substring or regex match on
 * the URL, and only scripts with a javascript prefix. Each finished page then schedules that
 * WebView's destruction ten seconds later through DelayedDestroyTask. The onload field is read but
 * never used here.
 */
package cn.callalin.android.core.message_popup;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class ScriptInjectWebViewClient extends WebViewClient {
    final MessageCenter3 center;
    final JSONArray[] actions;
    final WebView webView;

    ScriptInjectWebViewClient(MessageCenter3 center, JSONArray[] actions, WebView webView) {
        this.center = center;
        this.actions = actions;
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.info("info", "url：" + url);
        try {
            if (actions[0] != null) {
                for (int i = 0; i < actions[0].length(); i++) {
                    JSONObject result = actions[0].optJSONObject(i);
                    if (result != null) {
                        String loadurl = result.optString("url");
                        String script = result.optString("script");
                        String onload = result.optString("onload");
                        // An invalid regex in loadurl throws; the catch logs it and skips the
                        // remaining entries, but the destroy below is still scheduled.
                        if (url.contains(loadurl) || url.matches(loadurl)) {
                            if (script.startsWith("javascript")) {
                                view.loadUrl(script);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
        // Scheduled on every page finish, so a redirect chain queues several destroy tasks for the
        // same WebView.
        TaskExecutor.postDelayed(new DelayedDestroyTask(this), 10000L);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }
}
