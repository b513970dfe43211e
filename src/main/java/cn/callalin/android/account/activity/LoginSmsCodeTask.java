/*
 * Requests an SMS login code from SmsApi for a mobile number, using the captcha the user entered,
 * and then hands the CheckSmsResponse to LoginSmsActivity.onSmsResponse. request returns what
 * requestSmsCode receives, and onSuccess casts it back to that type.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.account.api.SmsApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class LoginSmsCodeTask extends ActivityApiTask {
    private String mobile;
    private String captcha;
    private SmsApi api;

    public LoginSmsCodeTask(LoginSmsActivity activity, String mobile, String captcha) {
        super(activity, "请求验证码");
        this.api = new SmsApi();
        this.mobile = mobile;
        this.captcha = captcha;
    }

    @Override
    public void onSuccess(Object data) {
        onSmsCodeResult((CheckSmsResponse) data);
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return requestSmsCode();
    }

    public CheckSmsResponse requestSmsCode() throws ApiException, HttpException, InternalException {
        // The mobile and captcha go to the API exactly as given, with no local check here.
        return api.requestSmsCode(mobile, captcha);
    }

    public void onSmsCodeResult(CheckSmsResponse rsp) {
        LoginSmsActivity activity = (LoginSmsActivity) getActivity();
        activity.onSmsResponse(rsp);
    }
}
