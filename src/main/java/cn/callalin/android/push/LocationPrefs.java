/*
 * Keeps the last city and province codes uploaded by TagUpdateRunnable in the "_push_pref"
 * preferences. PushManager.updateLocation reads them to skip uploads when nothing changed. The
 * getters return an empty string when nothing was saved, which never equals a non-empty code, so
 * the first upload always happens.
 */
package cn.callalin.android.push;

import android.content.SharedPreferences;

import cn.callalin.android.core.utils.PreferenceUtils;

public class LocationPrefs {
    private static final String TAG = "_push_pref";
    private static final String CODE_CITY = "city_code";
    private static final String CODE_PROVINCE = "province_code";

    public static void saveCityCode(String cityCode) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(CODE_CITY, cityCode);
        PreferenceUtils.apply(edit);
    }

    public static String getCityCode() {
        SharedPreferences prefs = getPrefs();
        return prefs.getString(CODE_CITY, "");
    }

    public static void saveProvinceCode(String provinceCode) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(CODE_PROVINCE, provinceCode);
        PreferenceUtils.apply(edit);
    }

    public static String getProvinceCode() {
        SharedPreferences prefs = getPrefs();
        return prefs.getString(CODE_PROVINCE, "");
    }

    private static SharedPreferences getPrefs() {
        return PreferenceUtils.getPreferences(TAG);
    }
}
