/*
 * Presents a captcha from a failed response on the UI thread. The response's data is read as a
 * PopupCaptchaResponse. If the activity implements PopupCaptchaCallback, the data is passed
 * straight to it; otherwise the data is packed into an intent that starts the captcha screen from
 * that activity.
 */
package cn.callalin.android.account.api.interceptor;

import android.app.Activity;
import android.content.Intent;

import cn.callalin.android.account.activity.PopupCaptchaCallback;
import cn.callalin.android.account.activity.PopupCaptchaIntentBuilder;
import cn.callalin.android.account.api.data.PopupCaptchaResponse;
import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.utils.LogUtils;

class PopupCaptchaRunnable implements Runnable {
    final PopupCaptchaInterceptor interceptor;
    final ApiResponse response;
    final Activity topActivity;

    PopupCaptchaRunnable(PopupCaptchaInterceptor interceptor, ApiResponse apiResponse, Activity topActivity) {
        this.interceptor = interceptor;
        this.response = apiResponse;
        this.topActivity = topActivity;
    }

    @Override
    public void run() {
        try {
            PopupCaptchaResponse popupCaptchaResponse = response.getData(PopupCaptchaResponse.class);
            if (topActivity instanceof PopupCaptchaCallback) {
                ((PopupCaptchaCallback) topActivity).onPopupCaptcha(popupCaptchaResponse);
            } else {
                PopupCaptchaIntentBuilder builder = new PopupCaptchaIntentBuilder(topActivity);
                builder.withCaptchaResponse(popupCaptchaResponse);
                Intent intent = builder.buildIntent();
                topActivity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, including response data that cannot be read, is only logged, so no
            // exception escapes run() onto the UI thread.
            LogUtils.error("Exception", e);
        }
    }
}
