/*
 * Tracks one multi-threaded download per URL in a synchronized map. startDownload cancels any
 * earlier task for the URL, then hands the work to a DownloadStartThread. That thread builds the
 * FileDownloader off the caller's thread, registers it here, and attaches the listener through a
 * proxy that removes the entry on completion.
 */
package cn.callalin.android.core.download;

import cn.callalin.android.core.utils.LogUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager2 {
    private static DownloadManager2 instance = null;

    Map<String, FileDownloader> tasks = Collections.synchronizedMap(new HashMap<String, FileDownloader>());

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * Returns 1 whatever happens afterwards; success and failure arrive only through the listener.
     */
    public int startDownload(String url, File file, DownloadListener2 listener) {
        if (tasks.containsKey(url)) {
            stopDownload(url);
            tasks.remove(url);
        }

        DownloadStartThread downloadStartThread = new DownloadStartThread(this, url, file, listener);
        downloadStartThread.start();
        return 1;
    }

    public void stopDownload(String url) {
        LogUtils.info("info","stopDownload : " + url);
        FileDownloader downloader = tasks.get(url);
        LogUtils.info("info","stopDownload : " + downloader);
        if (downloader != null) {
            downloader.stop();
        }
    }

    public void attachListener(String url, DownloadListener2 listener) {
        FileDownloader downloader = tasks.get(url);
        if (downloader != null) {
            // The proxy wrapper is what removes the entry from tasks once the download completes.
            downloader.setListener(new DownloadListenerProxy(this, listener, url));
        }
    }
}
