/*
 * Requests an SMS code and starts the resend countdown. onStart hides any old error and request
 * asks smsState for check info. onSuccess keeps the sms id in pendingMessage for SmsSubmitCallback
 * and starts a SmsCountdownTimer. Errors appear in verifyErrorView.
 */
package cn.callalin.android.core.api.verify;

import android.view.View;

import cn.callalin.android.core.api.async.ApiCallback;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class SmsCheckCallback implements ApiCallback<SmsCheckInfo> {

    private final SMSVerifyActivity activity;

    SmsCheckCallback(SMSVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public SmsCheckInfo request()
            throws ApiException, HttpException, InternalException {
        return activity.smsState.fetchCheckInfo();
    }

    @Override
    public void onSuccess(SmsCheckInfo smsCheckInfo) {
        activity.pendingMessage = smsCheckInfo.getSmsId();
        // Seconds become milliseconds, so 45 rest seconds give 45000. Zero or less falls back to
        // 60000 inside SmsCountdownTimer.
        activity.countDownTimer =
                new SmsCountdownTimer(activity, smsCheckInfo.getRestSeconds() * 1000);
        activity.countDownTimer.start();
    }

    @Override
    public void onError(Exception e) {
        // Shows the error so a failed request is not silent.
        activity.verifyErrorView.setText(CallbackDispatcher.getErrorMessage(e));
        activity.verifyErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        // Clears the previous error so that a stale message is not visible during the new request.
        activity.verifyErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onEnd() {
        // noop
    }
}
