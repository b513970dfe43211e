package cn.callalin.android.core.utils;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

/**
 * A callalin:// request from a popup page, with the share data of the page it came from.
 */
public class AppletRequest {
    public WebView webView;
    public Uri uri;
    public boolean showLoading;
    public View rootView;
    public String shareKey;
    public String shareEvent;
    public String shareTitle;
    public String shareDescription;
    public String shareIcon;
}
