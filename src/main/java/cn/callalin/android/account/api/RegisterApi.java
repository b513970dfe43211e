package cn.callalin.android.account.api;

import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration: the mobile and password first, then the SMS sent to that mobile.
 */
public class RegisterApi extends ApiClient {

    /**
     * Starts a registration and sends its SMS.
     */
    public CheckSmsResponse register(String mobile, String password, CheckType checkType, String from) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("password", password));
        params.add(new NameValuePair("checkType", checkType.name()));
        params.add(new NameValuePair("from", from));
        return httpPost("/register/check.htm", params).getData(CheckSmsResponse.class);
    }

    /**
     * Sends the registration SMS again.
     */
    public CheckSmsResponse sendSms(String smsId) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        return httpPost("/register/send-sms.htm", params).getData(CheckSmsResponse.class);
    }

    /**
     * Completes the registration with the code sent under smsId; the new user is logged in.
     */
    public UserInfoResponse register(String smsId, String smsCode) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        params.add(new NameValuePair("smsCode", smsCode));
        return httpPost("/register/submit.htm", params).getData(UserInfoResponse.class);
    }
}
