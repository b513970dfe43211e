/*
 * Logs in through SsoApi with a username and password, then passes the SSO token from the
 * CommonResponse to LoginSSOActivity.onLoginSuccess. On error it keeps the base handling and then
 * returns the activity to its password step so the credentials can be entered again.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.account.api.SsoApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.CommonResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class SsoLoginTask extends ActivityApiTask {
    private String username;
    private String password;

    public SsoLoginTask(LoginSSOActivity activity, String username, String password) {
        super(activity, "请求登录");
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess(Object data) {
        onSsoLoginSuccess((CommonResponse) data);
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return requestSsoLogin();
    }

    public CommonResponse requestSsoLogin() throws ApiException, HttpException, InternalException {
        // A new SsoApi is created for each call rather than held in a field as most tasks here do.
        return new SsoApi().login(username, password);
    }

    public void onSsoLoginSuccess(CommonResponse rsp) {
        String ssoToken = rsp.getSsoToken();
        LoginSSOActivity activity = (LoginSSOActivity) getActivity();
        activity.onLoginSuccess(ssoToken);
    }

    @Override
    public void onError(Exception exception) {
        // super.onError runs first, so the base error handling happens before the step switch.
        super.onError(exception);
        LoginSSOActivity activity = (LoginSSOActivity) getActivity();
        activity.showPasswordStep();
    }
}
