package cn.callalin.android.core.utils;

import cn.callalin.android.core.config.TaskExecutor;

/**
 * String helpers; null counts as empty everywhere.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * True for null, empty, or whitespace only.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The app's string resource resId.
     */
    public static String getString(int resId) {
        return TaskExecutor.getContext().getString(resId);
    }
}
