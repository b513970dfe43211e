/*
 * Requests an SMS code for a mobile number through SmsApi, sending the entered captcha along, and
 * hands the resulting CheckSmsResponse to LoginMultiDefaultSmsActivity.handleSmsResponse. request
 * returns what requestSmsCode receives, and onSuccess casts it back before forwarding it.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.account.api.SmsApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;

class LoginMultiSmsCodeTask extends ActivityApiTask {
    private String mobile;
    private String captcha;
    private SmsApi api;

    public LoginMultiSmsCodeTask(LoginMultiDefaultSmsActivity activity, String mobile, String captcha) {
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
        return api.requestSmsCode(mobile, captcha);
    }

    /**
     * The cast holds because the constructor accepts only a LoginMultiDefaultSmsActivity.
     */
    public void onSmsCodeResult(CheckSmsResponse rsp) {
        LoginMultiDefaultSmsActivity activity = (LoginMultiDefaultSmsActivity) getActivity();
        activity.handleSmsResponse(rsp);
    }
}
