/*
 * Forwards one labelled analytics event to StatService from BaiduStat's executor thread, after a
 * debug log of the event id and label.
 */
package cn.callalin.android.core.stat.baidu;

import android.content.Context;

import cn.callalin.android.core.utils.LogUtils;

import com.baidu.mobstat.StatService;

final class EventTask implements Runnable {
    final Context context;
    final String eventId;
    final String label;

    EventTask(String eventId, String label, Context context) {
        this.eventId = eventId;
        this.label = label;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public void run() {
        LogUtils.debug(BaiduStat.tag, "onEvent: " + this.eventId + "," + this.label);
        StatService.onEvent(this.context, this.eventId, this.label);
    }
}
