/*
 * Posted to the UI thread from CallbackTask's finally block, after any success or failure
 * notifier, to call onFinish. A WeakRefLostException from a vanished target is logged and
 * swallowed.
 */
package cn.callalin.android.core.api.async;

import cn.callalin.android.core.api.exception.WeakRefLostException;
import cn.callalin.android.core.utils.LogUtils;

// 这里是整个调用都结束的回调
// 不论刚刚结束的调用是执行成功还是失败，都会被回调
@SuppressWarnings("rawtypes")
class CompleteNotifier implements Runnable {

    final CallbackTask task;

    CompleteNotifier(CallbackTask task) {
        this.task = task;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            task.callback.onFinish();
        } catch (WeakRefLostException e) {
            LogUtils.log("默认替换", e);
        }
    }

}
