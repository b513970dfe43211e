/*
 * Blocks an operation until a deadline and keeps that deadline in SharedPreferences, so throttling
 * survives process restarts. getInstance caches one instance per key and interval pair, and all of
 * them share one preferences file. recordRun writes now plus the interval, and isLimited compares
 * the clock against that stored deadline.
 */
package cn.callalin.android.core.throttle;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import cn.callalin.android.core.config.SystemTimeProvider;
import cn.callalin.android.core.config.TimeProvider;
import cn.callalin.android.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 限制操作调用间隔的类。
 */
public class IntervalThrottler extends Throttler {

    /**
     * The default interval is one day.
     */
    public static final long DEFAULT_INTERVAL = TimeUnit.DAYS.toMillis(1l);

    // key is opKey + "_" + interval
    protected static Map<String, IntervalThrottler> instances = new HashMap<String, IntervalThrottler>();
    private final String key;
    private final SharedPreferences prefs;
    private final TimeProvider clock;
    private final long intervalMillis;

    IntervalThrottler(String key, long intervalMillis,
                      SharedPreferences prefs, TimeProvider clock) {
        this.intervalMillis = intervalMillis;
        this.clock = clock;
        // The stored preference key gets a suffix: opKey "sync" with one day becomes
        // "sync_86400000_run_after".
        this.key = String.format("%s_%s", key, "run_after");
        this.prefs = prefs;
    }

    @Nullable
    public synchronized static IntervalThrottler getInstance(Context context, String opKey, long interval) {
        IntervalThrottler v;
        // Empty keys or non-positive intervals yield null, so callers must null-check.
        if (StringUtils.isEmpty(opKey) || interval <= 0) {
            v = null;
        } else {
            // The interval is part of the cache key, so one opKey with two intervals gets separate
            // deadlines.
            String key = String.format("%s_%s", opKey, interval);
            v = instances.get(key);
            if (v == null) {
                SharedPreferences sp = context.getSharedPreferences("__runners_shared_preference", 0);
                v = new IntervalThrottler(key, interval, sp, SystemTimeProvider.INSTANCE);
                instances.put(key, v);
            }
        }
        return v;
    }

    public synchronized static IntervalThrottler getInstance(Context context, String opKey) {
        return getInstance(context, opKey, DEFAULT_INTERVAL);
    }

    @Override
    public synchronized void recordRun() {
        // Stores the deadline rather than the last run time, so isLimited needs only a comparison.
        long time = clock.getTimeMillis() + intervalMillis;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, time);
        editor.apply();
    }

    @Override
    public synchronized boolean isLimited() {
        // A missing entry reads as -1, so an operation that was never recorded is never limited.
        long v = prefs.getLong(key, -1l);
        long now = clock.getTimeMillis();
        // The check is inclusive: at exactly the stored deadline the operation is still blocked.
        return now <= v;

    }
}
