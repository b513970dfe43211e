/*
 * Base of a synchronous API call: the constructor fixes the method, host, URL, signing key,
 * parameters and callback, and execute runs the call through a caching or a direct client, chosen
 * by cacheEnabled. Both clients read these package-private fields through RequestExecutor.
 * RequestExecutor sends the request, hands the response to the subclass's parseResponse and routes
 * every failure into handleError, which always throws a RequestException.
 */
package cn.callalin.android.ui.framework.http.request;

import android.net.Uri;
import android.support.annotation.NonNull;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.cache.CacheConfig;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.request.body.TimeoutConfig;
import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.ui.framework.http.callback.ResultCallback;
import cn.callalin.android.ui.framework.http.exception.RequestException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ApiRequest<T> {

    private static final String logTag = ApiRequest.class.getName();
    /**
     * The cache settings take effect only if they are set before execute, which reads them when it
     * chooses the client.
     */
    private boolean cacheEnabled = false;
    private CacheConfig apiCache = null;
    /**
     * Read by the client through RequestExecutor when the request is sent; it stays null when
     * never set.
     */
    TimeoutConfig timeoutConfig = null;
    final int requestMethod;
    final String apiHost;
    final String url;
    final String signKey;
    final Map<String, String> queryParams;
    final Map<String, String> extraParams;
    final ResultCallback<T> callback;

    public ApiRequest(int requestMethod, String apiHost,
                      String url, String signKey,
                      Map<String, String> queryParams,
                      Map<String, String> extraParams,
                      ResultCallback<T> callback) {
        this.requestMethod = requestMethod;
        this.signKey = signKey;
        this.queryParams = queryParams;
        this.extraParams = extraParams;
        this.callback = callback;
        this.apiHost = apiHost;
        // For GET the query parameters are folded into url here, once; for POST (1) url stays as
        // given and RequestExecutor sends queryParams as body pairs.
        this.url = appendQueryParams(url, queryParams, requestMethod);
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void setApiCache(CacheConfig apiCache) {
        this.apiCache = apiCache;
    }

    public void setTimeoutConfig(TimeoutConfig timeoutConfig) {
        this.timeoutConfig = timeoutConfig;
    }

    /**
     * Never returns null: RequestExecutor either returns a non-null parsed result or ends in
     * handleError, which throws an unchecked RequestException. The cast to T is unchecked and
     * relies on parseResponse producing a T.
     */
    @NonNull
    public T execute() {
        if (cacheEnabled) {
            CachedApiRequest caller = new CachedApiRequest(this, apiCache);
            return (T) caller.execute();
        } else {
            DirectApiRequest caller = new DirectApiRequest(this);
            return (T) caller.execute();
        }
    }

    private String appendQueryParams(String url, Map<String, String> queryParams, int requestMethod) {
        // request method 0 is GET, whose params go into the URL
        if (queryParams != null && !CollectionUtils.isEmpty(queryParams)
                && requestMethod == 0) {
            // For example, the url /list with queryParams {page=2} becomes /list?page=2, with keys
            // and values encoded by Uri.Builder and entries added in the map's iteration order.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return builder.toString();
        }
        return url;
    }

    /**
     * Makes one NameValuePair per key, in map iteration order; a null or empty map gives an empty
     * list rather than null.
     */
    List<NameValuePair> buildParams(Map<String, String> params) {
        List<NameValuePair> pairs = new ArrayList<>();
        if (!CollectionUtils.isEmpty(params)) {
            for (String key : params.keySet()) {
                pairs.add(new NameValuePair(key, params.get(key)));
            }
        }
        return pairs;
    }

    <E extends Exception> void handleError(E ex) {
        // Always throws, so callers never continue past it. The new RequestException carries the
        // cause's message, or the fixed fallback text when that message is empty or the cause is
        // null. It also carries the error code when the cause is an ApiException, and the failure
        // is logged with the url before the throw.
        RequestException requestError;
        if (ex != null && !StringUtils.isEmpty(ex.getMessage())) {
            requestError = new RequestException(ex.getMessage());
        } else {
            requestError = new RequestException("网络出错啦");
        }
        if (ex instanceof ApiException) {
            requestError.setErrorCode(((ApiException) ex).getErrorCode());
        }
        logError(requestError);
        throw requestError;
    }

    private void logError(RequestException e) {
        LogUtils.log(logTag, "请求失败, url 为 = " + url + " , 失败信息为 = " + e.getMessage());
    }

    /**
     * Turns the raw response into the model; returning null makes RequestExecutor fail the request
     * with a parse error.
     */
    protected abstract T parseResponse(ApiResponse response);

}
