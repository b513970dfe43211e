package cn.callalin.android.account.api;

import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Changing the logged-in user's phone.
 */
public class PhoneApi extends ApiClient {

    /**
     * Checks the password and the image captcha, then sends an SMS to the new mobile.
     */
    public CheckSmsResponse changePhone(String mobile, String password, CheckType checkType, String captchaId, String captchaCode) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("password", password));
        params.add(new NameValuePair("checkType", checkType.name()));
        params.add(new NameValuePair("captchaId", captchaId));
        params.add(new NameValuePair("captchaCode", captchaCode));
        return httpPost("/change-phone/check.htm", params).getData(CheckSmsResponse.class);
    }

    /**
     * Sends the SMS to the new mobile again.
     */
    public CheckSmsResponse sendSms(String smsId) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        return httpPost("/change-phone/send-sms.htm", params).getData(CheckSmsResponse.class);
    }

    /**
     * Binds the new mobile with the code sent under smsId and returns that mobile.
     */
    public String verifyPhone(String smsId, String smsCode) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        params.add(new NameValuePair("smsCode", smsCode));
        return httpPost("/change-phone/submit.htm", params).getData().getString("phone");
    }
}
