/*
 * Caching path of ApiRequest.execute: as a CachedApiRequester, it supplies the host, signing key,
 * timeouts and extra parameters by reading them from the wrapped request through a
 * RequestExecutor. The executor's HTTP calls go through a CachedTransport back into this
 * requester's inherited httpGet and httpPost. The send-and-parse logic therefore lives once, in
 * RequestExecutor, while caching comes from the superclass.
 */
package cn.callalin.android.ui.framework.http.request;

import cn.callalin.android.core.api.cache.CacheConfig;
import cn.callalin.android.core.api.cache.CachedApiRequester;
import cn.callalin.android.core.api.request.body.TimeoutConfig;

import java.util.Map;

class CachedApiRequest extends CachedApiRequester {
    final ApiRequest outer;
    private RequestExecutor executor;

    public CachedApiRequest(ApiRequest outer, CacheConfig apiCache) {
        super(mergeConfig(apiCache, CacheConfig.createDefault()));
        this.outer = outer;
        this.executor = new RequestExecutor(outer, new CachedTransport(this));
    }

    @Override
    protected String getApiHost() {
        return this.executor.getApiHost();
    }

    @Override
    protected String getSignKey() {
        return this.executor.getSignKey();
    }

    @Override
    protected TimeoutConfig getTimeoutConfig() {
        return this.executor.getTimeoutConfig();
    }

    @Override
    protected Map<String, String> getExtraParams() {
        return this.executor.getExtraParams();
    }

    public Object execute() {
        return executor.execute();
    }
}
