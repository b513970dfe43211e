/*
 * Client for the phone verification endpoints, each called as a POST through the inherited
 * httpPost. fetchCheckInfo sends the signed-in user's auth token and reads the response data as
 * SmsCheckInfo. submitCode sends the sms id and code.
 */
package cn.callalin.android.core.api.verify;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.api.ApiClient;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class SmsVerifyApi extends ApiClient {
    public SmsCheckInfo fetchCheckInfo() throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        AuthUser authUser = AccountManager.getInstance().getUser();
        // With no signed-in user an empty token is sent instead of failing locally.
        params.add(new NameValuePair("authToken", authUser != null ? authUser.getAuthToken() : ""));
        return httpPost("/api/open/v2/verify-phone/check.htm",
                params).getData(SmsCheckInfo.class);
    }

    public void submitCode(String smsId, String smsCode)
            throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        params.add(new NameValuePair("smsCode", smsCode));
        // The response body is ignored; success means httpPost returned without throwing.
        httpPost("/api/open/v2/verify-phone/submit.htm", params);
    }
}
