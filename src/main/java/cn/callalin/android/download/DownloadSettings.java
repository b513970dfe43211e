/*
 * Reads a boolean setting from a shared SettingsStore; a missing value gives the default, and any
 * text but "true" (any case) gives false.
 */
package cn.callalin.android.download;

public class DownloadSettings {
    private static SettingsStore config = new SettingsStore();

    public static boolean getBoolean(String name, boolean defaultVal) {
        String result = config.getString(name);
        return result != null ?
                Boolean.parseBoolean(result.toString()) :
                defaultVal;
    }
}
