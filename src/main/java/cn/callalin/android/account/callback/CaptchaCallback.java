/*
 * Listener for captcha events: sent with the phone number, failed with a message, and reset.
 */
package cn.callalin.android.account.callback;

public interface CaptchaCallback {
    void onCaptchaSent(String phoneNum);

    void onCaptchaFailed(String errMsg);

    void onReset();
}
