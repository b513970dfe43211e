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
 * Binding a phone to a third-party account that has none.
 */
public class BindApi extends ApiClient {

    /**
     * Sends an SMS to the mobile to bind it to the third-party account.
     */
    public CheckSmsResponse requestBindSms(String openId, String unionId, String thirdParty, String mobile, CheckType checkType) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("openId", openId));
        params.add(new NameValuePair("unionId", unionId));
        params.add(new NameValuePair("thirdParty", thirdParty));
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("checkType", checkType.name()));
        return httpPost("/third/bind-sms.htm", params).getData(CheckSmsResponse.class);
    }

    /**
     * Binds with the code sent under smsId; the user is logged in.
     */
    public UserInfoResponse bindPhone(String smsId, String smsCode) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("smsId", smsId));
        params.add(new NameValuePair("smsCode", smsCode));
        return httpPost("/third/bind.htm", params).getData(UserInfoResponse.class);
    }
}
