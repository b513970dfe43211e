/*
 * Runs on the UI thread and abandons a page still under 100 percent progress: it stops loading,
 * closes the dialog and reports onReady(false) then onLoadFailed.
 */
package cn.callalin.android.core.api.verify.geetest;

class LoadTimeoutRunnable implements Runnable {

    final LoadTimeoutTask task;

    LoadTimeoutRunnable(LoadTimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.client.webView.dialog.webView.getProgress() < 100) {
            task.client.webView.dialog.webView.stopLoading();

            task.client.webView.dialog.dialog.dismiss();

            if (task.client.webView.dialog.callback != null) {
                // onReady comes first, so GeetestVerifyCallback dismisses its progress dialog
                // before onLoadFailed finishes the activity.
                task.client.webView.dialog.callback.onReady(false);
                task.client.webView.dialog.callback.onLoadFailed();
            }
        }
    }
}
