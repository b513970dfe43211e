/*
 * Wraps the two phone-verification endpoints. One posts a fixed version parameter and reads the
 * reply's data as a CheckSmsResponse; the other posts an SMS id with the user's code. Both go
 * through the inherited httpPost, so its exceptions reach the caller.
 */
package cn.callalin.android.account.api;

import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信验证码API
 */
public class PhoneVerifyApi extends ApiClient {

    /**
     * Only version=1.1 is sent, and the response's data is read as a CheckSmsResponse.
     */
    public CheckSmsResponse checkPhoneVerify() throws ApiException, HttpException, InternalException {
        String url = "/verify-phone/check.htm";
        List params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("version", "1.1"));

        ApiResponse response = httpPost(url, params);
        return response.getData(CheckSmsResponse.class);
    }

    public void submitSmsCode(String smsId, String smsCode) throws ApiException, HttpException, InternalException {
        String url = "/verify-phone/submit.htm";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("smsId", smsId));
        params.add(new NameValuePair("smsCode", smsCode));

        // The returned response is never read, so any data it carries is dropped.
        httpPost(url, params);
    }

}
