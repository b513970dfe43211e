package cn.callalin.android.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.config.TaskExecutor;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Native side of the callalin:// calls of popup pages (applets) and of the page alert and share
 * calls. An applet's installed version is kept in the versions map of its popup, by name.
 */
public class AppletUtils {
    private static UrlInterceptor urlInterceptor;

    /**
     * Takes over links that leave a popup page.
     */
    public interface UrlInterceptor {
        /**
         * @return true when the url was handled and is not to be opened
         */
        boolean intercept(String url);
    }

    public static UrlInterceptor getUrlInterceptor() {
        return urlInterceptor;
    }

    public static void setUrlInterceptor(UrlInterceptor interceptor) {
        urlInterceptor = interceptor;
    }

    /**
     * Script that hands the page's "callback" function the installed versions as a JSON object;
     * "" when the request names no callback.
     */
    public static String checkApplet(Uri uri, Map<String, String> versions) {
        String callback = uri.getQueryParameter("callback");
        if (StringUtils.isEmpty(callback)) {
            return "";
        }
        return callback + "(" + new JSONObject(versions) + ")";
    }

    /**
     * Records the applet the request names ("name", "version") as installed, then hands the page
     * the versions as {@link #checkApplet} does.
     */
    public static void installApplet(Uri uri, Map<String, String> versions, WebView webView) {
        String name = uri.getQueryParameter("name");
        if (StringUtils.isNotEmpty(name)) {
            versions.put(name, StringUtils.nullToEmpty(uri.getQueryParameter("version")));
        }
        String script = checkApplet(uri, versions);
        if (StringUtils.isNotEmpty(script)) {
            TaskExecutor.post(new LoadUrlTask(webView, "javascript:" + script));
        }
    }

    /**
     * Opens the applet page the request names ("url") in the app's browser.
     */
    public static void startApplet(Uri uri) {
        String url = uri.getQueryParameter("url");
        Activity activity = TaskExecutor.getCurrentActivity();
        if (StringUtils.isNotEmpty(url) && activity != null) {
            WebUtils.openUrl(activity, url);
        }
    }

    /**
     * Hands any other request to the url handlers the app registered.
     */
    public static void handleRequest(AppletRequest request) {
        UrlDispatcher.route(request.uri.toString(), false);
    }

    /**
     * Shows an alert over the page's activity (else the current one) with one button labelled
     * buttonText ("确定" when empty).
     */
    public static void showAlert(String message, String title, String buttonText, WebView webView) {
        Context context = webView == null ? null : webView.getContext();
        Activity activity = context instanceof Activity ? (Activity) context : TaskExecutor.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new ShowAlertTask(activity, message, title,
                    StringUtils.isEmpty(buttonText) ? "确定" : buttonText));
        }
    }

    /**
     * Offers title, content and the first link (else the page url) to the system share sheet.
     */
    public static void share(String pageUrl, String title, String content, List images, List urls) {
        Object link = CollectionUtils.isEmpty(urls) ? pageUrl : urls.get(0);
        startShare(title, content, link == null ? null : link.toString());
    }

    /**
     * Offers title, content and link to the system share sheet.
     */
    public static void shareDialog(String title, String content, String extra, String imageUrl, String link,
                                   String platform, WebView webView, String referrer) {
        startShare(title, content, link);
    }

    private static void startShare(String title, String content, String link) {
        StringBuilder text = new StringBuilder(StringUtils.nullToEmpty(content));
        if (StringUtils.isNotEmpty(link)) {
            text.append(text.length() == 0 ? "" : "\n").append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskExecutor.getContext().startActivity(chooser);
    }
}
