package cn.callalin.android.core.protocol;

import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.utils.LogUtils;

import java.util.concurrent.CountDownLatch;

/**
 * Runs one HTTP call on a worker thread and passes its outcome back through one-element arrays,
 * since run() cannot return a value.
 */
final class HttpRequestTask implements Runnable {
    final boolean cacheEnabled;
    final CountDownLatch done;
    final String[] errors;
    final ProtocolHttpRequest[] results;
    final CallalinProtocolHttpClient$ProtocolHttpMethod method;
    final ProtocolRequest request;
    final String path;
    final String params;
    final String body;

    HttpRequestTask(CallalinProtocolHttpClient$ProtocolHttpMethod m, ProtocolHttpRequest[] results, ProtocolRequest request, String path, String params, boolean cacheEnabled, String body, String[] errors, CountDownLatch done) {
        this.method = m;
        this.results = results;
        this.request = request;
        this.path = path;
        this.params = params;
        this.cacheEnabled = cacheEnabled;
        this.body = body;
        this.errors = errors;
        this.done = done;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // A method other than Get or Post leaves both result and error slots untouched.
            if (this.method.equals(CallalinProtocolHttpClient$ProtocolHttpMethod.Get)) {
                this.results[0] = CallalinProtocolHttpClient.getInstance().httpGetWithExtraInfo(this.request.host, this.path, this.params, this.cacheEnabled);
            } else if (this.method.equals(CallalinProtocolHttpClient$ProtocolHttpMethod.Post)) {
                this.results[0] = CallalinProtocolHttpClient.getInstance().httpPostWithExtraInfo(this.request.host, this.path, this.params, this.body, this.cacheEnabled);
            }
        } catch (Exception e) {
            LogUtils.error("\u9ed8\u8ba4\u66ff\u6362", e);
            this.errors[0] = e.getMessage();
        }
        // Reached after success and after any caught Exception, so a thread waiting on the latch
        // is released in both cases.
        this.done.countDown();
    }
}
