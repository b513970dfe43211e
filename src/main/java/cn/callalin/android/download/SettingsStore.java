/*
 * Exposes ConfigManager's getConfigValue publicly as getString for DownloadSettings.
 */
package cn.callalin.android.download;

import cn.callalin.android.core.config.ConfigManager;

class SettingsStore extends ConfigManager {
    public String getString(String name) {
        return getConfigValue(name);
    }
}
