/*
 * Posted task that hands a request's parsed result to its callback's onSuccess; the raw types make
 * the call unchecked, and a WeakRefLostException during delivery is swallowed.
 */
package cn.callalin.android.ui.framework.http.request;

import cn.callalin.android.core.api.exception.WeakRefLostException;

class SuccessNotifier implements Runnable {
    final RequestRunnable owner;
    final Object result;

    SuccessNotifier(RequestRunnable owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            owner.request.callback.onSuccess(result);
        } catch (WeakRefLostException e) {
            // the callback's target is gone; nothing to deliver to
        }
    }
}
