/*
 * Logs in with a username and password through SmsApi on behalf of LoginMultiDefaultSmsActivity.
 * It stores the returned user in AccountFacade and closes the activity with RESULT_OK. onSuccess
 * casts its data to the UserInfoResponse that requestLogin returns.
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

class LoginMultiPasswordTask extends ActivityApiTask {
    private SmsApi api;
    private String username;
    private String password;

    public LoginMultiPasswordTask(LoginMultiDefaultSmsActivity activity, String username, String password) {
        super(activity, "请求登录");
        this.api = new SmsApi();
        this.username = username;
        this.password = password;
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
        // Unlike LoginTask, no token is sent. This is the same two-argument SmsApi.login call that
        // LoginSmsTask makes with a mobile and code.
        return api.login(username, password);
    }

    public void onLoginSuccess(UserInfoResponse rsp) {
        LoginMultiDefaultSmsActivity activity = (LoginMultiDefaultSmsActivity) getActivity();
        // The user is stored before the activity finishes, so AccountFacade already holds the
        // account when RESULT_OK is delivered.
        AccountFacade.setUser(rsp);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
