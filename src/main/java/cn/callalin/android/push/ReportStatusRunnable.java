/*
 * Uploads a push's open status by pid through JupiterApi, queued by PushManager.reportStatus with
 * TaskExecutor.execute. It records a success or failure analytics event depending on whether the
 * upload throws.
 */
package cn.callalin.android.push;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.push.api.JupiterApi;
import cn.callalin.android.push.api.JupiterApi.PushStatus;

class ReportStatusRunnable implements Runnable {

    final PushManager manager;
    final String pid;
    final PushStatus status;

    ReportStatusRunnable(PushManager manager, String pid, PushStatus status) {
        this.manager = manager;
        this.pid = pid;
        this.status = status;
    }

    @Override
    public void run() {
        try {
            JupiterApi.getInstance().reportPushStatus(pid, status);
            // Reached only when reportPushStatus returns without throwing.
            JupiterStats.reportUploadSuccess();
        } catch (Exception e) {
            LogUtils.error("Exception", e);
            JupiterStats.reportUploadFailure();
        }
    }

}
