/*
 * Thread that fetches one byte range of a file into its place in a shared local file. run computes
 * the range from chunkSize, threadId and the bytes already written, then streams into the file at
 * that offset. After each buffer it reports progress to the owning FileDownloader through
 * saveThreadProgress and addDownloaded. Volatile fields let the owner poll isFinished and
 * getDownloadedBytes and stop the thread with cancel from another thread.
 */
package cn.callalin.android.core.download;

import cn.callalin.android.core.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads chunk threadId (1-based) of the file with a Range request, resuming after the bytes
 * it already has; getDownloadedBytes() is -1 after a failure, so the owner starts it again.
 */
class ChunkDownloader extends Thread {
    private final FileDownloader downloader;
    private final URL url;
    private final File file;
    private final int chunkSize;
    private final int threadId;
    private volatile int downloadedBytes;
    private volatile boolean finished;
    private volatile boolean cancelled;

    ChunkDownloader(FileDownloader downloader, URL url, File file, int chunkSize, int downloadedBytes, int threadId) {
        this.downloader = downloader;
        this.url = url;
        this.file = file;
        this.chunkSize = chunkSize;
        this.downloadedBytes = downloadedBytes;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        // A chunk that is already complete needs no request.
        if (downloadedBytes >= chunkSize) {
            finished = true;
            return;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            // Example: chunkSize 1000, threadId 2 and 300 bytes done give start 1300 and end 1999;
            // the long cast keeps chunkSize * threadId from overflowing int.
            long start = (long) chunkSize * (threadId - 1) + downloadedBytes;
            long end = (long) chunkSize * threadId - 1;
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            in = connection.getInputStream();
            // rwd writes each block's content synchronously to storage; seeking to start lets
            // every chunk write the same file in parallel.
            out = new RandomAccessFile(file, "rwd");
            out.seek(start);
            byte[] buffer = new byte[8192];
            int len;
            // cancelled is checked before each read, so cancel takes effect after at most one more
            // buffer.
            while (!cancelled && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloadedBytes += len;
                downloader.saveThreadProgress(threadId, downloadedBytes);
                downloader.addDownloaded(len);
            }
            // A cancelled run ends unfinished, with its written bytes kept for a later resume.
            finished = !cancelled;
        } catch (Exception e) {
            LogUtils.error("Exception", e);
            downloadedBytes = -1;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignore) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    boolean isFinished() {
        return finished;
    }

    /**
     * Bytes this chunk has written so far, or -1 when the last attempt failed.
     */
    int getDownloadedBytes() {
        return downloadedBytes;
    }

    void cancel() {
        cancelled = true;
    }
}
