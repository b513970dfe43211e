/*
 * Checks a mobile number's SMS code through ForgotPasswordApi and, on success, opens
 * ValidationActivity so the user can go on to reset the password. request delegates to
 * requestCheckSms, whose CheckSmsResponse onSuccess casts and forwards. One specific API error
 * also schedules a captcha reload on ForgotPasswordActivity through ForgotPasswordRetryRunnable.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.account.api.ForgotPasswordApi;
import cn.callalin.android.account.api.task.ActivityApiTask;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;

class ForgotPasswordCheckTask extends ActivityApiTask {
    private String mobile;
    private String smsId;
    private String smsCode;

    private ForgotPasswordApi api = new ForgotPasswordApi();

    public ForgotPasswordCheckTask(ForgotPasswordActivity activity, String mobile, String smsId, String smsCode) {
        super(activity, "校验");
        this.mobile = mobile;
        this.smsId = smsId;
        this.smsCode = smsCode;
    }

    @Override
    public void onSuccess(Object data) {
        onCheckSmsSuccess((CheckSmsResponse) data);
    }

    @Override
    public Object request() throws ApiException, HttpException, InternalException {
        return requestCheckSms();
    }

    public CheckSmsResponse requestCheckSms() throws ApiException, HttpException, InternalException {
        try {
            return api.checkSms(mobile, smsId, smsCode);
        } catch (ApiException e) {
            LogUtils.logError("Exception", e);
            // Only error code 20011 triggers the captcha reload, which is handed to TaskExecutor
            // rather than run here. The exception is rethrown in every case, so the failure still
            // leaves request.
            if (e.getErrorCode() == 20011) {
                TaskExecutor.execute(new ForgotPasswordRetryRunnable(this));
            }
            throw e;
        }
    }

    public void onCheckSmsSuccess(CheckSmsResponse rsp) {
        ForgotPasswordActivity activity = (ForgotPasswordActivity) getActivity();
        ValidationIntentBuilder intentBuilder = new ValidationIntentBuilder(activity);
        intentBuilder.setFrom(4);
        intentBuilder.setCheckSmsResponse(rsp);
        intentBuilder.setTitle("验证手机");
        intentBuilder.setMobile(mobile);
        intentBuilder.setDescription("验证手机后，你可以直接重置密码");
        // Request code 1234 and from value 4 here differ from the 1106 and 3 that ChangePhoneTask
        // uses to open the same activity.
        activity.startActivityForResult(intentBuilder.build(), 1234);
    }
}
