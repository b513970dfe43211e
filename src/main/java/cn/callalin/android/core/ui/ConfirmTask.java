/*
 * Carries the confirm-dialog arguments, including both click listeners, in a Callable so UiUtils
 * can run createConfirm on the main thread through DialogRunnable.
 */
package cn.callalin.android.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.concurrent.Callable;

final class ConfirmTask implements Callable {
    final Activity activity;
    final String title;
    final String message;
    /**
     * Both listeners are passed unchanged to the positive and negative buttons, and either may be
     * null if the caller passes null.
     */
    final DialogInterface.OnClickListener ok;
    final DialogInterface.OnClickListener cancel;

    ConfirmTask(Activity activity, String title, String message,
                DialogInterface.OnClickListener ok,
                DialogInterface.OnClickListener cancel) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.ok = ok;
        this.cancel = cancel;
    }

    @Override
    public Object call() {
        return buildDialog();
    }

    public Dialog buildDialog() {
        return UiUtils.createConfirm(activity, title, message, ok, cancel);
    }
}
