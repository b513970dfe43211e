/*
 * Remembers, for each recognised event, the calendar day it was last seen, and reports how many
 * days have passed when the event recurs. recordAt resolves the event with RemainEvent.of and
 * compares today with the date stored under the event key in SharedPreferences. On a new day it
 * stores today and emits remain labels. Each label goes to StatWrapper and also to the OortLogger
 * when one is registered.
 */
package cn.callalin.android.core.stat.remain;

import android.content.Context;
import android.content.SharedPreferences;

import cn.callalin.android.core.stat.baidu.StatWrapper;
import cn.callalin.android.core.stat.oort.OortLogger;
import cn.callalin.android.core.stat.oort.OortLoggerManager;
import cn.callalin.android.core.utils.DateUtils;
import cn.callalin.android.core.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class RemainEventRecorder {
    /**
     * SimpleDateFormat is not thread-safe; RemainEventReporter serialises calls through its
     * synchronized onEvent method.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final SharedPreferences prefs;
    private final RemainEventStore store;
    private final StatWrapper statWrapper;

    RemainEventRecorder(RemainEventStore store, SharedPreferences prefs, StatWrapper statWrapper) {
        this.store = store;
        this.prefs = prefs;
        this.statWrapper = statWrapper;
    }

    static RemainEventRecorder create(Context context, RemainEventStore store) {
        return new RemainEventRecorder(store, context.getSharedPreferences("remain_data.db", 0), new StatWrapper(context.getApplicationContext()));
    }

    void recordNow(String pageName, String eventId) {
        recordAt(pageName, eventId, System.currentTimeMillis());
    }

    void recordAt(String pageName, String eventId, long now) {
        Date previous;
        RemainEvent event = RemainEvent.of(pageName, eventId);
        // Events for which RemainEvent.of returns null are ignored.
        if (event != null) {
            String last = this.prefs.getString(event.getKey(), null);
            Date current = new Date(now);
            String currentDateStr = dateFormat.format(current);
            // On the first sighting, today is stored and day 0 is reported.
            if (last == null) {
                saveLastDate(event, currentDateStr);
                return;
            }
            try {
                previous = dateFormat.parse(last);
            } catch (ParseException e) {
                LogUtils.warn("RemainEvent", "之前保存的日期格式错误：" + last);
                // A stored value that cannot be parsed is logged, and the call ends without
                // reporting anything or overwriting that value.
                previous = null;
            }
            if (previous != null) {
                int dayDiff = DateUtils.daysBetween(previous, current);
                // A repeat on the same day reports nothing. Otherwise today is stored and two
                // labels go out: key_0 from saveLastDate, then key_N for the gap. For example, a
                // 3-day gap with a limit of 7 sends key_0 and key_3.
                if (dayDiff != 0) {
                    saveLastDate(event, currentDateStr);
                    logRemain(event, dayDiff);
                }
            }
        }
    }

    /**
     * Reports day 0 before persisting, so every write of a date also emits key_0. apply() commits
     * the new date to disk asynchronously.
     */
    void saveLastDate(RemainEvent event, String currentDateStr) {
        logRemain(event, 0);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(event.getKey(), currentDateStr);
        editor.apply();
    }

    void logRemain(RemainEvent event, int remain) {
        // Only values from 0 up to the event's limit inclusive are reported. A negative difference
        // is dropped, and so is a 10-day gap when the limit is 7.
        if (remain >= 0 && remain <= event.getLimit()) {
            // The label has the form key_remain, for example key_3.
            log("remain", String.format("%s_%s", event.getKey(), Integer.valueOf(remain)));
        }
    }

    private void log(String eventId, String label) {
        this.statWrapper.onEvent(eventId, label);
        OortLogger logger = OortLoggerManager.getInstance();
        if (logger != null) {
            logger.track(eventId, label);
        }
    }
}
