package cn.callalin.android.download.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.download.DownloadEntity;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Iterator;

/**
 * Takes one entry at a time from the owner's queue and downloads it until stopped; stopped and
 * removeRequested are written from other threads.
 */
class WorkerThread extends Thread {
    boolean stopped;
    boolean removeRequested;
    final DownloadQueueManager owner;
    private QueueEntry currentEntry;

    WorkerThread(DownloadQueueManager owner) {
        super();
        this.owner = owner;
    }

    /**
     * With async, closing happens on a separate thread so that a close blocking on the network
     * does not hold up this worker.
     */
    private void closeQuietly(Closeable closeable, boolean async) {
        if (closeable == null) {
            return;
        }

        if (async) {
            new Thread(new AsyncCloser(this, closeable)).start();
        } else {
            try {
                closeable.close();
            } catch (Exception ignore) {
                LogUtils.info("DownloadManager", "Closeable close exception");
            }
        }
    }

    QueueEntry getCurrentEntry() {
        return this.currentEntry;
    }

    public void run() {
        Log.i("DownloadManager", "DownloadQueueManager WorkerThread run");
        outer:
        while (!stopped) {
            QueueEntry entry = null;
            synchronized (owner) {
                while (entry == null) {
                    // Takes the head of the queue; an entry whose allowed network is absent gets
                    // status 4 and is dropped until networkStatusChanged reloads it.
                    Iterator<QueueEntry> iter = owner.taskQueue.iterator();
                    if (iter.hasNext()) {
                        entry = iter.next();
                        if (!checkTaskCondition(entry)) {
                            owner.setStatus(entry, 4);
                            // set entry to null for next loop
                            entry = null;
                        }
                        // Removed in both cases, so a task that failed the network check is not
                        // picked again right away.
                        iter.remove();
                    }

                    if (entry == null) {
                        try {
                            // Timed wait, ended early by notifyAll; an interrupt ends the worker
                            // only when stopped is set.
                            owner.wait(1000);
                        } catch (InterruptedException ignore) {
                            // stop the worker if requested, otherwise keep waiting for tasks
                            if (stopped) {
                                break outer;
                            }
                        }
                    }
                }
                // Cleared so that a remove flag left over from the previous task does not apply to
                // this one.
                removeRequested = false;
                // Published before download so that pause, remove and the progress loop can find
                // the running entry; under the lock, so to isTaskQueued a task is always either
                // queued or running.
                entry.worker = WorkerThread.this;
                currentEntry = entry;
            }

            Log.i("DownloadManager", "DownloadQueueManager doRealDownload start thread:" + Thread.currentThread() + " task:" + currentEntry.entity.getId());
            download(entry);
            Log.i("DownloadManager", "DownloadQueueManager doRealDownload finish thread:" + Thread.currentThread() + " task:" + currentEntry.entity.getId());

            // Under the lock, like the publishing above: the task loader sees the final status.
            synchronized (owner) {
                currentEntry = null;
                entry.worker = null;
            }
            // A requested removal is carried out here, after download has closed the file.
            if (removeRequested) {
                owner.deleteTask(entry.entity.getId());
            }
        }
        Log.i("DownloadManager", "DownloadQueueManager WorkerThread end");
    }

    /**
     * allowNetworkType is a bit mask: 1 allows Wi-Fi, 2 allows mobile, 3 allows either; 0 never
     * passes.
     */
    boolean checkTaskCondition(QueueEntry entry) {
        int allowedNetworkType = entry.entity.getAllowNetworkType();

        Log.i("DownloadManager", "DownloadQueueManager testTaskCondition allowedNetworkType:" + allowedNetworkType);
        if ((allowedNetworkType & 1) != 0 && isNetworkConnected(ConnectivityManager.TYPE_WIFI)) {
            Log.i("DownloadManager", "DownloadQueueManager testTaskCondition ok task:" + entry.entity.getId());
            return true;
        }

        if ((allowedNetworkType & 2) != 0 && isNetworkConnected(ConnectivityManager.TYPE_MOBILE)) {
            Log.i("DownloadManager", "DownloadQueueManager testTaskCondition ok task:" + entry.entity.getId());
            return true;
        }

        Log.i("DownloadManager", "DownloadQueueManager testTaskCondition fail task:" + entry.entity.getId());
        return false;
    }

    boolean isNetworkConnected(int networkType) {
        ConnectivityManager cm = (ConnectivityManager) owner.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without this network type return no info
        NetworkInfo info = cm.getNetworkInfo(networkType);
        return info != null && info.isConnected();
    }

    /**
     * Calls with retryCount 0..3 requeue with status 2, four retries in all; the fifth call sets
     * 64 and drops the task.
     */
    void retry(QueueEntry entry) {
        if (entry.retryCount > 3) {
            owner.setStatus(entry, 64);
        } else {
            entry.retryCount++;
            owner.setStatus(entry, 2);
            synchronized (owner) {
                owner.taskQueue.add(entry);
                owner.notifyAll();
            }
        }
    }

    /**
     * Sets 8 on start; every path then ends in a retry or in a final status, except a removal,
     * which sets none.
     */
    public void download(QueueEntry entry) {
        owner.setStatus(entry, 8);

        OkHttpClient httpClient = null;
        Response conn = null;
        try {
            httpClient = owner.getHttpClient();
            conn = owner.openConnection(httpClient, entry.entity);
            if (owner.checkEtag) {
                // check etag for each downloading.
                try {
                    // If already have etag and the etag is changed, the resource is refreshed, we
                    // must delete the old files and re-download the file.
                    String newEtag = conn.header("ETag");
                    if (newEtag != null && !TextUtils.isEmpty(newEtag)) {
                        String oldEtag = entry.entity.getEtag();
                        if (TextUtils.isEmpty(oldEtag)) {
                            // set, no need to delete files
                            entry.entity.setEtag(newEtag);
                            owner.saveEtag(entry.entity);
                        } else if (!TextUtils.isEmpty(oldEtag)
                                && !oldEtag.equalsIgnoreCase(newEtag)) {
                            // changed , need to delete old file
                            entry.entity.setEtag(newEtag);
                            owner.saveEtag(entry.entity);
                            // delete old file
                            String path = entry.entity.getStorePath();
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            // reset to beginning, for the backend resource changes the total
                            // length may changed
                            entry.entity.setContentLength(0);
                            entry.entity.setDownloadedLength(0);
                            owner.saveProgress(entry.entity);
                            closeQuietly(conn.body(), true);
                            // A changed resource counts against the same retry limit as network
                            // errors.
                            retry(entry);
                            return;

                        }
                    }
                } catch (Exception e) {
                    LogUtils.error("Exception", e);
                }
            }
        } catch (IOException e) {
            LogUtils.error("Exception", e);
            // Interrupted by a remove while connecting: no status is set, since the run loop
            // deletes the task. okio clears the interrupt flag, so only the request is checked.
            if (removeRequested) {
                return;
            }

            // A lost network sets 4 so that the next network change reloads the task; this does
            // not use up a retry.
            if (!checkTaskCondition(entry)) {
                owner.setStatus(entry, 4);
                return;
            }

            retry(entry); // retry because of IO exception
            return;
        }

        if (conn != null) {
            ResponseBody body = conn.body();
            if (body != null) {
                long contentLength = -1;
                try {
                    contentLength = body.contentLength();
                } catch (Exception e) {
                    // retry for get contentLength exception
                    LogUtils.error("Exception", e);
                    closeQuietly(body, true);
                    retry(entry);
                    return;
                }

                long downloadedStartPos = 0; // resume download position
                // An unknown total becomes offset plus body length; offset 0 with a 2048-byte body
                // stores 2048, while an unknown body length (-1) leaves it 0.
                if (entry.entity.getContentLength() == 0) {
                    downloadedStartPos = entry.entity.getDownloadedLength();
                    if (contentLength > 0) {
                        // database record is 0 but network is ok, then change the database content length
                        entry.entity.setContentLength(downloadedStartPos + contentLength);
                        owner.saveProgress(entry);
                    }
                } else {
                    // With a known total the remaining body must fit: total 10000, downloaded 4000
                    // and a 6000-byte body pass, while a 10000-byte body (whole file sent again)
                    // resets and retries.
                    if (contentLength + entry.entity.getDownloadedLength() > entry.entity.getContentLength()) {
                        // record is valid and net is valid , but net is bigger than configured
                        // size,
                        // so retry
                        entry.entity.setDownloadedLength(0);
                        entry.entity.setContentLength(0);
                        owner.saveProgress(entry);
                        closeQuietly(body, true);
                        retry(entry);
                        return;
                    }
                }

                try {
                    // save mime type if there is no record or before change
                    if (TextUtils.isEmpty(entry.entity.getMimeType())) {
                        if (body.contentType() != null) {
                            String mimeType = body.contentType().toString();
                            if (!TextUtils.isEmpty(mimeType)) {
                                entry.entity.setMimeType(mimeType);
                            }
                        }
                    }
                } catch (Exception e) {
                    // do nothing when failed to save mime type
                    LogUtils.error("Exception", e);
                }

                InputStream in = null;
                RandomAccessFile out = null;
                byte[] buffer = new byte[16384];
                int len = 0;
                boolean networkProblemOccured = false;
                boolean interrupted = false;

                try {
                    out = new RandomAccessFile(entry.entity.getStorePath(), "rw");
                    // Writing continues at the recorded offset, which openConnection already
                    // aligned with the file length.
                    out.seek(entry.entity.getDownloadedLength());
                } catch (Exception e) {
                    LogUtils.error("Exception", e);
                    closeQuietly(out, false);
                    closeQuietly(body, true);
                    // 128 is set when the target file cannot be opened; this is not retried.
                    owner.setStatus(entry, 128);
                    return;
                }

                try {
                    in = body.byteStream();
                    in = new BufferedInputStream(in, 16384);
                } catch (Exception e) {
                    LogUtils.error("Exception", e);
                    closeQuietly(out, false);
                    closeQuietly(in, true);
                    closeQuietly(body, true);
                    owner.setStatus(entry, 64);
                    return;
                }

                // The interrupt flag is checked before each read; a pause or remove during a read
                // surfaces as an InterruptedIOException from okio.
                do {
                    interrupted = Thread.currentThread().isInterrupted();
                    if (interrupted) {
                        break;
                    }
                    try {
                        if ((len = in.read(buffer, 0, buffer.length)) != -1) {
                            out.write(buffer, 0, len);
                            // The 10 ms sleep per chunk lets an interrupt surface as
                            // InterruptedException, which clears the thread flag; hence the local
                            // interrupted flag.
                            entry.entity.setDownloadedLength(entry.entity.getDownloadedLength() + len);
                            // give other threads a chance
                            Thread.sleep(10l);
                        } else {
                            break;
                        }

                    } catch (java.lang.InterruptedException e) {
                        // Thread was interrupted (on pause or remove request) during the sleep
                        Log.i("DownloadManager", "DownloadQueueManager InterruptedException in this loop:" + System.currentTimeMillis());
                        interrupted = true;
                        break;
                    } catch (IOException e) {
                        LogUtils.error("Exception", e);
                        // okio ends a read that a pause or remove interrupts with
                        // InterruptedIOException and clears the flag; a read timeout is a
                        // SocketTimeoutException, a network problem like the rest.
                        if (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException)) {
                            interrupted = true;
                        } else {
                            networkProblemOccured = true;
                        }
                        break;
                    }
                } while (true);
                Log.i("DownloadManager", "DownloadQueueManager finished reading bytes" + System.currentTimeMillis());

                closeQuietly(out, false);
                closeQuietly(in, true);
                // Progress is saved for every outcome so that a later resume starts at the length
                // actually written.
                owner.saveProgress(entry);
                if (networkProblemOccured) {
                    retry(entry);
                    return;
                }

                if (interrupted) {
                    Log.i("DownloadManager", "DownloadQueueManager going to setStatus " + new Date());
                    if (!removeRequested) {
                        // 256 on shutdown, a status reloaded at the next start; 16 on pause. A
                        // removed task gets no status because it is about to be deleted.
                        owner.setStatus(entry, stopped ? 256 : 16);
                    }
                    return;
                }

                // 32 when the file length matches the total, otherwise 512.
                if (isFileComplete(entry.entity)) {
                    owner.setStatus(entry, 32);
                } else {
                    owner.setStatus(entry, 512);
                }
                return;
            }
        }

        // Reached only when the response or its body is null.
        retry(entry);
    }

    /**
     * check if the file is in integrity.
     *
     * @param entity the DownloadEntity
     * @return true if the file is in integrity else false
     */
    private boolean isFileComplete(DownloadEntity entity) {
        // A file that exists with an unknown total (0) counts as complete.
        boolean result = false;
        if (entity != null && !TextUtils.isEmpty(entity.getStorePath())) {
            File file = new File(entity.getStorePath());
            // if the content length is not set and the file is exist then regard it as in integrity
            if (file.exists() && file.isFile()) {
                if (entity.getContentLength() != 0) {
                    result = file.length() == entity.getContentLength();
                } else {
                    result = true;
                }
            }
        }
        return result;
    }
}
