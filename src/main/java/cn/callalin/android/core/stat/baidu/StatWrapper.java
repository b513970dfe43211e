/*
 * Sends an analytics event to StatService directly on the caller's thread, unlike BaiduStat's
 * queued calls. It uses the context captured at construction and debug-logs the id and label.
 */
package cn.callalin.android.core.stat.baidu;

import android.content.Context;

import cn.callalin.android.core.utils.LogUtils;

import com.baidu.mobstat.StatService;

public class StatWrapper {
    private final Context context;

    public StatWrapper(Context context) {
        this.context = context;
    }

    public void onEvent(String eventId, String label) {
        LogUtils.debug(BaiduStat.tag, String.format("来自wrapper的统计：%s, %s", eventId, label));
        StatService.onEvent(this.context, eventId, label);
    }
}
