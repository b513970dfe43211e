/*
 * Downloads one file as a single HTTP stream, copying it to disk in 1 KB reads. While copying, it
 * posts ProgressNotifier runs to the UI thread to refresh a notification whose id is fixed at
 * construction. After the last byte it posts InstallLauncher. cancel() only sets a flag, which the
 * loop checks after each read.
 */
package cn.callalin.android.core.download;

import android.app.NotificationManager;
import android.content.Context;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.http.HttpRequester;
import cn.callalin.android.core.http.StreamResponse;
import cn.callalin.android.core.utils.IoUtils;
import cn.callalin.android.core.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownloadThread extends Thread {

    String url;
    File file;

    NotificationManager notificationManager;
    int notificationId;
    private volatile boolean cancelled = false;

    public DownloadThread(String url, File file) {
        this.url = url;
        this.file = file;

        // The time in milliseconds, cast to int so only its low 32 bits remain, serves as both
        // this download's notification id and its pending-intent request code.
        this.notificationId = (int) System.currentTimeMillis();
        this.notificationManager = (NotificationManager)
                TaskExecutor.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            StreamResponse streamResponse = HttpRequester.getDefault().getResponse(url);
            long length = streamResponse.getLength();

            inputStream = streamResponse.getStream();
            fileOutputStream = new FileOutputStream(file);

            int read;
            long curLength = 0;
            int part = 0;
            byte[] buffer = new byte[1024];
            while ((read = inputStream.read(buffer)) != -1) {
                // A cancelled download stops before writing the current buffer and leaves the
                // partial file on disk; no install is posted.
                if (cancelled) {
                    return;
                }

                fileOutputStream.write(buffer, 0, read);
                curLength += read;

                // The long numerator avoids overflow on large files. The threshold part then rises
                // by only 5 per notification. For a 2000-byte file, the first 1024-byte read gives
                // 51 ≥ 0, so 51 is shown and part becomes 5. The next read gives 100 ≥ 5, so it is
                // shown too.
                int percent = (int) (100L * curLength / length);
                if (percent >= part) {
                    part += 5;
                    TaskExecutor.runOnUiThread(new ProgressNotifier(this, percent));
                }
            }

            TaskExecutor.runOnUiThread(new InstallLauncher(this));
        } catch (Exception e) {
            // A failure is only logged; no install is launched and no notification update is
            // posted.
            LogUtils.error("Exception", e);
        } finally {
            IoUtils.close(inputStream);
            IoUtils.close(fileOutputStream);
        }
    }

    public void cancel() {
        this.cancelled = true;
    }
}
