/*
 * Writes a warning to the Android log naming a deprecated attribute and the one that replaces it.
 */
package cn.callalin.android.pulltorefresh.legacy;

import android.util.Log;

@Deprecated
public class DeprecatedAttrLogger {
    public static void logDeprecatedAttr(String oldAttr, String newAttr) {
        Log.w("PullToRefresh", "You're using the deprecated " + oldAttr + " attr, please switch over to " + newAttr);
    }
}
