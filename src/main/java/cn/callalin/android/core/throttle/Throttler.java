/*
 * Gates tasks on a limit that subclasses define. Each call checks isLimited and, when the task is
 * not blocked, runs it and marks the run through recordRun. Both entry points synchronize on the
 * throttler, so the check and the record happen together for one instance.
 */
package cn.callalin.android.core.throttle;

import android.support.annotation.Nullable;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;

import java.util.concurrent.Callable;

/**
 * 用于限制操作调用间隔的类。
 */
public abstract class Throttler {

    /**
     * 在当前线程上执行给定的任务
     *
     * @param task 任务
     * @param <V>  任务执行后返回值的类型
     * @return 任务执行后的返回值
     */
    @Nullable
    public synchronized <V> V execute(Callable<V> task)
            throws Exception {
        V v = null;
        if (task != null) {
            // When the task is null or limited, execute returns null without running anything.
            if (isLimited()) {
                LogUtils.log(Constants.TAG, "时间所限，还不能运行");
            } else {
                v = task.call();
                // The run is recorded only after call returns, so a task that throws leaves no run
                // recorded.
                recordRun();
            }
        }
        return v;
    }

    /**
     * 交给 TaskExecutor 执行给定的任务。
     *
     * @param runnable 任务
     */
    public synchronized void schedule(final Runnable runnable) {
        if (runnable != null) {
            if (isLimited()) {
                LogUtils.log(Constants.TAG, "时间所限，还不能运行");
            } else {
                // The run is recorded before the handoff, so it counts even if the background task
                // later fails.
                recordRun();
                TaskExecutor.execute(new ThrottledTask(this, runnable));
            }
        }
    }

    /**
     * 获取距离上次运行是否还在限制之内?
     *
     * @return true表示还不能运行，false表示可以执行。
     */
    public abstract boolean isLimited();

    /**
     * 记录运行的时间。
     */
    public abstract void recordRun();
}
