/*
 * Holds a resolved route's path and Uri, exposing both only through getters.
 */
package cn.callalin.android.message.route;

import android.net.Uri;

public class RouteTarget {
    private String path;
    private Uri uri;

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }
}
