/*
 * Delivers a captcha verification failure to PopupCaptchaActivity, which refreshes the captcha and
 * shows the exception's message; CaptchaVerifyTask posts it through TaskExecutor.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.core.api.exception.ApiException;

class CaptchaErrorRunnable implements Runnable {

    final CaptchaVerifyTask captchaTask;
    final ApiException exception;

    CaptchaErrorRunnable(CaptchaVerifyTask captchaTask, ApiException exception) {
        this.captchaTask = captchaTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        // The cast holds because the CaptchaVerifyTask constructor only accepts a
        // PopupCaptchaActivity.
        PopupCaptchaActivity activity = (PopupCaptchaActivity) captchaTask.getActivity();
        activity.refreshCaptcha(exception.getMessage());
    }
}
