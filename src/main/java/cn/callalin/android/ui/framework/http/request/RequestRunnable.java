/*
 * Background task that executes its request and posts the outcome through ThreadUtils: the result
 * goes to a SuccessNotifier, or a RequestException to an ErrorNotifier, each only when the request
 * has a callback. The request field must be set before run.
 */
package cn.callalin.android.ui.framework.http.request;

import cn.callalin.android.core.utils.ThreadUtils;
import cn.callalin.android.ui.framework.http.exception.RequestException;

class RequestRunnable implements Runnable {
    ApiRequest request;

    @Override
    public void run() {
        try {
            Object result = request.execute();
            if (request.callback != null) {
                ThreadUtils.post(new SuccessNotifier(this, result));
            }
        } catch (RequestException e) {
            if (request.callback != null) {
                ThreadUtils.post(new ErrorNotifier(this, e));
            }
        }
    }

}
