/*
 * Posts the logged-in user's old and new password to the password-change endpoint.
 */
package cn.callalin.android.account.api;

import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Changing the logged-in user's password.
 */
public class ChangePasswordApi extends ApiClient {

    /**
     * Changes the password from oldPassword to newPassword.
     */
    public void changePassword(String oldPassword, String newPassword) throws ApiException, HttpException, InternalException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("oldPassword", oldPassword));
        params.add(new NameValuePair("newPassword", newPassword));
        // The response is not read: success means httpPost returned without throwing one of the
        // declared exceptions, and nothing is returned to the caller.
        httpPost("/password/change.htm", params);
    }
}
