/*
 * Static wrappers over android.util.Log; each method only picks a level and passes on the tag,
 * message and throwable, with no filtering and no formatting beyond turning a null message into
 * text.
 */
package cn.callalin.android.core.utils;

import android.util.Log;

/**
 * Logcat helpers, tag first. The callers use several names for one level; each name maps to the
 * android.util.Log level it stands for.
 */
public class LogUtils {

    public static void verbose(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so every message overload hands
        // Log a non-null string.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    /**
     * Plain messages and caught exceptions that need no attention go to the debug level.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, Throwable tr) {
        // This throwable-only call passes an empty message, so Log prints only the stack trace
        // under the tag.
        Log.d(tag, "", tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        // Log.w has an overload that takes only a throwable, so warnings with an exception need no
        // empty message.
        Log.w(tag, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        // Logs msg followed by the stack trace of tr, both at error level.
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void exception(String tag, Throwable tr) {
        // exception, logError and logException behave exactly like error(tag, tr) and differ only
        // in name.
        Log.e(tag, "", tr);
    }

    public static void logError(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    public static void logErrorMessage(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void logException(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }
}
