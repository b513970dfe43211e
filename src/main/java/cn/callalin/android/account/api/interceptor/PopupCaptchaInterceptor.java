/*
 * Watches API responses and acts only on a failed one with error code 30000. That response is
 * handed, with the current top activity, to a PopupCaptchaRunnable posted on the UI thread.
 */
package cn.callalin.android.account.api.interceptor;

import android.app.Activity;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.request.CallalinRequest;
import cn.callalin.android.core.api.request.interceptor.ResponseInterceptor;
import cn.callalin.android.core.config.TaskExecutor;

/**
 * 弹出验证码拦截器
 *
 */
public class PopupCaptchaInterceptor implements ResponseInterceptor {

    @Override
    public void intercept(ApiResponse apiResponse, CallalinRequest request) {
        if (!apiResponse.isSuccess() && apiResponse.getErrorCode() == 30000) {
            Activity topActivity = TaskExecutor.getCurrentActivity();
            // With no current activity nothing is shown, and the response is left unchanged.
            if (topActivity != null) {
                TaskExecutor.runOnUiThread(new PopupCaptchaRunnable(this, apiResponse, topActivity));
            }
        }
    }

}
