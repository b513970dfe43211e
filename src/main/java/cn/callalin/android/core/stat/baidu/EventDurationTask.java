/*
 * Forwards one timed analytics event to StatService from BaiduStat's executor thread. It writes a
 * debug log of the event id and label first and passes the duration through unchanged.
 */
package cn.callalin.android.core.stat.baidu;

import android.content.Context;

import cn.callalin.android.core.utils.LogUtils;

import com.baidu.mobstat.StatService;

final class EventDurationTask implements Runnable {
    final Context context;
    final long duration;
    final String eventId;
    final String label;

    EventDurationTask(String eventId, String label, Context context, long duration) {
        this.eventId = eventId;
        this.label = label;
        this.context = context;
        this.duration = duration;
    }

    @Override // java.lang.Runnable
    public void run() {
        LogUtils.debug(BaiduStat.tag, "onEventDuration: " + this.eventId + "," + this.label);
        StatService.onEventDuration(this.context, this.eventId, this.label, this.duration);
    }
}
