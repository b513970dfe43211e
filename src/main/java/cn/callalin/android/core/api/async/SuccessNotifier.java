/*
 * Runs on the UI thread and passes the value returned by request(), unchecked, to onSuccess. A
 * WeakRefLostException from a collected or finishing target is logged and the notification is
 * dropped.
 */
package cn.callalin.android.core.api.async;

import cn.callalin.android.core.api.exception.WeakRefLostException;
import cn.callalin.android.core.utils.LogUtils;

// 执行成功回调
@SuppressWarnings("rawtypes")
class SuccessNotifier implements Runnable {

    final CallbackTask task;
    final Object result;

    SuccessNotifier(CallbackTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            task.callback.onSuccess(result);
        } catch (WeakRefLostException e) {
            LogUtils.log("默认替换", e);
        }
    }
}
