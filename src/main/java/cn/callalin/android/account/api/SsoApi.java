package cn.callalin.android.account.api;

import cn.callalin.android.account.api.data.CommonResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * SSO login: the password first, then a code.
 */
public class SsoApi extends ApiClient {

    /**
     * Checks the username and password; the data holds the session id for the code step.
     */
    public CommonResponse verifyPassword(String username, String password) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("username", username));
        params.add(new NameValuePair("password", password));
        return httpPost("/sso/verify-password.htm", params).getData(CommonResponse.class);
    }

    /**
     * Logs in with the session's code; the data holds the SSO token.
     */
    public CommonResponse login(String sessionId, String code) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("sessionId", sessionId));
        params.add(new NameValuePair("code", code));
        return httpPost("/sso/login.htm", params).getData(CommonResponse.class);
    }
}
