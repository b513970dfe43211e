package cn.callalin.android.message.barcode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity when a dialog is confirmed or cancelled, or when run.
 */
final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

    private final Activity activity;

    FinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    @Override
    public void run() {
        activity.finish();
    }
}
