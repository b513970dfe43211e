/*
 * Reacts to API error codes that carry an action by opening the action URL. If the URL asks for
 * retry=true and its handler reports a verification result, it blocks the request thread until
 * that result arrives; on success it re-executes the request and copies the new result into the
 * original response. The waiting state lives in retryLatch and retried, which VerifyCallback
 * writes from the handler's side.
 */
package cn.callalin.android.core.api.intercept;

import android.net.Uri;

import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.activity.UrlHandler;
import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.request.CallalinRequest;
import cn.callalin.android.core.api.request.interceptor.ResponseInterceptor;
import cn.callalin.android.core.api.verify.ErrorAction;
import cn.callalin.android.core.api.verify.VerifyResultHandler;
import cn.callalin.android.core.api.verify.VerifyResultListener;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.CountDownLatch;

/**
 * Http api error code interceptor
 */
public class ErrorActionInterceptor implements ResponseInterceptor {

    /**
     * Created fresh for each wait. It stays null until the first retrying error, and
     * VerifyCallback ignores results while it is null.
     */
    CountDownLatch retryLatch;
    boolean retried;
    private final VerifyResultListener callback;
    private boolean retryRequested;

    public ErrorActionInterceptor() {
        callback = new VerifyCallback(this);
    }

    @Override
    public void intercept(ApiResponse apiResponse, CallalinRequest request) throws ApiException, HttpException, InternalException, InterruptedException {
        if (apiResponse != null && ErrorAction.shouldIntercept(apiResponse.getErrorCode())) {
            handleAction(apiResponse);
            if (retryRequested) {
                // retried is reset before waiting so a result from an earlier error cannot trigger
                // a re-execution. The await has no timeout, so the thread stays blocked until the
                // handler reports.
                retryLatch = new CountDownLatch(1);
                retried = false;
                retryLatch.await();
                if (retried) {
                    // The original response object is overwritten in place, so code holding it
                    // sees the retried result.
                    apiResponse.copyFromOtherResponse(request.execute());
                }
            }
        }
    }

    private void handleAction(ApiResponse apiResponse) throws InternalException {

        // Cleared before parseAction, the only place that sets it, so a flag from a previous error
        // does not carry over.
        retryRequested = false;
        String action = parseAction(apiResponse);
        if (StringUtils.isEmpty(action)) {
            // 没有可打开的action，不能等待重试结果
            retryRequested = false;
            return;
        }

        // Only the part before the first '?' selects the handler. If that handler is not a
        // VerifyResultHandler, no result will ever arrive, so waiting is cancelled but the action
        // is still opened.
        UrlHandler handler = UrlDispatcher.findHandler(action.split("\\?")[0]);
        if (handler instanceof VerifyResultHandler) {
            VerifyResultHandler verifyResultHandler = (VerifyResultHandler) handler;
            verifyResultHandler.setResultListener(callback);
        } else {
            retryRequested = false;
        }

        // Open the action asynchronously
        TaskExecutor.post(new OpenActionTask(this, action));
    }

    /**
     * Parse error action from error api response
     */
    private String parseAction(ApiResponse apiResponse) throws InternalException {
        final JSONObject data = apiResponse.getData();
        final String actionUrl = data.getString("action");
        final String minVersion = data.getString("minVersion");
        Uri uri = Uri.parse(actionUrl);
        // Matches "true" case-insensitively. The flag is set even for an unsupported action, and
        // handleAction then clears it.
        if ("true".equalsIgnoreCase(uri.getQueryParameter("retry"))) {
            retryRequested = true;
        }
        return ErrorAction.isActionSupported(actionUrl, minVersion) ? uri.toString() : null;
    }

}
