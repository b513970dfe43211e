/*
 * Uncached path of ApiRequest.execute: a BaseApiClient whose host, signing key, timeouts and extra
 * parameters come from the wrapped request through a RequestExecutor. The executor reaches this
 * client's own httpGet and httpPost through a DirectTransport. It mirrors CachedApiRequest except
 * for the base class.
 */
package cn.callalin.android.ui.framework.http.request;

import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.core.api.request.body.TimeoutConfig;

import java.util.Map;

class DirectApiRequest extends BaseApiClient {
    final ApiRequest outer;
    private RequestExecutor executor;

    DirectApiRequest(ApiRequest outer) {
        this.outer = outer;
        this.executor = new RequestExecutor(outer, new DirectTransport(this));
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
        return this.executor.execute();
    }
}
