/*
 * Posts a mobile and password to the password-login endpoint and maps the response data to
 * UserInfoResponse.
 */
package cn.callalin.android.account.api;

import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Password login.
 */
public class LoginApi extends ApiClient {

    /**
     * Logs in with the mobile and password; from names the page that asked for the login.
     */
    public UserInfoResponse login(String mobile, String password, String from) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("password", password));
        params.add(new NameValuePair("from", from));
        // from is sent exactly as the caller passes it, and nothing here checks the mobile or
        // password before the request.
        return httpPost("/login/password.htm", params).getData(UserInfoResponse.class);
    }
}
