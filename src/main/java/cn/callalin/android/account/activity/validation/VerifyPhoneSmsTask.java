/*
 * Verifies phone and SMS code through PhoneApi2. On success it opens the set-password screen with
 * the returned token and the current SMS id, using request code 1316.
 */
package cn.callalin.android.account.activity.validation;

import android.content.Intent;

import cn.callalin.android.account.activity.SetPasswordIntentBuilder;
import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class VerifyPhoneSmsTask extends ActivityApiTask {
    final PhoneBindPresenter outer;
    final String phone;
    final String smsCode;

    VerifyPhoneSmsTask(PhoneBindPresenter outer, ValidationActivity activity, String name, String phone, String smsCode) {
        super(activity, name);
        this.outer = outer;
        this.phone = phone;
        this.smsCode = smsCode;
    }

    @Override
	public void onSuccess(Object data) {
		onVerified((String) data);
    }

    @Override
	public Object call() throws ApiException, HttpException, InternalException {
		return requestVerify();
    }

    public String requestVerify() throws ApiException, HttpException, InternalException {
        return outer.api.verifySms(phone, smsCode);
    }

    /**
     * smsToken is the String returned by verifySms. It goes to the set-password intent together
     * with the SMS id from the activity's stored response.
     */
    public void onVerified(String smsToken) {
        ValidationActivity activity = ((ValidationActivity) getActivity());
        SetPasswordIntentBuilder builder = new SetPasswordIntentBuilder(activity);
        builder.setSmsToken(smsToken);
        builder.setSmsId(activity.getSmsResponse().getSmsId());
        builder.setPasswordType(1);
        Intent intent = builder.build();
        // 1316 must match the request code that PhoneBindPresenter.onActivityResult checks; only
        // then does a RESULT_OK from the password screen finish this activity too.
        activity.startActivityForResult(intent, 1316);
    }
}
