/*
 * Wraps the alert arguments in a Callable so UiUtils can build and show the alert on the main
 * thread through DialogRunnable. call returns the shown dialog.
 */
package cn.callalin.android.core.ui;

import android.app.Activity;
import android.app.Dialog;

import java.util.concurrent.Callable;

final class AlertTask implements Callable {
    final Activity activity;
    final String title;
    final String message;

    AlertTask(Activity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public Object call() {
        return buildDialog();
    }

    public Dialog buildDialog() {
        return UiUtils.createAlert(activity, title, message);
    }
}
