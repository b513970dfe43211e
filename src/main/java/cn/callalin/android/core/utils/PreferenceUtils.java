/*
 * Reads and writes single string, boolean and long values in a private preference file named on
 * each call; every put opens its own editor, sets one key and hands it to apply, so values written
 * together are saved separately.
 */
package cn.callalin.android.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.callalin.android.core.config.TaskExecutor;

/**
 * Values in the app's private preference files, each call naming its file.
 */
public class PreferenceUtils {

    /**
     * The same file name yields the same SharedPreferences object within the process, so a get
     * sees earlier puts to that file.
     */
    public static SharedPreferences getPreferences(String file) {
        return TaskExecutor.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Saves the editor's changes in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        // apply updates the in-memory values at once and writes to disk later, without reporting a
        // failed write.
        editor.apply();
    }

    public static String getString(String file, String key, String def) {
        return getPreferences(file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        apply(getPreferences(file).edit().putString(key, value));
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return getPreferences(file).getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        apply(getPreferences(file).edit().putBoolean(key, value));
    }

    public static long getLong(String file, String key, long def) {
        return getPreferences(file).getLong(key, def);
    }

    public static void putLong(String file, String key, long value) {
        apply(getPreferences(file).edit().putLong(key, value));
    }
}
