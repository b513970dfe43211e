/*
 * Posted task that delivers a failed request's RequestException to the request's callback;
 * RequestRunnable posts it only when that callback is non-null, and a WeakRefLostException thrown
 * during delivery is swallowed.
 */
package cn.callalin.android.ui.framework.http.request;

import cn.callalin.android.core.api.exception.WeakRefLostException;
import cn.callalin.android.ui.framework.http.exception.RequestException;

class ErrorNotifier implements Runnable {
    final RequestRunnable owner;
    final RequestException error;

    ErrorNotifier(RequestRunnable owner, RequestException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        try {
            owner.request.callback.onError(error);
        } catch (WeakRefLostException e) {
            // the callback's target is gone; nothing to deliver to
        }
    }
}
