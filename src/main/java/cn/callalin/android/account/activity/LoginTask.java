/*
 * Logs in with a username, password and token through LoginApi, saves the returned
 * UserInfoResponse in AccountFacade and finishes LoginActivity with RESULT_OK. request delegates
 * to requestLogin, and onSuccess casts the result back and calls onLoginSuccess.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.api.LoginApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class LoginTask extends ActivityApiTask {
    private String username;
    private String password;
    private String token;

    private LoginApi api = new LoginApi();

    public LoginTask(LoginActivity activity, String username, String password, String token) {
        super(activity, "登录");
        this.username = username;
        this.password = password;
        this.token = token;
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
        return api.login(username, password, token);
    }

    public void onLoginSuccess(UserInfoResponse rsp) {
        LoginActivity activity = (LoginActivity) getActivity();
        AccountFacade.setUser(rsp);
        // LoginReceiver sets this same flag when a login broadcast arrives, so the activity
        // records success by either route before it finishes.
        activity.loginSucceeded = true;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
