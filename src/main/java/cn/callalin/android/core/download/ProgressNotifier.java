/*
 * Posted to the UI thread by DownloadThread with a percentage. Each run builds a fresh
 * notification from a custom progress-bar layout and posts it under the download's notification
 * id, replacing the previous one. Tapping it broadcasts the stop-download action that
 * DownloadApkNotificationReceiver handles, carrying the URL and notification id the receiver
 * reads.
 */
package cn.callalin.android.core.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.AppUtils;
import cn.callalin.android.framework.core.R;

@SuppressWarnings("ConstantConditions")
class ProgressNotifier implements Runnable {

    final DownloadThread downloadThread;

    final int progress;

    ProgressNotifier(DownloadThread downloadThread, int progress) {
        this.downloadThread = downloadThread;
        this.progress = progress;
    }

    @Override
    public void run() {
        ApplicationInfo applicationInfo = TaskExecutor.getContext().getApplicationInfo();
        RemoteViews contentView = new RemoteViews(
                TaskExecutor.getPackageName(), R.layout.core__progress_bar);
        // The bar uses a 0–100 scale, matching the percentage DownloadThread computes.
        contentView.setProgressBar(R.id.progress_bar, 100, progress, false);
        contentView.setImageViewResource(R.id.icon, applicationInfo.icon);
        contentView.setTextViewText(R.id.description, String.format(
                TaskExecutor.getContext().getString(R.string.core__download_name),
                AppUtils.getAppName()));

        // 发送广播,关闭APK下载的广播
        Intent stopDownloadService = new Intent("cn.callalin.android.jifen.action.stop_download");
        stopDownloadService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stopDownloadService.putExtra("download_url", downloadThread.url);
        stopDownloadService.putExtra("notification_id", downloadThread.notificationId);
        // Using the notification id as the request code keeps each download's pending intent
        // distinct. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(TaskExecutor.getContext(), downloadThread.notificationId,
                stopDownloadService, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(TaskExecutor.getContext());
        // Auto-cancel removes the notification when it is tapped; the receiver also cancels it
        // explicitly by id.
        builder.setAutoCancel(true)
                .setTicker("")
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setWhen(System.currentTimeMillis())
                .setContent(contentView)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        downloadThread.notificationManager.notify(downloadThread.notificationId, notification);
    }
}
