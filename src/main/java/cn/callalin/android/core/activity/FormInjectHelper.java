package cn.callalin.android.core.activity;

import android.webkit.JavascriptInterface;

/**
 * JS interface "callalinInject" of HTML5WebView2: tells a form on the page which URL opened the
 * screen, which page is loading, and the open-source code it came with, so the form can send them.
 */
public class FormInjectHelper {
    private volatile String pageUrl;
    private volatile String currentUrl;
    private volatile String openresCode;

    public void init() {
        pageUrl = null;
        currentUrl = null;
        openresCode = null;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setOpenresCode(String openresCode) {
        this.openresCode = openresCode;
    }

    public void onPageStarted(String url) {
        currentUrl = url;
    }

    /**
     * Resource loads change nothing the form is told.
     */
    public void onLoadResource(String url, String tag) {
    }

    @JavascriptInterface
    public String getPageUrl() {
        return pageUrl;
    }

    @JavascriptInterface
    public String getCurrentUrl() {
        return currentUrl;
    }

    @JavascriptInterface
    public String getOpenresCode() {
        return openresCode;
    }
}
