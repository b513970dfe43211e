/*
 * Runnable posted by FetchTask after a failed fetch; it passes the caught exception and the params
 * to onPrepareError.
 */
package cn.callalin.android.share.refactor.execution;

class FetchErrorNotifier implements Runnable {
    final FetchTask task;
    final Exception error;

    FetchErrorNotifier(FetchTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.listener.onPrepareError(task.params, error);
    }
}
