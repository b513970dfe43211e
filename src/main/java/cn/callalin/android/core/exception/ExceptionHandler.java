/*
 * Uncaught-exception handler that passes each crash to its ExceptionCallback on a new thread. In
 * debug mode the error is logged and, for a main-thread crash, a dialog with the stack trace is
 * shown from another thread, whose buttons copy the text or exit; the previous handler is not
 * called. In release mode it waits for the save to finish, then delegates to the previous handler.
 */
package cn.callalin.android.core.exception;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;

/**
 * Description: 异常处理
 */
public class ExceptionHandler implements UncaughtExceptionHandler {

    /**
     * The main looper's thread, compared by identity with the crashing thread here and in the
     * click listeners.
     */
    Thread mainThread;
    private Context context;
    /**
     * Package-private so ReportTask can call it.
     */
    ExceptionCallback crashReporter;
    private UncaughtExceptionHandler defaultHandler;

    public ExceptionHandler(Context context, ExceptionCallback crashReporter, UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.crashReporter = crashReporter;
        this.defaultHandler = defaultHandler;
        mainThread = Looper.getMainLooper().getThread();
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        // Saving runs on a fresh thread. In release mode it is awaited, because the default handler
        // may end the process.
        Thread reportThread = new Thread(new ReportTask(this, t, e));
        reportThread.start();
        if (TaskExecutor.isDebugMode()) {
            // 调试模式：记录日志，主线程崩溃时弹出异常信息
            LogUtils.error("默认替换", e);
            // In debug mode, crashes on other threads are only logged.
            if (mainThread == t) {
                // 显示错误信息
                new Thread(new DialogTask(this, e, t)).start();
            }
        } else {
            // 交给原有的处理器
            try {
                reportThread.join();
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag; the previous handler still runs even if the wait
                // was cut short.
                Thread.currentThread().interrupt();
            }
            defaultHandler.uncaughtException(t, e);
        }
    }

    final void showErrorDialog(Throwable e, final Thread t) {
        // Without a top activity there is no window for the dialog, so nothing is shown.
        if (TaskExecutor.getTopActivity() == null) {
            return;
        }
        final StringWriter sw = new StringWriter();
        // This runs on a non-UI thread, which needs its own Looper to show a dialog; loop() then
        // blocks this thread to run it.
        Looper.prepare();
        e.printStackTrace(new PrintWriter(sw));
        new AlertDialog.Builder(TaskExecutor.getTopActivity()).setTitle("提示").setCancelable(false).setMessage("很抱歉，当前程序出现异常：\n" + sw.toString())
                .setNegativeButton("关闭", new ExitClickListener(this, t))
                .setPositiveButton("复制异常信息", new CopyClickListener(this, sw, t)).create().show();
        Looper.loop();
    }

    final void copyToClipboard(String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("出错了", text));
    }

}
