/*
 * Mutable pair of a time value and an extras map, with the map kept by reference. While a timer
 * runs the time is its start timestamp; after stopTimer it is the elapsed milliseconds, or -1.
 */
package cn.callalin.android.core.stat.oort.session;

import java.util.Map;

public class PageTiming {

    private long startTime;
    private Map<String, String> extras;

    public PageTiming(long startTime, Map<String, String> extras) {
        this.startTime = startTime;
        this.extras = extras;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
