/*
 * Background thread that builds a FileDownloader, whose constructor already contacts the server.
 * It registers the downloader under its URL, attaches the listener, and then runs the blocking
 * download on this same thread.
 */
package cn.callalin.android.core.download;

import java.io.File;

@SuppressWarnings("ConstantConditions")
class DownloadStartThread extends Thread {

    final DownloadManager2 manager;

    final String url;
    final File file;
    final DownloadListener2 listener;

    DownloadStartThread(DownloadManager2 manager, String url, File file, DownloadListener2 listener) {
        this.manager = manager;
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void run() {
        FileDownloader fileDownloader = new FileDownloader(url, file);
        // Registration must come before attachListener, which looks the downloader up by URL and
        // does nothing if it is absent.
        manager.tasks.put(url, fileDownloader);
        manager.attachListener(url, listener);
        fileDownloader.download();
    }
}
