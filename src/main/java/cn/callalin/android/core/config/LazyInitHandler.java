package cn.callalin.android.core.config;

import android.os.MessageQueue;

/**
 * Runs the application's lazy init the first time the main thread is idle, then removes itself.
 */
final class LazyInitHandler implements MessageQueue.IdleHandler {
    final CallalinApplication application;

    LazyInitHandler(CallalinApplication application) {
        this.application = application;
    }

    @Override
    public boolean queueIdle() {
        application.lazyInit();
        return false;
    }
}
