package cn.callalin.android.core.api.request.interceptor;

import cn.callalin.android.core.api.request.CallalinRequestBuilder;

/**
 * Runs on the builder before the request url is signed, so it can still change the request.
 */
public interface RequestInterceptor {
    void intercept(CallalinRequestBuilder builder);
}
