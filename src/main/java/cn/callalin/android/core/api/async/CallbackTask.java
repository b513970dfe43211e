/*
 * Runs callback.request() off the UI thread, then posts SuccessNotifier with the result or
 * FailureNotifier with the thrown exception. CompleteNotifier is posted from the finally block in
 * every case, so onFinish follows whichever notifier was sent.
 */
package cn.callalin.android.core.api.async;

import cn.callalin.android.core.api.exception.WeakRefLostException;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;

final class CallbackTask implements Runnable {

    final ApiCallback callback;

    CallbackTask(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            final Object result = callback.request();
            TaskExecutor.runOnUiThread(new SuccessNotifier(this, result));
        } catch (Exception e) {
            LogUtils.log("默认替换", e);
            // The return still passes through the finally block, so onFinish is posted even though
            // neither onSuccess nor onFailure will run.
            if (e instanceof WeakRefLostException) {
                // 如果弱引用丢失，则直接返回
                return;
            }
            TaskExecutor.runOnUiThread(new FailureNotifier(this, e));
        } finally {
            TaskExecutor.runOnUiThread(new CompleteNotifier(this));
        }
    }
}
