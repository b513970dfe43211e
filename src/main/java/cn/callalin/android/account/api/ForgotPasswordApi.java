package cn.callalin.android.account.api;

import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Resetting a forgotten password.
 */
public class ForgotPasswordApi extends ApiClient {

    /**
     * Checks the image captcha (error code 20011 when wrong), then sends an SMS to the mobile.
     */
    public CheckSmsResponse checkSms(String mobile, String captchaId, String captchaCode) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("captchaId", captchaId));
        params.add(new NameValuePair("captchaCode", captchaCode));
        return httpPost("/forgot-password/check.htm", params).getData(CheckSmsResponse.class);
    }

    /**
     * Sets the new password with a verified SMS; the user is logged in.
     */
    public UserInfoResponse resetPassword(String smsId, String smsToken, String password) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        params.add(new NameValuePair("smsToken", smsToken));
        params.add(new NameValuePair("password", password));
        return httpPost("/forgot-password/reset.htm", params).getData(UserInfoResponse.class);
    }
}
