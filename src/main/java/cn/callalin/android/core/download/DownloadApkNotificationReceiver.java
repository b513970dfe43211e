/*
 * Handles the stop-download broadcast fired by tapping a download progress notification. It checks
 * the action, reads the URL and notification id that ProgressNotifier put in the intent, asks
 * DownloadTaskManager to cancel that download, and removes its notification.
 */
package cn.callalin.android.core.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.callalin.android.core.config.TaskExecutor;

/**
 * 处理Notification点击发出的停止下载广播
 */
public class DownloadApkNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string must match the one ProgressNotifier builds its broadcast with; any
        // other intent, or a null one, is ignored.
        if (intent == null || !"cn.callalin.android.jifen.action.stop_download".equals(intent.getAction())) {
            return;
        }
        String downloadUrl = intent.getStringExtra("download_url");
        // Falls back to -1 when the extra is absent; nothing is stopped or cancelled unless a
        // non-empty URL is present.
        int notificationId = intent.getIntExtra("notification_id", -1);
        if (!TextUtils.isEmpty(downloadUrl)) {
            DownloadTaskManager.getInstance().stopDownload(downloadUrl);
            NotificationManager notificationManager = (NotificationManager) TaskExecutor.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }
}
