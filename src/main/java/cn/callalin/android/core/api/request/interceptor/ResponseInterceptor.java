/*
 * One step of response handling: an implementation inspects the parsed response together with its
 * request. It rejects the response by throwing one of the listed exceptions, which the caller must
 * then handle.
 */
package cn.callalin.android.core.api.request.interceptor;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.request.CallalinRequest;

/**
 * Sees every parsed response, in order, before the caller gets it.
 */
public interface ResponseInterceptor {
    void intercept(ApiResponse response, CallalinRequest request)
            throws ApiException, HttpException, InternalException, InterruptedException;
}
