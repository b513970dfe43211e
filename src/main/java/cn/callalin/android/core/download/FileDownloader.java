/*
 * Downloads one URL into a file with three parallel ChunkDownloader threads, resuming from
 * progress kept in DownloadLogDao. The constructor probes the length with a GET and loads saved
 * per-thread progress. download() sizes the file, seeds progress rows when none match, starts a
 * thread for each unfinished chunk, then polls them every 900 ms, restarting failed ones and
 * reporting progress. addDownloaded and saveThreadProgress update downloadedBytes and
 * threadProgress, which the poller reads. stop() cancels the threads and makes the poll loop
 * return without clearing saved progress.
 */
package cn.callalin.android.core.download;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {

    // url
    private String url;
    // file
    private File file;
    // 下载器
    private ChunkDownloader[] threads;
    // 下载文件的总长度
    private int totalLength = 0;
    // 平均每条线程需要下载的长度
    private int chunkSize;
    // 已经下载文件的总长度
    private int downloadedBytes = 0;
    /**
     * Maps thread id (1 to 3) to bytes written. A ConcurrentHashMap lets the poll loop read
     * entries while saveThreadProgress updates them.
     */
    private Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();
    private DownloadListener2 listener;
    private DownloadLogDao logDao;
    /**
     * Volatile so that a flag set by stop() on another thread is seen by the poll loop in
     * download().
     */
    private volatile boolean cancelled;

    public FileDownloader(String url, File file) {
        try {
            this.url = url;

            // 是否创建数据表
            logDao = DownloadLogDao.getInstance();
            // 是否已存在,存在直接跳过
            if (!file.exists()) {
                //模拟创建一个文件夹.
                file.getParentFile().mkdirs();
                //创建文件
                file.createNewFile();
            }
            this.file = file;
            // The array length fixes both the number of chunk threads and the number of progress
            // rows expected per URL.
            threads = new ChunkDownloader[3];
            // 获取文件的总长度
            probeFileLength();
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
    }

    // 累加已经下载的文件长度
    protected synchronized void addDownloaded(int size) {
        // Synchronized on this downloader so increments arriving from several threads are not
        // lost.
        downloadedBytes += size;
    }

    // 实时更新每条线程已经下载的文件长度
    protected synchronized void saveThreadProgress(int threadId, int downloadedSize) {
        // 缓存中保持
        threadProgress.put(threadId, downloadedSize);
        // 数据库中保存
        logDao.updateProgress(url, threadProgress);
    }

    private void probeFileLength() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("GET");
            connection
                    .setRequestProperty(
                            "Accept",
                            "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            connection.setRequestProperty("Accept-Language", "zh-CN");
            connection.setRequestProperty("Referer", this.url);
            connection.setRequestProperty("Charset", "UTF-8");
            connection
                    .setRequestProperty(
                            "User-Agent",
                            "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.connect();

            logHeaders(connection);

            // Only a 200 response sets the length and chunk size. Any other code leaves
            // totalLength at 0; download() probes once more and, if it is still 0, reports
            // failure.
            if (connection.getResponseCode() == 200) {
                // getContentLength returns -1 when the server sends no length, which download()
                // also rejects.
                totalLength = connection.getContentLength();
                Map<Integer, Integer> logSets = logDao.queryProgress(this.url);
                if (logSets.size() > 0) {
                    for (Map.Entry<Integer, Integer> entry : logSets.entrySet()) {
                        threadProgress.put(entry.getKey(), entry.getValue());
                    }
                }

                // Saved progress counts toward downloadedBytes only when there is exactly one row
                // per thread. The sum reads ids 1 to 3, the ids download() writes.
                if (threadProgress.size() == threads.length) {
                    for (int i = 0; i < threads.length; i++) {
                        downloadedBytes += threadProgress.get(i + 1);
                    }
                    log("已经下载的长度" + downloadedBytes);
                }

                // 计算每条线程下载的数据长度
                if (totalLength % threads.length == 0) {
                    chunkSize = totalLength / threads.length;
                } else {
                    chunkSize = totalLength / threads.length + 1;
                }
            }
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 利用多线程下载文件,返回下载文件的长度
     *
     * @return
     */
    @SuppressWarnings("ConstantConditions")
	public int download() {
        // Retries the probe when the constructor's attempt produced no usable length.
        if (totalLength <= 0) {
            probeFileLength();
        }

        try {
            RandomAccessFile randOut = new RandomAccessFile(file, "rw");

            if (totalLength <= 0) {
                randOut.close();
                if (listener != null) {
                    listener.onFailed();
                }
                return downloadedBytes;
            }
            // Sizes the file to the reported length before any chunk thread starts.
            randOut.setLength(totalLength);
            randOut.close();

            if (listener != null) {
                listener.onTotalLength(totalLength);
            }

            URL url = new URL(this.url);

            // Saved state that does not have one row per thread is discarded and replaced by
            // zeroed rows for ids 1 to 3, so every chunk starts from its beginning.
            if (threadProgress.size() != threads.length) {
                threadProgress.clear();
                logDao.deleteProgress(this.url);

                for (int i = 0; i < threads.length; i++) {
                    threadProgress.put(i + 1, 0);
                }

                logDao.insertProgress(this.url, threadProgress, totalLength);
            }

            // 开启线程进行下载
            for (int i = 0; i < threads.length; i++) {
                // A thread is started only for a chunk whose saved progress is below chunkSize,
                // and none at all once downloadedBytes already covers totalLength. Skipped slots
                // stay null, and the poll loop ignores them.
                if (threadProgress.get(i + 1) < chunkSize && downloadedBytes < totalLength) {

                    threads[i] = new ChunkDownloader(this, url, file,
                            chunkSize, threadProgress.get(i + 1), i + 1);
                    // 提高下载优先级
                    threads[i].setPriority(7);
                    threads[i].start();
                } else {
                    threads[i] = null;
                }
            }

            boolean noFinished = true;
            while (noFinished) { // 循环判断是否下载完成
                // Polls every 900 ms; the loop ends on the first tick where every non-null thread
                // reports finished.
                MiscUtils.sleep(900L);
                noFinished = false;
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null && !threads[i].isFinished()) {
                        // 如果下载失败,再重新下载
                        if (threads[i].getDownloadedBytes() == -1) {
                            threads[i] = new ChunkDownloader(this, url, file,
                                    chunkSize, threadProgress.get(i + 1), i + 1);
                            // 提高下载的优先级
                            threads[i].setPriority(7);
                            threads[i].start();
                        }
                        noFinished = true;
                    }
                }
                // On cancel, the method returns without deleting the progress rows, so a later
                // download of the same URL can resume.
                if (cancelled) {
                    return downloadedBytes;
                }
                if (listener != null) {
                    // Reports the running total once per poll, not on every write.
                    listener.onProgress(downloadedBytes);
                }
            }
            // Saved progress is deleted only after all chunk threads have finished.
            logDao.deleteProgress(this.url);
            listener.onComplete(file);
        } catch (Exception e) {
            // Any exception, including failure to open the file, is reported to the listener as a
            // failure.
            if (listener != null) {
                listener.onFailed();
            }
            LogUtils.error("默认替换", e);
        }
        return downloadedBytes;
    }

    public void stop() {
        // threads is null only if the constructor threw before creating the array.
        if (threads != null) {
            for (ChunkDownloader thread : threads) {
                if (thread != null) {
                    thread.cancel();
                }
            }
        }
        // The poll loop in download() sees this flag on its next 900 ms tick and returns.
        cancelled = true;
    }

    public static Map<String, String> parseHeaders(HttpURLConnection http) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        String value;
        // Walks header indices until getHeaderField returns null. The LinkedHashMap keeps server
        // order, and a repeated key keeps only its last value.
        for (int i = 0; ; i++) {
            value = http.getHeaderField(i);
            if (value == null) {
                break;
            }
            headers.put(http.getHeaderFieldKey(i), value);
        }
        return headers;
    }

    public static void logHeaders(HttpURLConnection http) {
        for (Map.Entry<String, String> entry : parseHeaders(http).entrySet()) {
            // Entries without a key are logged by value alone.
            String str = entry.getKey() != null ? entry.getKey() + ":" : "";
            log(str + entry.getValue());
        }
    }

    private static void log(String msg) {
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }
}
