package cn.callalin.android.core.api.intercept;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.request.CallalinRequest;
import cn.callalin.android.core.api.request.interceptor.ResponseInterceptor;

/**
 * Runs last on every request: a response with success false becomes an ApiException.
 */
public class DefaultResponseInterceptor implements ResponseInterceptor {
    @Override
    public void intercept(ApiResponse response, CallalinRequest request) throws ApiException {
        if (!response.isSuccess()) {
            throw new ApiException(response);
        }
    }
}
