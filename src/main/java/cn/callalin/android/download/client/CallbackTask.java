/*
 * Runnable that hands one stored value to a Callback. An Exception thrown by the listener is
 * logged through LogUtils, so it does not propagate to the thread running the task.
 */
package cn.callalin.android.download.client;

import cn.callalin.android.core.utils.LogUtils;

class CallbackTask implements Runnable {
    final DownloadManager manager;
    final Callback listener;
    final Object value;

    CallbackTask(DownloadManager manager, Callback listener, Object value) {
        super();
        this.manager = manager;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            listener.onResult(value);
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }
}
