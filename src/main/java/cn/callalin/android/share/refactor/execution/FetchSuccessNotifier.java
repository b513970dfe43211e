/*
 * Runnable posted by FetchTask that calls the task listener's onPrepared with the task's params.
 */
package cn.callalin.android.share.refactor.execution;

class FetchSuccessNotifier implements Runnable {
    final FetchTask task;

    FetchSuccessNotifier(FetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onPrepared(task.params);
    }
}
