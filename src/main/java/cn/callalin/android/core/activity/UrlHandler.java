package cn.callalin.android.core.activity;

import android.content.Context;

/**
 * Handles the in-app URLs registered for it with {@link UrlDispatcher#register}.
 */
public interface UrlHandler {
    /**
     * @param context the current activity, or the application when there is none
     * @param url     the full URL, query included
     * @return true when the URL was handled
     */
    boolean handle(Context context, String url);
}
