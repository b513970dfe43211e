/*
 * Abstraction over the two HTTP calls RequestExecutor makes, which lets one executor send through
 * either the caching requester or the direct client; only httpPost declares checked exceptions.
 */
package cn.callalin.android.ui.framework.http.request;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.List;

interface ApiTransport {

    ApiResponse httpGet(String url);

    ApiResponse httpPost(String url, List<NameValuePair> params) throws ApiException, HttpException, InternalException;

}
