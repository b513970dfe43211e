/*
 * Holds an activity and an alert's title, message and button text, so the dialog can be built
 * later on whichever thread runs the task.
 */
package cn.callalin.android.core.utils;

import android.app.Activity;

import cn.callalin.android.core.ui.UiUtils;

/**
 * Shows an alert with one button; run it on the UI thread.
 */
final class ShowAlertTask implements Runnable {
    final Activity activity;
    final String message;
    final String title;
    final String buttonText;

    ShowAlertTask(Activity activity, String message, String title, String buttonText) {
        this.activity = activity;
        this.message = message;
        this.title = title;
        this.buttonText = buttonText;
    }

    @Override
    public void run() {
        // The button has a null listener, so it adds no action of its own.
        UiUtils.createBuilder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, null).show();
    }
}
