/*
 * Stand-in for the outside ShareSDK (no registry serves it): the user a platform authorized (user
 * id, token, name, ...), kept in the app's SharedPreferences so it outlives the Platform object.
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {

    private final SharedPreferences prefs;

    PlatformDb(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserGender() {
        return get("gender");
    }

    void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    void clear() {
        prefs.edit().clear().commit();
    }
}
