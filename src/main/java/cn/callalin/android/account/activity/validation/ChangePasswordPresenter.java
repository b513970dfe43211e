package cn.callalin.android.account.activity.validation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.PhoneApi2;
import cn.callalin.android.account.api.PhoneVerifyApi;
import cn.callalin.android.core.api.async.CallbackDispatcher;

/**
 * Setting a first password: the logged-in user's phone is verified by SMS, then the password is
 * set with the SMS token (SetPasswordActivity, password type 2).
 */
public class ChangePasswordPresenter extends BasePresenter {

    PhoneVerifyApi verifyApi = new PhoneVerifyApi();
    PhoneApi2 api = new PhoneApi2();

    public ChangePasswordPresenter(ValidationActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(View view) {
        view.setEnabled(false);
        CallbackDispatcher.execute(new PhoneVerifySmsTask(verifyApi, getActivity(), "请求短信", view));
    }

    @Override
    public void onSubmit(String smsId, String code) {
        CallbackDispatcher.execute(new PasswordSmsVerifyTask(this, getActivity(), "验证短信", smsId, code));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code PasswordSmsVerifyTask opens the set-password screen with.
        if (requestCode == 1316 && resultCode == Activity.RESULT_OK) {
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
