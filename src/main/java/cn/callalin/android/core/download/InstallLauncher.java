/*
 * Runs on the UI thread after DownloadThread finishes copying. It removes the progress
 * notification, drops the task from DownloadTaskManager, and opens the downloaded file with the
 * package-archive MIME type so the system offers to install it.
 */
package cn.callalin.android.core.download;

import android.content.Intent;
import android.net.Uri;

import cn.callalin.android.core.config.TaskExecutor;

@SuppressWarnings("ConstantConditions")
class InstallLauncher implements Runnable {

    final DownloadThread downloadThread;

    InstallLauncher(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void run() {
        downloadThread.notificationManager.cancel(downloadThread.notificationId);
        DownloadTaskManager.getInstance().stopDownload(downloadThread.url);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + downloadThread.file.getAbsolutePath()),
                "application/vnd.android.package-archive");
        // NEW_TASK is required when starting an activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskExecutor.getContext().startActivity(intent);
    }
}
