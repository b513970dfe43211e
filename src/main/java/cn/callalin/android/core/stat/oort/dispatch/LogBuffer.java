/*
 * Queues log entities for saving. write wraps each entity in a WriteTask and hands it to the
 * executor fetched once at construction, so the caller returns before the save runs.
 */
package cn.callalin.android.core.stat.oort.dispatch;

import cn.callalin.android.core.stat.oort.convert.ExecutorProvider;
import cn.callalin.android.core.stat.oort.model.OortLogEntity;

import java.util.concurrent.Executor;

public class LogBuffer {
    private final Executor executor;

    public LogBuffer() {
        this.executor = ExecutorProvider.getExecutor();
    }

    public void write(OortLogEntity entity) {
        executor.execute(new WriteTask(entity));
    }
}
