/*
 * Submits the entered SMS code: onStart shows a progress dialog, request passes pendingMessage and
 * the code to smsState.submitCode, and onEnd dismisses the dialog. A successful submit notifies
 * the current VerifyResultHandler with true and finishes the activity. An API error keeps the
 * screen open with the server's message.
 */
package cn.callalin.android.core.api.verify;

import android.view.View;

import cn.callalin.android.core.api.async.ApiCallback;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class SmsSubmitCallback implements ApiCallback<Void> {

    private final SMSVerifyActivity activity;
    private final String smsCode;

    SmsSubmitCallback(SMSVerifyActivity activity, String smsCode) {
        this.activity = activity;
        this.smsCode = smsCode;
    }

    @Override
    public Void request() throws ApiException, HttpException, InternalException {
        // pendingMessage is the sms id stored by SmsCheckCallback.onSuccess, so a code request
        // should have succeeded first.
        activity.smsState.submitCode(activity.pendingMessage, smsCode);
        return null;
    }

    @Override
    public void onSuccess(Void aVoid) {
        VerifyResultHandler resultHandler = activity.currentCallback();
        if (resultHandler != null) {
            resultHandler.notifyResult(true);
        }
        activity.finish();
    }

    @Override
    public void onError(Exception e) {
        // Only ApiException carries a server response to show; other exception types leave the
        // view unchanged.
        if (e instanceof ApiException) {
            ApiException ae = (ApiException) e;
            activity.verifyErrorView.setText(ae.getApiResponse().getMessage());
            activity.verifyErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        activity.progressDialog.setTitle("正在验证");
        activity.progressDialog.show();
    }

    @Override
    public void onEnd() {
        activity.progressDialog.dismiss();
    }
}
