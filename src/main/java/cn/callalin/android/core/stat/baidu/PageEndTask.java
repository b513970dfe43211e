/*
 * Runnable that reports the end of pageName to Baidu's StatService, using the context captured at
 * construction, whenever an executor runs it.
 */
package cn.callalin.android.core.stat.baidu;

import android.content.Context;

import com.baidu.mobstat.StatService;

final class PageEndTask implements Runnable {
    final Context context;
    final String pageName;

    PageEndTask(Context context, String pageName) {
        this.context = context;
        this.pageName = pageName;
    }

    @Override // java.lang.Runnable
    public void run() {
        StatService.onPageEnd(this.context, this.pageName);
    }
}
