/*
 * Reports a page start to StatService on the executor thread, calling initStatistics first so the
 * session settings are in place before the first page event.
 */
package cn.callalin.android.core.stat.baidu;

import android.content.Context;

import com.baidu.mobstat.StatService;

final class PageStartTask implements Runnable {
    final Context context;
    final String pageName;

    PageStartTask(Context context, String pageName) {
        this.context = context;
        this.pageName = pageName;
    }

    @Override // java.lang.Runnable
    public void run() {
        BaiduStat.initStatistics(this.context);
        StatService.onPageStart(this.context, this.pageName);
    }
}
