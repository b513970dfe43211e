/*
 * Drives the WebView inside a message popup dialog. When a page finishes, it runs the per-URL
 * scripts from the shared actions list, and an entry can also show the dialog. Link clicks are
 * routed by scheme: callalin goes to AppletUtils, tel dials a validated number through
 * CallPhoneManager, and http goes to an external opener. The one-element arrays are shared with
 * MessageCenter3, so later changes there are seen here.
 */
package cn.callalin.android.core.message_popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.callalin.android.core.callphone.CallPhoneManager;
import cn.callalin.android.core.callphone.PhoneCallRequest;
import cn.callalin.android.core.utils.AppletRequest;
import cn.callalin.android.core.utils.AppletUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.PhoneUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.WebUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class PopupWebViewClient extends WebViewClient {
    final MessageCenter3 center;
    /**
     * Each action entry holds "url", which is matched as a substring or as a regex, plus "script"
     * and "onload"; a null array disables them.
     */
    final JSONArray[] actions;
    final Dialog dialog;
    final WebView webView;
    final String url;
    final String title;
    /**
     * Once true, http links close the popup and open outside it instead of loading inside the
     * WebView.
     */
    final boolean[] webViewShown;
    final boolean[] outsideOpenEnabled;
    final Activity activity;


    PopupWebViewClient(MessageCenter3 center, JSONArray[] actions, Dialog dialog, WebView webView,
                       String url, String title, boolean[] webViewShown,
                       boolean[] outsideOpenEnabled, Activity activity) {
        this.center = center;
        this.actions = actions;
        this.dialog = dialog;
        this.webView = webView;
        this.url = url;
        this.title = title;
        this.webViewShown = webViewShown;
        this.outsideOpenEnabled = outsideOpenEnabled;
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.info("info", "s:-----" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.info("info", "f:-----" + url);
        super.onPageFinished(view, url);

        try {
            // Every entry whose url matches is applied, so one page can run several scripts and
            // show the dialog more than once.
            if (actions[0] != null) {
                for (int i = 0; i < actions[0].length(); i++) {
                    JSONObject result = actions[0].optJSONObject(i);
                    if (result != null) {
                        String loadurl = result.optString("url");
                        String script = result.optString("script");
                        String onload = result.optString("onload");
                        // url.matches treats loadurl as a regex; an invalid pattern throws, the
                        // catch below logs it, and the remaining entries are skipped.
                        if (url.contains(loadurl) || url.matches(loadurl)) {
                            // Only values with a javascript prefix are loaded, so plain script
                            // text in an entry is ignored.
                            if (script.startsWith("javascript")) {
                                view.loadUrl(script);
                            }
                            if ("show".equals(onload)) {
                                LogUtils.info("info", "after show url: " + url + "---loadurl: " + loadurl + "----" + onload);
                                dialog.show();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }

        // Runs after the actions with the popup's original URL, not the URL of the page that just
        // finished.
        WebUtils.afterPageLoaded(webView, this.url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.info("info", "should:-----" + url + "title--" + title + "-isWebviewShown--" + webViewShown[0]);
        // Defaults to consumed, so links with any scheme other than callalin, tel or http do
        // nothing.
        boolean sfHandler = true;
        if (url.startsWith("callalin")) {
            AppletRequest appletRequest = new AppletRequest();
            appletRequest.uri = Uri.parse(url);
            appletRequest.webView = view;
            appletRequest.showLoading = false;
            // The share key comes from the popup's own URL, not from the clicked link.
            appletRequest.shareKey = MessageFileHelper.getShareKey(this.url);
            appletRequest.shareEvent = "message_share";
            AppletUtils.handleRequest(appletRequest);
        } else if (url.startsWith("tel")) {
            // For tel:12345 the number is 12345; a bare tel: splits into one part and gives an
            // empty number, so no call is placed.
            String[] telParts = url.split(":");
            String phoneNumber = telParts.length > 1 ? telParts[1] : "";
            if (StringUtils.isNotEmpty(phoneNumber) && PhoneUtils.isPhoneNumber(phoneNumber)) {
                PhoneCallRequest callRequest = new PhoneCallRequest(phoneNumber, "tel", view.getUrl(), view.getTitle());
                callRequest.setNeedConfirm(false);
                CallPhoneManager.getInstance().callPhone(callRequest);
            }
        } else if (url.startsWith("http")) {
            if (webViewShown[0]) {
                dialog.dismiss();
                // open the link unless an installed interceptor takes it
                boolean openUrl = true;
                // The interceptor is consulted only when outside opening is enabled and one is
                // installed; if intercept returns true, the link is not opened here.
                if (outsideOpenEnabled[0] && AppletUtils.getUrlInterceptor() != null) {
                    openUrl = !AppletUtils.getUrlInterceptor().intercept(url);
                }
                if (openUrl) {
                    WebUtils.openUrl(activity, url);
                }
            } else {
                // Before the popup is shown, the decision goes to the WebViewClient default, and
                // it is passed this client's WebView rather than view.
                sfHandler = super.shouldOverrideUrlLoading(webView, url);
            }
        }
        return sfHandler;
    }
}
