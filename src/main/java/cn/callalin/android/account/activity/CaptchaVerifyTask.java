/*
 * Verifies the user's captcha code against the popup captcha response through CaptchaApi, within
 * the ActivityApiTask flow. request returns the token string from verify. onSuccess then passes
 * that token to finishWithToken, which returns it to the caller as an OK result and closes the
 * popup. An ApiException with error code 20011 instead posts a CaptchaErrorRunnable, so the popup
 * reloads its captcha and shows the server message.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.Intent;

import cn.callalin.android.account.api.CaptchaApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.PopupCaptchaResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.config.TaskExecutor;

class CaptchaVerifyTask extends ActivityApiTask {

    private PopupCaptchaResponse captchaResponse;
    private String captchaCode;
    private CaptchaApi api = new CaptchaApi();

    public CaptchaVerifyTask(PopupCaptchaActivity activity, PopupCaptchaResponse response, String code) {
        super(activity, "验证");
        captchaResponse = response;
        captchaCode = code;
    }

    public String verifyCaptcha() throws ApiException, HttpException, InternalException {
        return api.verify(captchaResponse, captchaCode);
    }

    @Override
    public void onError(Exception ex) {
        // Exceptions of any other type are not handled here, and neither are ApiExceptions with
        // any other error code.
        if (ex instanceof ApiException) {
            ApiException apiException = (ApiException) ex;
            if (apiException.getErrorCode() == 20011) {
                // The refresh is posted through TaskExecutor rather than called inline from the
                // error callback.
                TaskExecutor.post(new CaptchaErrorRunnable(this, apiException));
            }
        }
    }

    public void finishWithToken(String token) {
        PopupCaptchaActivity activity = (PopupCaptchaActivity) getActivity();
        Intent intent = new Intent();
        // The caller that started the popup must read the token back under this same
        // "__captcha_token_" extra key.
        intent.putExtra("__captcha_token_", token);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return verifyCaptcha();
    }

    @Override
    public void onSuccess(Object response) {
        finishWithToken((String) response);
    }
}
