/*
 * A thin static front over Analytics in which every method ends in one record call. All but
 * onEventDuration pass through onEvent(eventId, label), where the fixed ids group the labels.
 */
package cn.callalin.android.core;

import cn.callalin.android.core.stat.oort.analytics.Analytics;

/**
 * The framework's own analytics events, recorded through Analytics.
 */
public class EventLogger {

    public static void onEvent(String eventId) {
        // With no label given, the id doubles as the label.
        onEvent(eventId, eventId);
    }

    public static void onEvent(String eventId, String label) {
        Analytics.recordInContext(null, eventId, label);
    }

    public static void onEventDuration(String eventId, String label, long duration) {
        // Passes null extras and the duration unchanged, in whatever unit the caller uses.
        Analytics.recordWithExtras(eventId, label, null, duration);
    }

    public static void logAction(String eventId, String eventName) {
        onEvent(eventId, eventName);
    }

    public static void logCore(String message) {
        onEvent("core", message);
    }

    public static void logCoreAction(String action) {
        onEvent("core-action", action);
    }

    public static void logShareClick(String shareId) {
        onEvent("share-click", shareId);
    }

    public static void logTelAll(String url) {
        onEvent("tel-all", url);
    }

    public static void logTelConfirm(String tag) {
        onEvent("tel-confirm", tag);
    }
}
