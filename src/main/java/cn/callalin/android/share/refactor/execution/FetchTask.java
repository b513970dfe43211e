/*
 * Performs one share data fetch: it executes the request, merges the response into the caller's
 * Params, then posts success or failure to the listener.
 */
package cn.callalin.android.share.refactor.execution;

import cn.callalin.android.core.utils.ThreadUtils;
import cn.callalin.android.share.refactor.ShareManager;
import cn.callalin.android.share.refactor.http.ShareDataRequest;
import cn.callalin.android.share.refactor.http.response.data.ShareData;

/**
 * Runs on the TaskExecutor thread. Listener callbacks are posted through ThreadUtils instead
 * of being called here.
 */
class FetchTask implements Runnable {
    final DefaultShareExecutor executor;
    final ShareDataRequest request;
    final ShareManager.Params params;
    final ShareListener listener;

    FetchTask(DefaultShareExecutor executor, ShareDataRequest request, ShareManager.Params params, ShareListener listener) {
        this.executor = executor;
        this.request = request;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Any exception from executing the request or merging its data is caught below and
            // posted as onPrepareError.
            ShareData data = request.execute().getData();
            // The params are filled before the success notifier is posted, so onPrepared sees the
            // merged values; the fields are filled even when there is no listener.
            executor.fillMissingFields(params, data);
            if (listener != null) {
                ThreadUtils.post(new FetchSuccessNotifier(this));
            }
        } catch (Exception e) {
            if (listener != null) {
                ThreadUtils.post(new FetchErrorNotifier(this, e));
            }
        }
    }
}
