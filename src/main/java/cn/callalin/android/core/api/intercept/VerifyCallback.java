/*
 * Relays a verification result to the waiting ErrorActionInterceptor: it stores the outcome in
 * retried and then releases retryLatch, ignoring results when no wait has started.
 */
package cn.callalin.android.core.api.intercept;

import cn.callalin.android.core.api.verify.VerifyResultListener;

class VerifyCallback implements VerifyResultListener {

    final ErrorActionInterceptor owner;

    VerifyCallback(ErrorActionInterceptor owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean succeed) {
        if (owner.retryLatch != null) {
            // retried must be written before countDown so the waiting thread reads the final value
            // once await returns.
            owner.retried = succeed;
            owner.retryLatch.countDown();
        }
    }

}
