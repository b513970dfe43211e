/*
 * SMS-code login takes two calls: requestSmsCode sends a code and returns its CheckSmsResponse,
 * and the caller passes that response's smsId to login together with the code the user typed.
 */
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
 * SMS-code login.
 */
public class SmsApi extends ApiClient {

    /**
     * Sends a login code to the mobile; from names the page that asked for the login.
     */
    public CheckSmsResponse requestSmsCode(String mobile, String from) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("from", from));
        // The answer's smsId is the key for login, and its restSeconds give the seconds until a
        // resend.
        return httpPost("/login/request-sms.htm", params).getData(CheckSmsResponse.class);
    }

    /**
     * Logs in with the code sent under smsId.
     */
    public UserInfoResponse login(String smsId, String smsCode) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        params.add(new NameValuePair("smsCode", smsCode));
        // The mobile is not sent again here, so the request names the number only through smsId.
        return httpPost("/login/sms.htm", params).getData(UserInfoResponse.class);
    }
}
