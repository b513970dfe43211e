/*
 * Used by SmsCodePresenter to send an SMS through PhoneApi for the SMS id in ValidationActivity's
 * current response. The new response replaces the old one on the activity, and a failure
 * re-enables the send button.
 */
package cn.callalin.android.account.activity.validation;

import android.view.View;

import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class SendSmsCodeTask extends ActivityApiTask {
    final SmsCodePresenter outer;
    final View view;

    SendSmsCodeTask(SmsCodePresenter outer, ValidationActivity activity, String name, View view) {
        super(activity, name);
        this.outer = outer;
        this.view = view;
    }

    @Override
	public void onSuccess(Object data) {
		onSmsSent((CheckSmsResponse) data);
    }

    @Override
	public Object call() throws ApiException, HttpException, InternalException {
		return requestSendSms();
    }

    public CheckSmsResponse requestSendSms() throws ApiException, HttpException, InternalException {
        ValidationActivity activity = (ValidationActivity) getActivity();
        // The SMS id is read from the activity's stored response, so a response must have been set
        // before the first click.
        CheckSmsResponse smsResponse = outer.api.sendSms(activity.getSmsResponse().getSmsId());
        return smsResponse;
    }

    public void onSmsSent(CheckSmsResponse response) {
        ((ValidationActivity) getActivity()).setSmsResponse(response);
    }

    @Override
    public void onError(Exception e) {
        // After the base error handling, the button is turned back on so another send can be
        // tried.
        super.onError(e);
        view.setEnabled(true);
    }
}
