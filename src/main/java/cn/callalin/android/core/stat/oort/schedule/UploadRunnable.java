/*
 * Background loop that checks once a minute whether an upload is due; if it is, the loop flushes
 * pending logs and records the time in the scheduler's shared lastUploadTime field.
 */
package cn.callalin.android.core.stat.oort.schedule;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;

class UploadRunnable implements Runnable {

    final UploadScheduler scheduler;

    UploadRunnable(UploadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        try {
            for (; ; ) {
                if (scheduler.isUploadDue()) {
                    scheduler.flushPending();
                    scheduler.lastUploadTime = System.currentTimeMillis();
                }

                // 每60秒检查一次
                MiscUtils.sleep(60 * 1000);
            }
        } catch (Throwable e) {
            // Any Throwable ends the loop for good after it is logged.
            LogUtils.error("默认替换", e);
        }
    }
}
