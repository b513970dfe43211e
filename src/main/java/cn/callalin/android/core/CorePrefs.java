/*
 * Static accessors over one private SharedPreferences file, fetched through the application
 * context on each call, so TaskExecutor must hold its context before any method runs.
 */
package cn.callalin.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import cn.callalin.android.core.config.TaskExecutor;

/**
 * The framework's own preferences.
 */
public class CorePrefs {

    private static SharedPreferences getPrefs() {
        return TaskExecutor.getContext().getSharedPreferences("__core_prefs", Context.MODE_PRIVATE);
    }

    public static String getEncryptPhone() {
        // Null when nothing has been stored.
        return getPrefs().getString("encrypt_phone", null);
    }

    public static void setEncryptPhone(String encryptPhone) {
        // apply() writes to disk in the background and returns at once, yet a read made right
        // after still sees the new value from memory.
        getPrefs().edit().putString("encrypt_phone", encryptPhone).apply();
    }

    /**
     * Time in milliseconds of the last Baidu upload, 0 before the first.
     */
    public static long getBaiduLastUpload() {
        return getPrefs().getLong("baidu_last_upload", 0L);
    }

    public static void setBaiduLastUpload(long time) {
        getPrefs().edit().putLong("baidu_last_upload", time).apply();
    }
}
