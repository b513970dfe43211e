/*
 * Wraps a caller's listener so DownloadManager2 can clean up when a download finishes. Every
 * callback is forwarded only when a listener was given, and completion first drops the URL from
 * the manager's task map.
 */
package cn.callalin.android.core.download;

import java.io.File;

@SuppressWarnings("ConstantConditions")
class DownloadListenerProxy implements DownloadListener2 {

    final DownloadManager2 manager;

    final DownloadListener2 listener;
    final String url;

    DownloadListenerProxy(DownloadManager2 manager, DownloadListener2 listener, String url) {
        this.manager = manager;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onTotalLength(int length) {
        if (listener != null) {
            listener.onTotalLength(length);
        }
    }

    @Override
    public void onProgress(int downloadedSize) {
        if (listener != null) {
            listener.onProgress(downloadedSize);
        }
    }

    @Override
    public void onComplete(File file) {
        // Removal comes before the callback. When it empties the map, the shared DAO is closed and
        // its singleton reset, so the next download reopens the database.
        manager.tasks.remove(url);
        if (manager.tasks.size() == 0) {
            DownloadLogDao.getInstance().close();
        }
        if (listener != null) {
            listener.onComplete(file);
        }
    }

    @Override
    public void onFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }
}
