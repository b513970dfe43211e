/*
 * Events the captcha dialog reports: ready, closed, result with message, load failure.
 */
package cn.callalin.android.core.api.verify.geetest;

public interface GeetestCallback {
    void onReady(Boolean isDelayLoad);

    void onClose();

    void onResult(boolean success, String message);

    void onLoadFailed();
}
