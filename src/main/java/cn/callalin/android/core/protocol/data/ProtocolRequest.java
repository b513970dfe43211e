package cn.callalin.android.core.protocol.data;

import android.net.Uri;

import cn.callalin.android.core.ui.CallalinWebView;

import java.util.Map;

/**
 * One page's protocol state: the call being handled (uri, callbackId, httpId, currentUrl) and what
 * the web screen set up for its page (webView, share and statistics data).
 */
public class ProtocolRequest {
    /**
     * The protocol URL being handled, e.g. mc-web://system/toast?message=...
     */
    public Uri uri;
    public CallalinWebView webView;
    /**
     * Name of the page function that gets the result (the call's "callback" parameter).
     */
    public String callbackId;
    /**
     * The page's id for an http call (its "httpId" parameter), the tag an abort cancels by.
     */
    public String httpId;
    /**
     * URL of the page that made the call.
     */
    public String currentUrl;
    public String loadUrl;
    /**
     * When set, web/open asks the url checker before opening a page.
     */
    public boolean checkUrl;
    public String statisticsId;
    public String statisticsName;
    public String shareId;
    public String shareName;
    /**
     * Channels (key) and share data (value) the page set with share/setting.
     */
    public KeyValuePair shareData;
    public boolean showTopPanel;
    public Map<String, String> extras;
    public String extra;
    public String referrer;

    /**
     * Takes in the protocol call a page made from currentUrl: the call and its callback and httpId
     * parameters.
     */
    public void setCall(Uri uri, String currentUrl) {
        this.uri = uri;
        this.callbackId = uri.getQueryParameter("callback");
        this.httpId = uri.getQueryParameter("httpId");
        this.currentUrl = currentUrl;
    }
}
