package cn.callalin.android.core.config;

import android.content.Context;

import cn.callalin.android.core.protocol.ProtocolUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

/**
 * Settings handed down to the app, kept as strings in the preferences file "__callalin_config";
 * a key not set there reads as null and each getter falls back to its default.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    protected String getConfigValue(String name) {
        return TaskExecutor.getContext().getSharedPreferences("__callalin_config", Context.MODE_PRIVATE)
                .getString(name, null);
    }

    /**
     * Urls of the trusted hosts get the common params.
     */
    public boolean isWhiteListUrl(String url) {
        return ProtocolUtils.isTrustedHost(url);
    }

    /**
     * Host fragments whose pages show no close button; null when none are set.
     */
    public JSONArray getDisableCloseButtonPatterns() {
        String value = getConfigValue("disable_close_button_patterns");
        return value == null ? null : JSON.parseArray(value);
    }

    /**
     * Whether oort logs may be uploaded: true unless the config sets "oort_protect_enabled" to false.
     */
    public boolean isOortProtectEnabled() {
        return !"false".equals(getConfigValue("oort_protect_enabled"));
    }

    /**
     * JSON array of the retention events to report; empty when none are set.
     */
    public String getRemainConfig() {
        String value = getConfigValue("remain_config");
        return value == null ? "[]" : value;
    }
}
