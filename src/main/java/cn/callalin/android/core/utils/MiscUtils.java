package cn.callalin.android.core.utils;

import android.app.Activity;
import android.net.Uri;

import cn.callalin.android.core.ui.UiUtils;

import org.json.JSONObject;

/**
 * Small helpers for numbers, versions, JSON fields and threads.
 */
public class MiscUtils {

    /**
     * Compares dotted versions part by part as numbers ("3.10" is above "3.9"; a missing part
     * counts as 0).
     *
     * @return -1, 0 or 1 as a is below, equal to or above b
     */
    public static int compareVersion(String a, String b) {
        String[] pa = StringUtils.nullToEmpty(a).split("\\.");
        String[] pb = StringUtils.nullToEmpty(b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parseInt(pa[i], 0) : 0;
            int vb = i < pb.length ? parseInt(pb[i], 0) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Null-safe equality.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The string under key, or "" when the object or the value is missing or null.
     */
    public static String optString(JSONObject json, String key) {
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }

    public static String getString(JSONObject json, String key) {
        return optString(json, key);
    }

    /**
     * The query parameter name of url; null when absent or the url cannot be parsed.
     */
    public static String getUrlParameter(String url, String name) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            LogUtils.warn("MiscUtils", e);
            return null;
        }
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    /**
     * s as an int (surrounding blanks ignored), or def when it is not one.
     */
    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double parseDoubleOrDefault(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Toasts msg from any thread.
     */
    public static void showMessage(Activity activity, String msg) {
        UiUtils.postToast(activity, msg);
    }

    /**
     * Sleeps millis; an interrupt ends the sleep early and stays set on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
