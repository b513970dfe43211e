/*
 * Synchronized entry point for all remain events, so the shared recorder and its static date
 * format are used by one thread at a time. It builds the recorder on first use, refreshes the
 * store when needsUpdate reports that it is due, then records the event at the current time.
 */
package cn.callalin.android.core.stat.remain;

import android.content.Context;

import cn.callalin.android.core.config.ConfigManager;

import com.alibaba.fastjson.JSON;

public class RemainEventReporter {
    private static RemainEventRecorder recorder;
    private static RemainEventStore store = new RemainEventStore();
    private static ConfigManager config = ConfigManager.getInstance();

    public static synchronized void onEvent(Context context, String eventId, String label) {
        if (recorder == null) {
            recorder = RemainEventRecorder.create(context, store);
        }
        if (store.needsUpdate()) {
            // Passes 3600000 ms, one hour, together with the remain config parsed as a JSON array.
            store.update(3600000L, JSON.parseArray(config.getRemainConfig()));
        }
        recorder.recordNow(eventId, label);
    }
}
