/*
 * Second step of the first-password flow: call trades the typed code for an SMS token through the
 * presenter's PhoneApi2, and onSuccess opens the set-password screen for result, passing that
 * token and the SMS id.
 */
package cn.callalin.android.account.activity.validation;

import cn.callalin.android.account.activity.SetPasswordIntentBuilder;
import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

/**
 * Trades the SMS code for a token and opens the set-password screen (password type 2) with it.
 */
class PasswordSmsVerifyTask extends ActivityApiTask {
    /**
     * The presenter is held only for its PhoneApi2 field.
     */
    final ChangePasswordPresenter outer;
    final String smsId;
    final String smsCode;

    PasswordSmsVerifyTask(ChangePasswordPresenter outer, ValidationActivity activity, String name, String smsId, String smsCode) {
        super(activity, name);
        this.outer = outer;
        this.smsId = smsId;
        this.smsCode = smsCode;
    }

    @Override
    public Object call() throws ApiException, HttpException, InternalException {
        return outer.api.verifySms(smsId, smsCode);
    }

    @Override
    public void onSuccess(Object data) {
        ValidationActivity activity = (ValidationActivity) getActivity();
        SetPasswordIntentBuilder builder = new SetPasswordIntentBuilder(activity);
        builder.setSmsToken((String) data);
        // The id goes with the token so the next screen can name the SMS the token was issued for.
        builder.setSmsId(smsId);
        builder.setPasswordType(2);
        // 1316 must match the code that ChangePasswordPresenter.onActivityResult checks, which
        // closes this screen with RESULT_OK once the password is set.
        activity.startActivityForResult(builder.build(), 1316);
    }
}
