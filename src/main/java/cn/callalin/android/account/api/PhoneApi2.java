package cn.callalin.android.account.api;

import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * An SMS already sent under an id: send it again, or trade its code for an SMS token.
 */
public class PhoneApi2 extends ApiClient {

    /**
     * Sends the SMS under smsId again.
     */
    public CheckSmsResponse sendSms(String smsId) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        return httpPost("/sms/send.htm", params).getData(CheckSmsResponse.class);
    }

    /**
     * Checks the code sent under smsId and returns the SMS token that proves it.
     */
    public String verifySms(String smsId, String smsCode) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        params.add(new NameValuePair("smsCode", smsCode));
        return httpPost("/sms/verify.htm", params).getData().getString("smsToken");
    }
}
