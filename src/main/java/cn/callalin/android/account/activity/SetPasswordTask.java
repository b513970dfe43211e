/*
 * Resets a password through ForgotPasswordApi, using the SMS id and token from verification. It
 * stores the UserInfoResponse the call returns in AccountFacade and closes SetPasswordActivity
 * with RESULT_OK. It takes the same constructor arguments as SetPasswordResultTask but ends by
 * storing a user rather than only marking a password as set.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.api.ForgotPasswordApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class SetPasswordTask extends ActivityApiTask {
    private String password;
    private String smsId;
    private String smsToken;

    private ForgotPasswordApi api = new ForgotPasswordApi();

    public SetPasswordTask(SetPasswordActivity activity, String smsId, String smsToken, String password) {
        super(activity, "设置密码");
        this.smsId = smsId;
        this.smsToken = smsToken;
        this.password = password;
    }

    @Override
    public void onSuccess(Object data) {
        onSetPasswordSuccess((UserInfoResponse) data);
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return requestSetPassword();
    }

    public UserInfoResponse requestSetPassword() throws ApiException, HttpException, InternalException {
        return api.resetPassword(smsId, smsToken, password);
    }

    public void onSetPasswordSuccess(UserInfoResponse rsp) {
        // Storing the user comes first, so AccountFacade already holds it when the RESULT_OK
        // result is delivered.
        AccountFacade.setUser(rsp);
        SetPasswordActivity activity = (SetPasswordActivity) getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
