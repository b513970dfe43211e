/*
 * Keeps a queue of stored download tasks and a fixed pool of worker threads that take entries from
 * it. It also holds the helpers those workers call to record status, progress and ETag and to open
 * a ranged HTTP request. The queue set and this object's monitor are shared: every change to
 * taskQueue is made while holding this object, and code that adds entries calls notifyAll so
 * waiting workers wake. Control enters through addTask, pauseTask, resumeTask, removeTask and
 * restartTask, while loading stored tasks by status runs on a fresh thread. Each status change is
 * posted to the handler as message 4 and written to the row.
 */
package cn.callalin.android.download.service;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.download.DownloadDatabase;
import cn.callalin.android.download.DownloadEntity;
import cn.callalin.android.download.DownloadSettings;
import cn.callalin.android.download.DownloadStatusChange;
import cn.callalin.android.download.client.DownloadManager;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownloadQueueManager {
    /**
     * Insertion order is kept and duplicates are rejected through QueueEntry equality on task id,
     * so a task id is present at most once; workers always take the first element.
     */
    LinkedHashSet<QueueEntry> taskQueue = new LinkedHashSet<QueueEntry>();
    Context context;
    /**
     * Fixed at construction; findWorkerEntry and the progress loop scan each of them for the entry
     * it is running.
     */
    WorkerThread[] workers;
    /**
     * Receives status messages (what 4) and progress messages (what 3), and also runs the
     * repeating progress loop.
     */
    Handler handler;
    /**
     * Read once, default true; when set, workers compare each response ETag with the stored one.
     */
    boolean checkEtag;
    DownloadDatabase database;
    private OkHttpClient httpClient;
    /**
     * Connection timeout, then read and write timeout, in milliseconds; applied once when
     * getHttpClient builds the shared client.
     */
    private static int connectTimeout = 5000;
    private static int timeoutMs = 30000;

    public DownloadQueueManager(Context context, int threadCount, Handler handler) {
        this.context = context;
        // The database singleton is initialized with the application context only when no instance
        // exists yet.
        if (DownloadDatabase.getInstance() == null) {
            DownloadDatabase.init(context.getApplicationContext());
        }
        checkEtag = DownloadSettings.getBoolean("download_module_check_etag", true);
        database = DownloadDatabase.getInstance();
        this.handler = handler;

        // Starts the progress loop; each ProgressRunnable posts a new one 2500 ms later, so it
        // runs until the handler's callbacks are removed.
        this.handler.postDelayed(new ProgressRunnable(this), 2500);

        this.workers = new WorkerThread[threadCount];

        // Workers start before stored tasks are loaded, so they are already waiting on this
        // monitor when the loader calls notifyAll; with threadCount 3, three threads compete for
        // the queue.
        for (int i = 0; i < threadCount; i++) {
            WorkerThread worker = new WorkerThread(this);
            this.workers[i] = worker;
            worker.start();
        }

        // Requeues, on a background thread, every stored task whose status is one of six values,
        // so unfinished work is picked up without an explicit enqueue.
        loadUnfinishedTasks();
    }

    private void loadTasksByStatus(final int[] filterStatus) {
        // Each call starts its own thread, so two loads can overlap; the loader checks and adds
        // under this monitor, so a task is still queued only once.
        new Thread(new LoadTasksRunnable(this, filterStatus)).start();
    }

    /**
     * True when a worker is running the task or it is pending in taskQueue.
     */
    synchronized boolean isTaskQueued(long taskId) {
        // Running entries are checked first; findWorkerEntry also fills in the entry's worker
        // field when it finds one.
        QueueEntry entry = findWorkerEntry(taskId);
        if (entry != null) {
            return true;
        }
        synchronized (this) {
            for (QueueEntry taskEntry : taskQueue) {
                if (taskEntry.entity.getId() == taskId) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadUnfinishedTasks() {
        // Statuses 1, 2, 4, 8, 256 and 64 are reloaded at start, a wider set than the three that
        // networkStatusChanged reloads.
        loadTasksByStatus(new int[]{1, 2, 4, 8, 256, 64});
    }

    public void networkStatusChanged() {
        Log.d("DownloadManager", "DownloadQueueManager networkStatusChanged");
        // Only tasks in status 1, 2 or 4 are requeued on a connectivity change; workers recheck
        // the allowed network type when they take each entry.
        loadTasksByStatus(new int[]{1, 2, 4});
    }

    /**
     * Does nothing when the id is not in the database or the task is already running or queued;
     * the status is set to 1 before it enters the queue. Synchronized with the task loader, so a
     * task is not queued twice.
     */
    public synchronized void addTask(long taskId) {
        Log.i("DownloadManager", "DownloadQueueManager add id:" + taskId);
        DownloadEntity entity = database.loadById(DownloadEntity.class, taskId);
        if (entity != null) {
            // check if it is running
            QueueEntry entry = findWorkerEntry(taskId);
            if (entry == null) {
                // check if it is existed in queue
                boolean isTaskExistedInQueue = isTaskQueued(taskId);
                if (!isTaskExistedInQueue) {
                    Log.i("DownloadManager", "DownloadQueueManager entities found id:" + entity.getId());
                    entry = new QueueEntry(entity);
                    // The status is written while the monitor is held and before the entry is
                    // added, so no worker can take it first.
                    setStatus(entry, 1);
                    synchronized (this) {
                        this.taskQueue.add(entry);
                        // Wakes every worker blocked in wait(1000), so an idle one takes the entry
                        // at once instead of after its timeout.
                        notifyAll();
                        Log.i("DownloadManager", "DownloadQueueManager added to queue notified");
                    }
                }
            }
        }
    }

    /**
     * A running task is paused by interrupting its worker, which stops reading and stores the
     * status itself; a queued task is removed and set to 16 here. A task in neither place is left
     * unchanged.
     */
    public void pauseTask(long taskId) {
        Log.d("DownloadManager", "pause " + taskId + " at：" + System.currentTimeMillis());
        QueueEntry workerEntry = findWorkerEntry(taskId);
        WorkerThread worker = workerEntry == null ? null : workerEntry.worker;
        if (worker != null) {
            worker.interrupt();
        } else {
            // remove from queue
            synchronized (this) {
                for (QueueEntry entry : taskQueue) {
                    if (entry.entity.getId() == taskId) {
                        // The loop breaks right after the removal, so the iterator is never
                        // advanced after the set has changed.
                        taskQueue.remove(entry);
                        setStatus(entry, 16);
                        break;
                    }
                }
            }

        }

    }

    public void resumeTask(long taskId) {
        addTask(taskId);
    }

    /**
     * Drops a pending entry, then either flags and interrupts the worker running the task, which
     * deletes it when its download returns, or deletes the row and file at once.
     */
    public void removeTask(long taskId) {
        synchronized (this) {
            // if in queue, remove
            for (QueueEntry entry : taskQueue) {
                if (entry.entity.getId() == taskId) {
                    taskQueue.remove(entry);
                    break;
                }
            }
        }

        QueueEntry workerEntry = findWorkerEntry(taskId);
        WorkerThread worker = workerEntry == null ? null : workerEntry.worker;
        if (worker != null) {
            // Set before the interrupt, so the worker sees it as soon as its connect or read ends.
            worker.removeRequested = true;
            worker.interrupt();
        } else {
            deleteTask(taskId);
        }
    }

    /**
     * Deletes the stored file and zeroes both lengths before requeuing, so openConnection finds no
     * record and sends no Range header. Any exception is logged and the restart is dropped.
     */
    public void restartTask(long taskId) {
        try {
            DownloadEntity entity = database.loadById(DownloadEntity.class, taskId);
            if (entity != null) {
                String path = entity.getStorePath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                entity.setDownloadedLength(0);
                entity.setContentLength(0);
                saveProgress(entity);
                resumeTask(taskId);
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * Scans the workers' current entries without taking the monitor and returns the first whose
     * entity id matches, or null when no worker is running the task.
     */
    private QueueEntry findWorkerEntry(long taskId) {
        QueueEntry workerEntry = null;

        for (WorkerThread worker : this.workers) {
            QueueEntry current = worker.getCurrentEntry();
            if (current != null && current.entity != null
                    && current.entity.getId() == taskId) {
                workerEntry = current;
                if (workerEntry.worker == null) {
                    workerEntry.worker = worker;
                }
                break;
            }
        }
        return workerEntry;
    }

    public void shutdown() {
        // stopped is set before the interrupt, so a waiting worker leaves its loop and a
        // downloading one records status 256 instead of 16.
        for (WorkerThread worker : this.workers) {
            worker.stopped = true;
            worker.interrupt();
        }
    }

    /**
     * Posts message 4 with the task id, the previous stored status and the new one, then updates
     * the entity and its row. The message must be built before setDownloadStatus, or the old
     * status would be lost. Status 32 also stamps the finish time.
     */
    void setStatus(QueueEntry entry, int status) {
        Log.i("DownloadManager", "DownloadQueueManager setStatus Thread:" + Thread.currentThread() + " task:" + entry.entity.getId() + " status:" + status + " "
                + System.currentTimeMillis());
        Message msg = this.handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putParcelable("MSG_DATA_STATUS_CHANGE", new DownloadStatusChange(entry.entity.getId(), entry.entity.getDownloadStatus(), status));
        msg.setData(bundle);
        msg.sendToTarget();

        ContentValues cv = new ContentValues();
        entry.entity.setDownloadStatus(status);
        cv.put("download_status", status);
        if (status == 32) {
            entry.entity.setFinishTime(System.currentTimeMillis());
            cv.put("finish_time", entry.entity.getFinishTime());
        }
        updateDatabase(cv, entry.entity.getId());
    }

    /**
     * Writes only the two length columns; workers advance the downloaded length in memory on each
     * read and persist it here.
     */
    void saveProgress(QueueEntry entry) {
        ContentValues cv = new ContentValues();
        cv.put("content_length", entry.entity.getContentLength());
        cv.put("downloaded_length", entry.entity.getDownloadedLength());
        updateDatabase(cv, entry.entity.getId());
    }

    /**
     * Same as the QueueEntry overload, for callers that hold only the entity, such as restartTask.
     */
    void saveProgress(DownloadEntity entity) {
        ContentValues cv = new ContentValues();
        cv.put("content_length", entity.getContentLength());
        cv.put("downloaded_length", entity.getDownloadedLength());
        updateDatabase(cv, entity.getId());
    }

    /**
     * Update etag for an existing download entry
     *
     * @param entity the download entity
     */
    void saveEtag(DownloadEntity entity) {
        ContentValues cv = new ContentValues();
        cv.put("etag", entity.getEtag());
        updateDatabase(cv, entity.getId());
    }

    /**
     * Reconciles the stored downloaded length with the file on disk, adds the stored headers and
     * requests from that offset. Example: a record of 1000 bytes with a 900-byte file resumes with
     * Range bytes=900- and stores 900. Any failure while building or executing the request is
     * logged and rethrown as a plain IOException.
     */
    Response openConnection(OkHttpClient httpClient, DownloadEntity entity) throws IOException {
        Response response = null;
        String urlstr = entity.getUrl();
        long downloadedLength = entity.getDownloadedLength();
        long contentLength = entity.getContentLength();

        File file = new File(entity.getStorePath());
        long localLength = 0;
        if (file.exists()) {
            localLength = file.length();
            // if no download records then delete the file first then run.
            if (downloadedLength == 0 && contentLength == 0) {
                localLength = 0;
                try {
                    file.delete();
                    localLength = 0;
                } catch (Exception e) {
                }
            }
        }

        if (downloadedLength != localLength) {
            // local file size and recorded size differ, continue from the local size
            LogUtils.warn("DownloadManager", "local.size != db.size, download error！local:" + localLength + " -- db:" + downloadedLength);
            downloadedLength = localLength;
            entity.setDownloadedLength(downloadedLength);
            ContentValues cv = new ContentValues();
            cv.put("downloaded_length", downloadedLength);
            updateDatabase(cv, entity.getId());
        }

        try {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(urlstr);
            // if the headers json string has values then parse it and append headers to request
            if (!TextUtils.isEmpty(entity.getHeaders())) {
                // Headers are stored as a JSON list; HeaderTypeReference supplies the generic list
                // type that fastjson needs to build Header objects.
                List<DownloadManager.Request.Header> headers = JSON.parseObject(entity.getHeaders(),
                        new HeaderTypeReference(this));
                if (headers != null) {
                    for (DownloadManager.Request.Header header : headers) {
                        requestBuilder.addHeader(header.name, header.value);
                    }
                }
            }
            // resume/reconnect download at the breakpoint
            if (downloadedLength > 0) {
                requestBuilder.header("Range", String.format("bytes=%d-", downloadedLength));
            }

            response = httpClient.newCall(requestBuilder.build()).execute();

        } catch (Exception e) {
            LogUtils.error("Exception", e);
            throw new IOException("网络连接失败");
        }

        return response;
    }

    /**
     * Built lazily once and shared by all workers; the method is synchronized so that concurrent
     * first calls cannot create two clients.
     */
    public synchronized OkHttpClient getHttpClient() {
        if (this.httpClient == null) {
            httpClient = new OkHttpClient();
            httpClient.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            httpClient.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            httpClient.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        }
        return httpClient;
    }

    /**
     * Removes the stored file, if any, and then the row; an unknown id does nothing.
     */
    final void deleteTask(long taskId) {
        DownloadEntity entity = database.loadById(DownloadEntity.class, taskId);
        if (entity != null) {
            String path = entity.getStorePath();

            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }

            database.deleteById(DownloadEntity.class, taskId);
        }
    }

    private void updateDatabase(ContentValues contentValues, long taskId) {
        database.updateById(DownloadEntity.class, contentValues, taskId);
    }
}
