/*
 * Shows a long toast with the given text. UiUtils posts it to its main-thread handler, so a toast
 * can be requested from any thread.
 */
package cn.callalin.android.core.ui;

import android.content.Context;
import android.widget.Toast;

final class ToastTask implements Runnable {
    final Context ctx;
    final String msg;

    ToastTask(Context ctx, String msg) {
        this.ctx = ctx;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }
}
