/*
 * Closes a Closeable when run as a task, so the close can happen on whichever thread executes it;
 * a close failure is logged and swallowed rather than propagated.
 */
package cn.callalin.android.download.service;

import cn.callalin.android.core.utils.LogUtils;

import java.io.Closeable;

class AsyncCloser implements Runnable {
    final WorkerThread owner;
    final Closeable closeable;

    AsyncCloser(WorkerThread owner, Closeable closeable) {
        this.owner = owner;
        this.closeable = closeable;
    }

    @Override
    public void run() {
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtils.e("DownloadManager", "Closeable async close exception");
        }
    }
}
