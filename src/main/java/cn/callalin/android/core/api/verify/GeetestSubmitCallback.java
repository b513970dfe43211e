/*
 * Final step of captcha verification: request sends the stored verifyToken with the challenge,
 * validate and seccode values to validateCaptcha and returns nothing. Success means only that
 * request finished without an exception. onSuccess then tells the current VerifyResultHandler true
 * and closes the activity.
 */
package cn.callalin.android.core.api.verify;

import cn.callalin.android.core.api.async.ApiCallback;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class GeetestSubmitCallback implements ApiCallback<Void> {

    private final GeetestVerifyActivity activity;
    private final String challenge;
    private final String validate;
    private final String seccode;

    GeetestSubmitCallback(GeetestVerifyActivity activity,
                          String challenge, String validate, String seccode) {
        this.activity = activity;
        this.challenge = challenge;
        this.validate = validate;
        this.seccode = seccode;
    }

    @Override
    public Void request() throws ApiException, HttpException, InternalException {
        activity.api.validateCaptcha(activity.verifyToken, challenge, validate, seccode);
        return null;
    }

    @Override
    public void onSuccess(Void aVoid) {
        // The handler may be absent. notifyResult also ignores repeat calls, because it drops its
        // listener after the first one.
        VerifyResultHandler resultHandler = activity.currentCallback();
        if (resultHandler != null) {
            resultHandler.notifyResult(true);
        }
        activity.finish();
    }

    @Override
    public void onError(Exception e) {
        // Errors close the screen without notifying the handler, so its listener is never told
        // false from here.
        activity.finish();
    }

    @Override
    public void onStart() {
        // noop
    }

    @Override
    public void onEnd() {
        // noop
    }
}
