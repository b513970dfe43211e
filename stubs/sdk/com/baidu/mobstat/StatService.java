/*
 * Stand-in for the outside Baidu stats SDK (no registry serves it). It sends nothing: each call is
 * recorded as one line ("onEvent|eventId|label", "onEventDuration|eventId|label|duration",
 * "onPageStart|page", "onPageEnd|page", "setSessionTimeOut|seconds",
 * "setSendLogStrategy|strategy|interval|onlyWifi", "setDebugOn|on") for tests to read with
 * getRecords().
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {

    private static final List<String> records = new ArrayList<String>();

    private static synchronized void record(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(sb.length() == 0 ? "" : "|").append(part);
        }
        records.add(sb.toString());
    }

    /**
     * A copy of the lines recorded so far, oldest first.
     */
    public static synchronized List<String> getRecords() {
        return new ArrayList<String>(records);
    }

    public static synchronized void clearRecords() {
        records.clear();
    }

    public static void setDebugOn(boolean on) {
        record("setDebugOn", on);
    }

    public static void setSessionTimeOut(int seconds) {
        record("setSessionTimeOut", seconds);
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
        record("setSendLogStrategy", strategy, interval, onlyWifi);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent", eventId, label);
    }

    public static void onEventDuration(Context context, String eventId, String label, long duration) {
        record("onEventDuration", eventId, label, duration);
    }

    public static void onPageStart(Context context, String pageName) {
        record("onPageStart", pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("onPageEnd", pageName);
    }
}
