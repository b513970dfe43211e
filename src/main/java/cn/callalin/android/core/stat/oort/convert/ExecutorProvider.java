package cn.callalin.android.core.stat.oort.convert;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {

    /**
     * A new single-thread executor for each caller, so LogBuffer's writes never wait behind the
     * endless upload loop that UploadScheduler runs on its own executor. Tasks run in submission
     * order on a daemon thread.
     */
    public static ThreadPoolExecutor getExecutor() {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "oort");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }
}
