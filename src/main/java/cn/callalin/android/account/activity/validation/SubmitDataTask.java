/*
 * Verifies the entered phone and SMS code through PhoneApi. When the result is a non-empty phone,
 * it cancels the presenter's countdown, stores the phone in AccountFacade and finishes
 * ValidationActivity with RESULT_OK.
 */
package cn.callalin.android.account.activity.validation;

import android.app.Activity;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.utils.StringUtils;

class SubmitDataTask extends ActivityApiTask {
    final SmsCodePresenter outer;
    final String phone;
    final String smsCode;

    SubmitDataTask(SmsCodePresenter outer, ValidationActivity activity, String name, String phone, String smsCode) {
        super(activity, name);
        this.outer = outer;
        this.phone = phone;
        this.smsCode = smsCode;
    }

    @Override
	public void onSuccess(Object data) {
		// The cast assumes verifyPhone returns the verified phone number as a String.
		onSubmitSuccess((String) data);
    }

    @Override
	public Object call() throws ApiException, HttpException, InternalException {
		return requestSubmit();
    }

    public String requestSubmit() throws ApiException, HttpException, InternalException {
        return outer.api.verifyPhone(phone, smsCode);
    }

    public void onSubmitSuccess(String phone) {
        // A null or empty result is not an error here: nothing happens, and the screen stays open
        // without the countdown being cancelled.
        if (phone != null && StringUtils.isNotEmpty(phone)) {
            outer.cancelCountdown();
            AccountFacade.setPhone(phone);
            ValidationActivity activity = (ValidationActivity) getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
