/*
 * Handles the crash dialog's copy button: puts the captured stack trace on the clipboard, then
 * exits the process only when the crash was on the main thread.
 */
package cn.callalin.android.core.exception;

import android.content.DialogInterface;

import java.io.StringWriter;

class CopyClickListener implements DialogInterface.OnClickListener {
    final ExceptionHandler handler;
    final StringWriter writer;
    final Thread thread;

    CopyClickListener(ExceptionHandler handler, StringWriter sw, Thread t) {
        this.handler = handler;
        this.writer = sw;
        this.thread = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.copyToClipboard(writer.toString());
        if (handler.mainThread == thread) {
            System.exit(0);
        }
    }
}
