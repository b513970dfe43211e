/*
 * Makes the two HTTP calls of the captcha check through ApiClient. fetchCaptcha gets the data
 * needed to show a captcha, and validateCaptcha posts the user's answer. Both paths are relative
 * to the client's server.
 */
package cn.callalin.android.core.api.verify;

import cn.callalin.android.account.api.ApiClient;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.verify.geetest.GeetestCheckInfo;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class GeetestApi extends ApiClient {

    /**
     * 获取极验信息
     *
     * @return GeetestCheckInfo
     * @throws InternalException InternalException
     */
    public GeetestCheckInfo fetchCaptcha() throws InternalException {
        // Maps the data part of the response onto GeetestCheckInfo.
        return httpGet("/api/open/v2/geetest-captcha/refresh.htm").getData(GeetestCheckInfo.class);
    }

    /**
     * 校验验证码信息
     *
     * @param reqId     请求id
     * @param challenge 挑战码
     * @param validate  验证
     * @param seccode   安全码
     */
    public void validateCaptcha(String reqId, String challenge, String validate, String seccode)
            throws ApiException, HttpException, InternalException {
        // The four answer fields are sent as form pairs in this order. The response is not read,
        // so success means the call returned without throwing one of the declared exceptions.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("reqId", reqId));
        params.add(new NameValuePair("challenge", challenge));
        params.add(new NameValuePair("validate", validate));
        params.add(new NameValuePair("seccode", seccode));
        httpPost("/api/open/v2/geetest-captcha/validate.htm", params);
    }

}
