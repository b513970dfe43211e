package cn.callalin.android.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes in-app URLs to the handler registered for them (matched without query and fragment), or
 * opens them in HTML5WebView2.
 */
public class UrlDispatcher {
    private static final Map<String, UrlHandler> handlers = new ConcurrentHashMap<>();

    public static void register(String url, UrlHandler handler) {
        handlers.put(stripQuery(url), handler);
    }

    public static UrlHandler findHandler(String url) {
        return StringUtils.isEmpty(url) ? null : handlers.get(stripQuery(url));
    }

    /**
     * Hands the URL to its handler; when none takes it and openInWeb is set, an http(s) URL opens
     * in HTML5WebView2.
     *
     * @return true when the URL was handled or opened
     */
    public static boolean route(String url, boolean openInWeb) {
        UrlHandler handler = findHandler(url);
        if (handler != null && handler.handle(currentContext(), url)) {
            return true;
        }
        if (openInWeb && url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            Context context = currentContext();
            Intent intent = new Intent(context, HTML5WebView2.class);
            intent.putExtra(HTML5WebView2.INTENT_BASE_URL, url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static boolean open(String url) {
        return route(url, true);
    }

    private static Context currentContext() {
        Context context = TaskExecutor.getCurrentActivity();
        return context != null ? context : TaskExecutor.getContext();
    }

    private static String stripQuery(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
