/*
 * Receives events from the captcha dialog and maps them onto GeetestVerifyActivity. Readiness
 * dismisses the progress dialog, closing or a load failure finishes the activity, and a passed
 * result is forwarded to validateCaptcha.
 */
package cn.callalin.android.core.api.verify;

import android.widget.Toast;

import cn.callalin.android.core.api.verify.geetest.GeetestCallback;

import com.alibaba.fastjson.JSONObject;

class GeetestVerifyCallback implements GeetestCallback {

    private final GeetestVerifyActivity activity;

    GeetestVerifyCallback(GeetestVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(Boolean isDelayLoad) {
        activity.progressDialog.dismiss();
    }

    @Override
    public void onClose() {
        activity.finish();
    }

    @Override
    public void onResult(boolean success, String message) {
        if (success) {
            // The message is JSON; its geetest_challenge, geetest_validate and geetest_seccode
            // strings are passed on in that order.
            JSONObject result = JSONObject.parseObject(message);
            activity.validateCaptcha(
                    result.getString("geetest_challenge"),
                    result.getString("geetest_validate"),
                    result.getString("geetest_seccode"));
        } else {
            // Only a toast is shown here. The bridge leaves the dialog open on failure, so the
            // user can try again.
            Toast.makeText(activity, "验证失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadFailed() {
        Toast.makeText(activity, "加载验证码失败", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
