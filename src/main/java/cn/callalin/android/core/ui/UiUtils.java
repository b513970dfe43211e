/*
 * Shows alert and confirm dialogs and toasts from any thread. Dialog calls first check the
 * activity. On the main thread they build the dialog directly. Otherwise they wrap the work in an
 * AlertTask or ConfirmTask and block in runOnMainAndWait until DialogRunnable fills a one-slot
 * array and counts down a latch. Toasts never block; they are posted to a handler on the main
 * looper.
 */
package cn.callalin.android.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Android帮助类。
 */
public class UiUtils {
    /**
     * Bound to the main looper when the class loads, so anything posted here runs on the UI thread
     * whichever thread posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // #region 弹框、提示

    /**
     * 弹出警告框。然后会阻塞直到获取Dialog对象，然后返回。
     * 如果当前已经在主线程了，会直接执行；否则会调用主线程，并阻塞等待执行结果。
     *
     * @param ctx     上下文Activity
     * @param title   标题
     * @param message 消息详情
     * @return 构造好的Dialog<br />
     * 另见：{@link #createAlert}
     * @see #createAlert
     * @see #showConfirmWithMessage
     * @see #runOnMainAndWait
     */
    public static AlertDialog showAlert(final Activity ctx, final String title, final String message) {
        // A missing or finishing activity cannot host a dialog, so the caller gets null instead.
        if (ctx == null || ctx.isFinishing()) {
            return null;
        }

        if (isMainThread()) {
            return createAlert(ctx, title, message);
        } else {
            // Blocks this background thread until the main thread has built and shown the dialog.
            return (AlertDialog) runOnMainAndWait(ctx, new AlertTask(ctx, title, message));
        }
    }

    static AlertDialog createAlert(Activity ctx, String title, String message) {
        // Uses the default theme rather than createBuilder. The positive button has no listener,
        // so tapping it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title)
                .setMessage(message);

        builder.setPositiveButton("确定", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 弹出一个带确认框。标题默认为“确认”，内容由调用方的message决定。
     *
     * @param context   活动上下文Activity
     * @param message   消息内容
     * @param ok        确定点击监听
     * @param cancel 取消点击监听（如果需要）
     * @return 构造好的Dialog，另见：{@link #showConfirmWithMessage}
     * @see #showConfirmWithMessage
     */
    public static AlertDialog showConfirm(Activity context,
                                          String message,
                                          DialogInterface.OnClickListener ok,
                                          DialogInterface.OnClickListener cancel) {
        // Fixes the title to the literal 确认 and delegates, so the activity and thread checks are
        // those of showConfirmWithMessage.
        return showConfirmWithMessage(context, "确认", message, ok, cancel);
    }

    /**
     * 弹出一个带确认框。
     *
     * @param ctx      活动上下文Activity
     * @param title    标题
     * @param message  消息内容
     * @param ok       确定点击监听
     * @param cancel   取消点击监听（如果需要）
     * @return 构造好的Dialog
     *
     * @see #createConfirm
     */
    public static AlertDialog showConfirmWithMessage(Activity ctx, final String title,
                                                     final String message,
                                                     final DialogInterface.OnClickListener ok,
                                                     final DialogInterface.OnClickListener cancel) {
        if (ctx == null || ctx.isFinishing()) {
            return null;
        }

        if (isMainThread()) {
            return createConfirm(ctx, title, message, ok, cancel);
        } else {
            return (AlertDialog) runOnMainAndWait(ctx, new ConfirmTask(ctx, title, message, ok, cancel));
        }
    }

    /**
     * 显示一个提示框。
     *
     * @param ctx      Activity对象
     * @param title    标题
     * @param message  消息内容
     * @param ok       确定点击监听
     * @param cancel   取消点击监听
     * @return 构造好的AlertDialog对象
     */
    static AlertDialog createConfirm(Activity ctx,
                                     String title,
                                     String message,
                                     DialogInterface.OnClickListener ok,
                                     DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = UiUtils.createBuilder(ctx);
        builder.setTitle(title)
                .setMessage(message);
        // Not cancelable, so the back key and taps outside do not close the dialog; the user must
        // pick one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", ok);
        builder.setNegativeButton("取消", cancel);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 在主线程执行一个回调，并在完成后返回。
     * 使用倒计时来实现阻塞。
     *
     * @param ctx 这个倒显然是一个上下文。
     * @param run 调用器
     * @return 在主线程上创建的Dialog
     */
    private static Dialog runOnMainAndWait(Activity ctx, Callable<Dialog> run) {
        // A one-element array lets DialogRunnable, running on the main thread, hand back the
        // dialog. The latch starts at one and reaches zero after the callable finishes or fails.
        final Dialog[] diaRef = new Dialog[1];
        CountDownLatch latch = new CountDownLatch(1);
        ctx.runOnUiThread(new DialogRunnable(diaRef, run, latch));
        // If the wait is interrupted, the interrupt flag is restored and whatever is in the slot
        // is returned, which may be null if the dialog is not built yet.
        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtils.error("默认替换", e);
            Thread.currentThread().interrupt();
        }
        return diaRef[0];
    }
    // #endregion 弹框、提示

    /**
     * 判断当前是否为主线程（UI线程）。
     *
     * @return 如果是返回true；否则，false
     */
    public static boolean isMainThread() {
        // Compares the current thread with the main looper's thread. showAlert and
        // showConfirmWithMessage use this to choose between building directly and the blocking
        // handoff.
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }

    // #region Toast

    public static void showToast(final String msg) {
        // Uses the context from TaskExecutor, so no activity is needed.
        postToast(TaskExecutor.getContext(), msg);
    }

    public static void postToast(Context ctx, final String msg) {
        // Always posted, even from the main thread, so the toast appears on a later turn of the
        // main loop.
        mainHandler.post(new ToastTask(ctx, msg));
    }
    // #endregion

    public static AlertDialog.Builder createBuilder(Activity ctx) {
        // API level 11 and above get the holo light dialog theme; older versions fall back to the
        // default builder.
        if (Build.VERSION.SDK_INT >= 11) { // 3.0
            return new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            return new AlertDialog.Builder(ctx);
        }
    }
}
