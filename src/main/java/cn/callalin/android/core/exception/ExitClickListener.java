package cn.callalin.android.core.exception;

import android.content.DialogInterface;

/**
 * Close button of the crash dialog: ends the process only when the crash was on the main thread;
 * otherwise the dialog just closes.
 */
class ExitClickListener implements DialogInterface.OnClickListener {
    final ExceptionHandler handler;
    final Thread thread;

    ExitClickListener(ExceptionHandler handler, Thread t) {
        this.handler = handler;
        this.thread = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (handler.mainThread == thread) {
            System.exit(0);
        }
    }
}
