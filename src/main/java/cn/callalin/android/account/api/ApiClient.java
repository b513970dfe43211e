package cn.callalin.android.account.api;

import cn.callalin.android.account.api.interceptor.PopupCaptchaInterceptor;
import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.BaseApiClient;

/**
 * Base of the account and verify APIs. The host comes from the system property
 * "callalin.api.host" when it is set (tests point it at the stand-in server).
 */
public class ApiClient extends BaseApiClient {

    /**
     * Error code 30000 in any account response opens the captcha popup.
     */
    public ApiClient() {
        addResponseInterceptor(new PopupCaptchaInterceptor());
    }

    @Override
    protected String getApiHost() {
        return System.getProperty("callalin.api.host", "http://account.service.example");
    }

    @Override
    protected String getSignKey() {
        return "YOUR_ACCOUNT_SIGN_KEY";
    }

    /**
     * GETs a captcha for the given path; its data holds the captcha id and image url.
     */
    public ApiResponse requestCaptcha(String path) {
        return httpGet(path);
    }
}
