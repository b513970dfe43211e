/*
 * Runs one protocol HTTP call on a worker thread and hands the outcome back through one-element
 * arrays and a latch that the caller shares. The caller creates the arrays and the latch, starts
 * the task, waits on the latch, then reads results[0] or errors[0].
 */
package cn.callalin.android.core.protocol;

import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.utils.LogUtils;

import java.util.concurrent.CountDownLatch;

final class HttpRequestTask implements Runnable {
    final boolean base64;
    final CountDownLatch done;
    /**
     * Single output slot for the exception message. It is written only when the request throws.
     */
    final String[] errors;
    /**
     * Single output slot for the response. It stays unset if the method is neither Get nor Post,
     * or if the call throws.
     */
    final ProtocolHttpRequest[] results;
    final CallalinProtocolHttpClient.ProtocolHttpMethod method;
    final ProtocolRequest request;
    final String path;
    final String header;
    final String params;

    HttpRequestTask(CallalinProtocolHttpClient.ProtocolHttpMethod m, ProtocolHttpRequest[] results, ProtocolRequest request, String path, String header, boolean base64, String params, String[] errors, CountDownLatch done) {
        this.method = m;
        this.results = results;
        this.request = request;
        this.path = path;
        this.header = header;
        this.base64 = base64;
        this.params = params;
        this.errors = errors;
        this.done = done;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (this.method.equals(CallalinProtocolHttpClient.ProtocolHttpMethod.Get)) {
                this.results[0] = CallalinProtocolHttpClient.getInstance().httpGetWithExtraInfo(this.request.httpId, this.path, this.header, this.base64);
            } else if (this.method.equals(CallalinProtocolHttpClient.ProtocolHttpMethod.Post)) {
                this.results[0] = CallalinProtocolHttpClient.getInstance().httpPostWithExtraInfo(this.request.httpId, this.path, this.header, this.params, this.base64);
            }
        } catch (Exception e) {
            LogUtils.error("\u9ed8\u8ba4\u66ff\u6362", e);
            this.errors[0] = e.getMessage();
        }
        // Counted down after success and after a caught Exception alike, so a caller blocked on
        // the latch is released in both cases.
        this.done.countDown();
    }
}
