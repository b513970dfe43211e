package cn.callalin.android.account.api;

import cn.callalin.android.account.api.data.PopupCaptchaResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The captcha a call answered with error code 30000.
 */
public class CaptchaApi extends ApiClient {

    /**
     * Checks the typed code (error code 20011 when wrong) and returns the token of the passed captcha.
     */
    public String verify(PopupCaptchaResponse response, String captchaCode) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("captchaId", response.getCaptchaId()));
        params.add(new NameValuePair("captchaCode", captchaCode));
        return httpPost("/captcha/verify.htm", params).getData().getString("token");
    }
}
