package cn.callalin.android.core.message_popup;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a message page in a popup over an activity. The message's popup JSON says when the popup
 * shows ({actions:[{url, script, onload:"show"}]}) and what runs once it shows
 * ({ok:{trackurl}, show:{url, actions}}); the page can also show, close or destroy the popup
 * through the applet protocol (callalin://applet/show, /close, /destory).
 */
public class MessageCenter3 {
    final Activity activity;
    String shareKey;
    String shareEvent = "message_share";
    String shareTitle;
    String shareDescription;
    String shareIcon;

    public MessageCenter3(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads the message page url into a popup and saves the message; the popup shows when an
     * action with onload "show" matches the loaded page, or when the page asks for it.
     *
     * @param json the message's popup JSON: nid, title, description, icon, outsideOpen, actions,
     *             ok, show (all optional)
     */
    public Dialog showPopup(String url, String json) {
        JSONObject config = parse(json);
        String title = config.optString("title");
        shareKey = MessageFileHelper.getShareKey(url);
        shareTitle = title;
        shareDescription = config.optString("description");
        shareIcon = config.optString("icon");
        MessageDao.saveMessage(config.optString("nid", url), url, config.toString());

        Dialog dialog = new Dialog(activity, R.style.core__dialog);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        boolean[] webViewShown = new boolean[1];
        boolean[] outsideOpenEnabled = {config.optBoolean("outsideOpen", true)};
        JSONArray[] actions = {config.optJSONArray("actions")};
        MessagePopupChromeClient chromeClient = new MessagePopupChromeClient(this, dialog, webView, webViewShown);
        webView.setWebChromeClient(chromeClient);
        webView.addJavascriptInterface(chromeClient, MessagePopupChromeClient.JS_INTERFACE_NAME);
        webView.setWebViewClient(new PopupWebViewClient(this, actions, dialog, webView, url, title,
                webViewShown, outsideOpenEnabled, activity));
        dialog.setContentView(webView);
        dialog.setOnShowListener(new PopupShowListener(this, url, config.toString()));
        webView.loadUrl(url);
        return dialog;
    }

    /**
     * Runs the popup's "show" part once it is on screen: loads show.url out of sight and runs the
     * matching show.actions scripts in it.
     */
    void doActionShow(JSONObject show) {
        if (show == null || StringUtils.isEmpty(show.optString("url")) || activity.isFinishing()) {
            return;
        }
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ScriptInjectWebViewClient(this, new JSONArray[]{show.optJSONArray("actions")}, webView));
        webView.loadUrl(show.optString("url"));
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            LogUtils.error("MessageCenter3", e);
            return new JSONObject();
        }
    }
}
