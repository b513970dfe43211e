/*
 * Checks a username and password through SsoApi.verifyPassword. On success it moves
 * LoginSSOActivity to its code step, passing the session id from the response. Errors get only the
 * base task's handling, and this task does not switch the activity's step on failure.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.account.api.SsoApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.CommonResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class SsoVerifyTask extends ActivityApiTask {
    private String username;
    private String password;

    public SsoVerifyTask(LoginSSOActivity activity, String username, String password) {
        super(activity, "校验用户名密码");
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess(Object data) {
        onVerifySuccess((CommonResponse) data);
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return requestVerify();
    }

    public CommonResponse requestVerify() throws ApiException, HttpException, InternalException {
        return new SsoApi().verifyPassword(username, password);
    }

    public void onVerifySuccess(CommonResponse rsp) {
        LoginSSOActivity activity = (LoginSSOActivity) getActivity();
        // The session id is the only part of the verify response that is used.
        activity.showCodeStep(rsp.getSessionId());
    }
}
