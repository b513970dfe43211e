/*
 * Starts an ApiCallback: onStart runs on the main thread, then a CallbackTask runs request() on
 * the TaskExecutor and posts the outcome back to the UI thread. A WeakRefLostException from
 * onStart is logged and stops the call before any background work is queued. getErrorMessage turns
 * an exception chain into a display message.
 */
package cn.callalin.android.core.api.async;

import android.os.Looper;

import cn.callalin.android.core.api.exception.WeakRefLostException;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;

/**
 * 
 * 异步回调安排器
 * 
 *
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CallbackDispatcher {

    public static <T> void execute(ApiCallback<T> callback) {
        // Calls from any other thread are reposted through StartTask, so onStart always runs on
        // the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            startTask(callback);
        } else {
            TaskExecutor.runOnUiThread(new StartTask(callback));
        }
    }

    static void startTask(ApiCallback callback) {
        try {
            callback.onStart();
            runInBackground(callback);
        } catch (WeakRefLostException e) {
            LogUtils.log("默认替换", e);
        }
    }
    
    // 执行一个任务，并处理其回调信息
    private static <T> void runInBackground(final ApiCallback<T> callback) {
        TaskExecutor.execute(new CallbackTask(callback));
    }

    // Uses the deepest cause's message; an outer message is never used. If the root cause's
    // message is "timeout", the result is "timeout" whatever the outer messages say. If the root's
    // message is empty, each recursion reaches the same root again until the chain runs out, and
    // the result is "<未知错误>".
    public static String getErrorMessage(Throwable e) {
        String msg = getRootCause(e).getMessage();
        if( StringUtils.isEmpty(msg) ){
            if( e.getCause() != null ){
                msg = getErrorMessage(e.getCause());
            }else{
                msg = "<未知错误>";
            }
        }
        return msg;
    }

    private static Throwable getRootCause(Throwable e) {
        Throwable ret = e;
        Throwable tmp = null;
        while( (tmp = ret.getCause()) != null ){
            ret = tmp;
        }
        return ret;
    }
}
