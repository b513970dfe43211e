/*
 * Logs in with a mobile number and SMS code through SmsApi, stores the returned user in
 * AccountFacade and closes LoginSmsActivity with RESULT_OK. onSuccess casts its data to the
 * UserInfoResponse that requestLogin returns.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.api.SmsApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class LoginSmsTask extends ActivityApiTask {
    private String mobile;
    private String code;
    private SmsApi api;

    public LoginSmsTask(LoginSmsActivity activity, String mobile, String code) {
        super(activity, "请求登录");
        this.api = new SmsApi();
        this.mobile = mobile;
        this.code = code;
    }

    @Override
    public void onSuccess(Object data) {
        onLoginSuccess((UserInfoResponse) data);
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return requestLogin();
    }

    public UserInfoResponse requestLogin() throws ApiException, HttpException, InternalException {
        // LoginMultiPasswordTask makes the same SmsApi.login call, passing a username and password
        // in place of a mobile and code.
        return api.login(mobile, code);
    }

    public void onLoginSuccess(UserInfoResponse rsp) {
        LoginSmsActivity activity = (LoginSmsActivity) getActivity();
        AccountFacade.setUser(rsp);
        activity.setResult(Activity.RESULT_OK);
        // Unlike LoginTask, this path sets no loginSucceeded flag on the activity. Only the stored
        // user and the result code record the login.
        activity.finish();
    }
}
