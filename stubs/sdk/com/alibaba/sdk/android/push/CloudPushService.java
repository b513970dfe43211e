/*
 * Stand-in for the outside Ali push SDK (no registry serves it). No network: it keeps what the app
 * tells it in the app's SharedPreferences "ali_push_stand_in" (deviceId, tags as a comma list,
 * alias, account, doNotDisturb "startHour:startMinute-endHour:endMinute") and answers each call
 * through its CommonCallback at once: register gives the device a generated id (getDeviceId),
 * listTags answers the bound tags as a comma list. Before PushServiceFactory.init every call fails.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {

    private volatile SharedPreferences prefs;

    /**
     * Called by PushServiceFactory.init.
     */
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ali_push_stand_in", Context.MODE_PRIVATE);
    }

    public void register(Context context, CommonCallback callback) {
        if (prefs == null) {
            init(context);
        }
        if (getDeviceId() == null) {
            put("deviceId", UUID.randomUUID().toString().replace("-", ""));
        }
        callback.onSuccess("success");
    }

    /**
     * Null until register.
     */
    public String getDeviceId() {
        return prefs == null ? null : prefs.getString("deviceId", null);
    }

    public void setDoNotDisturb(int startHour, int startMinute, int endHour, int endMinute, CommonCallback callback) {
        if (check(callback)) {
            put("doNotDisturb", startHour + ":" + startMinute + "-" + endHour + ":" + endMinute);
            callback.onSuccess("success");
        }
    }

    /**
     * Target 1 is this device; alias is unused for it.
     */
    public synchronized void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (check(callback)) {
            Set<String> bound = readTags();
            bound.addAll(Arrays.asList(tags));
            put("tags", TextUtils.join(",", bound));
            callback.onSuccess("success");
        }
    }

    public synchronized void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (check(callback)) {
            Set<String> bound = readTags();
            bound.removeAll(Arrays.asList(tags));
            put("tags", TextUtils.join(",", bound));
            callback.onSuccess("success");
        }
    }

    public void listTags(int target, CommonCallback callback) {
        if (check(callback)) {
            callback.onSuccess(TextUtils.join(",", readTags()));
        }
    }

    public void addAlias(String alias, CommonCallback callback) {
        if (check(callback)) {
            put("alias", alias);
            callback.onSuccess("success");
        }
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (check(callback)) {
            put("account", account);
            callback.onSuccess("success");
        }
    }

    private boolean check(CommonCallback callback) {
        if (getDeviceId() == null) {
            callback.onFailed("not_registered", "push service is not registered");
            return false;
        }
        return true;
    }

    private Set<String> readTags() {
        String tags = prefs.getString("tags", "");
        Set<String> set = new LinkedHashSet<String>();
        if (!TextUtils.isEmpty(tags)) {
            set.addAll(Arrays.asList(tags.split(",")));
        }
        return set;
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
