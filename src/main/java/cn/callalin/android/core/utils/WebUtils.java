package cn.callalin.android.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.callalin.android.core.activity.HTML5WebView2;

/**
 * Web page helpers.
 */
public class WebUtils {

    /**
     * Opens url in the app's browser, HTML5WebView2.
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, HTML5WebView2.class);
        intent.putExtra("baseURL", url);
        activity.startActivity(intent);
    }

    /**
     * Runs when webView has finished loading url: saves the cookies the page set, so they
     * outlive the process.
     */
    public static void afterPageLoaded(WebView webView, String url) {
        CookieManager.getInstance().flush();
    }
}
