/*
 * Sets a password through PasswordApi using the SMS id and token, then records in AccountFacade
 * that a password exists and closes SetPasswordActivity with RESULT_OK. SetPasswordTask instead
 * resets the password through ForgotPasswordApi and stores a returned user. This task only sets
 * the password flag.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.api.PasswordApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class SetPasswordResultTask extends ActivityApiTask {
    private String password;
    private String smsId;
    private String smsToken;

    private PasswordApi api = new PasswordApi();

    public SetPasswordResultTask(SetPasswordActivity activity, String smsId, String smsToken, String password) {
        super(activity, "设置密码");
        this.smsId = smsId;
        this.smsToken = smsToken;
        this.password = password;
    }

    @Override
    public void onSuccess(Object data) {
        onSetPasswordResult((Boolean) data);
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return requestSetPassword();
    }

    public Boolean requestSetPassword() throws ApiException, HttpException, InternalException {
        // Nothing from this call is kept. Reaching the next line means it did not throw, so the
        // method only ever returns true and the null/false check below passes for data that comes
        // from it.
        api.setPassword(smsId, smsToken, password);
        return true;
    }

    public void onSetPasswordResult(Boolean result) {
        if (result != null && result) {
            SetPasswordActivity activity = (SetPasswordActivity) getActivity();
            AccountFacade.setPasswordSet(true);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
