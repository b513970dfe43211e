package cn.callalin.android.core.utils;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.ui.UiUtils;

/**
 * Main (UI) thread helpers.
 */
public class ThreadUtils {

    public static boolean isMainThread() {
        return UiUtils.isMainThread();
    }

    /**
     * Queues task on the main thread.
     */
    public static void post(Runnable task) {
        TaskExecutor.post(task);
    }

    public static void runOnMainThread(Runnable task) {
        TaskExecutor.post(task);
    }
}
