/*
 * Measures how long keyed events such as page visits last, using a static map guarded by the class
 * lock. startTimer stores the current time under a key made from biz and type. stopTimer removes
 * that entry, turns its start time into elapsed milliseconds and merges the stop-time extras into
 * the start-time extras.
 */
package cn.callalin.android.core.stat.oort.session;

import android.support.annotation.NonNull;

import cn.callalin.android.core.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public class PageDurationTimer {

    private static Map<String, PageTiming> timers = new HashMap<>();

    /**
     * 启动timer
     *
     * @param biz  业务名称
     * @param type 事件
     */
    public static synchronized void startTimer(String biz, String type) {
        startTimer(biz, type, null);
    }

    /**
     * 通过指定的业务类型与事件启动计时器并设置扩展参数
     *
     * @param biz    业务名称
     * @param type   事件
     * @param extras 扩展参数
     */
    public static synchronized void startTimer(String biz, String type, Map<String, String> extras) {
        String key = timerKey(biz, type);
        PageTiming timing = new PageTiming(System.currentTimeMillis(), extras);
        // Starting a key that is already running replaces its entry and restarts the clock.
        timers.put(key, timing);
    }

    /**
     * 关闭timer, 如果未开启, -1
     *
     * @param biz  业务名称
     * @param type 事件
     * @return 计时器
     */
    @NonNull
    public static synchronized PageTiming stopTimer(String biz, String type) {
        return stopTimer(biz, type, null);
    }

    /**
     * 关闭timer, 如果未开启, -1
     *
     * @param biz    业务名称
     * @param type   事件
     * @param extras 扩展参数
     * @return 计时器
     */
    @NonNull
    public static synchronized PageTiming stopTimer(String biz, String type, Map<String, String> extras) {
        String key = timerKey(biz, type);
        PageTiming timing = timers.remove(key);
        if (timing == null) {
            // A stop with no matching start returns a new timing with -1 and no extras instead of
            // null.
            return new PageTiming(-1, null);
        }
        // Reuses the start-time field for the elapsed time: a timer started at 1000 and stopped at
        // 4500 gives 3500.
        timing.setStartTime(System.currentTimeMillis() - timing.getStartTime());
        return mergeExtras(timing, extras);
    }

    private static String timerKey(String biz, String type) {
        // For example, "_PAGE_DURATION" and "MainActivity" give "_PAGE_DURATION_MainActivity".
        return biz + "_" + type;
    }

    private static PageTiming mergeExtras(PageTiming timing, Map<String, String> extras) {
        if (!CollectionUtils.isEmpty(extras)) {
            if (CollectionUtils.isEmpty(timing.getExtras())) {
                timing.setExtras(extras);
            } else {
                for (String key : extras.keySet()) {
                    // Stop-time values overwrite start-time values with the same name, writing
                    // into the same map that was passed to startTimer.
                    timing.getExtras().put(key, extras.get(key));
                }
            }
        }
        return timing;
    }
}
