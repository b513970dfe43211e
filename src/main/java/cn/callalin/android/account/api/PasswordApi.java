/*
 * Posts the SMS id, SMS token and password that set the logged-in user's first password.
 */
package cn.callalin.android.account.api;

import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting the logged-in user's first password.
 */
public class PasswordApi extends ApiClient {

    /**
     * Sets the password with a verified SMS.
     */
    public void setPassword(String smsId, String smsToken, String password) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        params.add(new NameValuePair("smsToken", smsToken));
        params.add(new NameValuePair("password", password));
        // Unlike ForgotPasswordApi.resetPassword, nothing is read from the response; success is
        // the call returning without one of the declared exceptions.
        httpPost("/password/set.htm", params);
    }
}
