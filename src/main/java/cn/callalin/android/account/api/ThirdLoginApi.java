/*
 * Turns a ThirdLoginRequest into form parameters, posts them to the third-party login endpoint and
 * reads the reply's data as a ThirdLoginResponse. Nine profile and identity fields are sent
 * whatever their values; from is the only optional field.
 */
package cn.callalin.android.account.api;

import cn.callalin.android.account.api.data.ThirdLoginRequest;
import cn.callalin.android.account.api.data.ThirdLoginResponse;
import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方登录接口
 */
public class ThirdLoginApi extends ApiClient {

    public ThirdLoginResponse thirdLogin(ThirdLoginRequest request) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("avatar", request.getAvatar()));
        params.add(new NameValuePair("birthday", request.getBirthday()));
        params.add(new NameValuePair("description", request.getDescription()));
        params.add(new NameValuePair("gender", request.getGender()));
        params.add(new NameValuePair("homePage", request.getHomePage()));
        params.add(new NameValuePair("nickname", request.getNickname()));
        params.add(new NameValuePair("openId", request.getOpenId()));
        params.add(new NameValuePair("unionId", request.getUnionId()));
        params.add(new NameValuePair("thirdParty", request.getThirdParty()));
        // from is added only when StringUtils.isNotEmpty accepts it, so otherwise the key is left
        // out of the request rather than sent blank.
        if (StringUtils.isNotEmpty(request.getFrom())) {
            params.add(new NameValuePair("from", request.getFrom()));
        }

        // Exceptions from httpPost and getData pass straight to the caller, since nothing here
        // catches them.
        ApiResponse response = httpPost("/third/login.htm", params);
        return response.getData(ThirdLoginResponse.class);
    }

}
