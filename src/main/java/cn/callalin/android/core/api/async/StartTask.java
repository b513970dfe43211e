/*
 * Runnable that lets CallbackDispatcher run startTask on the UI thread when execute is called from
 * another thread.
 */
package cn.callalin.android.core.api.async;

final class StartTask implements Runnable {

    final ApiCallback callback;

    StartTask(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        CallbackDispatcher.startTask(callback);
    }

}
