/*
 * Drives periodic log uploads for one profile on a shared executor. start and startIfIdle submit
 * UploadRunnable loops, and each submits only in the main process. The loop calls isUploadDue and
 * then flushPending, which pushes stored logs through the UploadClient while the remote-config
 * strategy allows it.
 */
package cn.callalin.android.core.stat.oort.schedule;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.stat.oort.convert.ExecutorProvider;
import cn.callalin.android.core.stat.oort.profile.Profile;
import cn.callalin.android.core.stat.oort.storage.LogStorage;
import cn.callalin.android.core.stat.oort.strategy.ServerProtectStrategy;
import cn.callalin.android.core.stat.oort.upload.UploadClient;
import cn.callalin.android.core.utils.ProcessUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class UploadScheduler {

    private static final long NEEDED_UPLOAD_INTERVAL = 60 * 1000;

    private final UploadClient uploadClient;
    private final ThreadPoolExecutor executor;
    /**
     * UploadRunnable writes this after each flush; a value of 0 makes the first check due at once,
     * since any current time is past 60,000 ms.
     */
    long lastUploadTime = 0;

    public UploadScheduler(Profile profile) {
        this.uploadClient = new UploadClient(profile.getProductName());
        this.executor = ExecutorProvider.getExecutor();
    }

    public void start() {
        if (ProcessUtils.isMainProcess(TaskExecutor.getContext())) {
            this.executor.execute(new UploadRunnable(this));
        }
    }

    /**
     * 如果空闲，开启上传
     */
    public void startIfIdle() {
        if (ProcessUtils.isMainProcess(TaskExecutor.getContext())) {
            BlockingQueue workQueue = this.executor.getQueue();
            // Submits another loop only when nothing is waiting in the executor queue.
            if (workQueue == null || workQueue.size() <= 0) {
                this.executor.execute(new UploadRunnable(this));
            }
        }
    }

    final void flushPending() {
        try {
            // 验证上传策略
            if (ServerProtectStrategy.BY_REMOTE_CONFIG.couldUpload()
                    // 是否有日志需要上传
                    && LogStorage.getInstance().hasLogs()) {
                // The do-while always makes one upload, then repeats while 100 or more rows remain
                // stored.
                do {
                    // 上传
                    uploadClient.upload();
                } while (LogStorage.getInstance().isFull());
            }
        } catch (Throwable e) {
        }
    }

    final boolean isUploadDue() {
        return System.currentTimeMillis() >= (lastUploadTime + NEEDED_UPLOAD_INTERVAL);
    }
}
