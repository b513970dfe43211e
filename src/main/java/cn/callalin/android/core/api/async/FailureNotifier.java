/*
 * Runs on the UI thread to hand the exception thrown by request() to onFailure. A
 * WeakRefLostException raised while the callback reaches its target is logged and dropped; any
 * other exception propagates.
 */
package cn.callalin.android.core.api.async;

import cn.callalin.android.core.api.exception.WeakRefLostException;
import cn.callalin.android.core.utils.LogUtils;

@SuppressWarnings("rawtypes")
class FailureNotifier implements Runnable {

    final CallbackTask task;
    final Exception error;

    FailureNotifier(CallbackTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            task.callback.onFailure(error);
        } catch (WeakRefLostException e) {
            LogUtils.log("默认替换", e);
        }
    }

}
