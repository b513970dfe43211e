/*
 * Logs the current account out whenever a response carries error code 403; the code is read
 * without a null check, so the response must be non-null.
 */
package cn.callalin.android.core.api.intercept;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.request.CallalinRequest;
import cn.callalin.android.core.api.request.interceptor.ResponseInterceptor;

public class LogoutInterceptor implements ResponseInterceptor {
    @Override
    public void intercept(ApiResponse response, CallalinRequest request) {
        if (response.getErrorCode() == 403) {
            AccountManager.getInstance().logout();
        }
    }
}
