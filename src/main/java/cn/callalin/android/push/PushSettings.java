/*
 * Holds the user's push preferences read from SharedPreferences: whether to accept pushes, which
 * alerts to use, and the daily accept window. load must run before the getters are used, because
 * the time fields start at -1. PushManager.getInstance calls load once, and applySettings passes
 * the values to the backend.
 */
package cn.callalin.android.push;

import android.content.SharedPreferences;

public class PushSettings {
    private final SharedPreferences prefs;

    private boolean acceptPush = true;

    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;
    private boolean lightsEnabled = true;

    private int startHour = -1;
    private int startMinute = -1;
    private int endHour = -1;
    private int endMinute = -1;

    public PushSettings(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean isAcceptPush() {
        return acceptPush;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void load() {
        acceptPush = prefs.getBoolean("__accept", true);

        soundEnabled = prefs.getBoolean("__sound", true);
        vibrateEnabled = prefs.getBoolean("__vibrate", true);
        lightsEnabled = prefs.getBoolean("__lights", true);

        // Unset values give a window from 00:00 to 23:59, the whole day.
        startHour = prefs.getInt("__start_hour", 0);
        startMinute = prefs.getInt("__start_minute", 0);
        endHour = prefs.getInt("__end_hour", 23);
        endMinute = prefs.getInt("__end_minute", 59);
    }

    /**
     * The bits are sound 1, vibrate 2 and lights 4. All enabled gives 7; vibrate and lights only
     * gives 6.
     */
    public int getFlags() {
        int flags = 0;
        if (soundEnabled) {
            flags |= 1;
        }
        if (vibrateEnabled) {
            flags |= 2;
        }
        if (lightsEnabled) {
            flags |= 4;
        }
        return flags;
    }
}
