/*
 * Presenter that sends an SMS through PhoneApi2 on click and verifies the code on submit.
 * VerifyPhoneSmsTask then opens the set-password screen with request code 1316. A RESULT_OK for
 * that code closes this activity with RESULT_OK as well.
 */
package cn.callalin.android.account.activity.validation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.PhoneApi2;
import cn.callalin.android.core.api.async.CallbackDispatcher;

public class PhoneBindPresenter extends BasePresenter  {

    PhoneApi2 api = new PhoneApi2();

	public PhoneBindPresenter(ValidationActivity activity) {
		super(activity);
	}

    @Override
	public void onClick(View view) {
		// Disabled against repeat sends; SendPhoneSmsTask turns it back on only when sending
		// fails.
		view.setEnabled(false);
        CallbackDispatcher.execute(new SendPhoneSmsTask(this, getActivity(), "发送短信", view));
    }

    @Override
	public void onSubmit(String phone, String smsCode) {
        CallbackDispatcher.execute(new VerifyPhoneSmsTask(this, getActivity(), "验证短信", phone, smsCode));
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1316 && resultCode == Activity.RESULT_OK){
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
