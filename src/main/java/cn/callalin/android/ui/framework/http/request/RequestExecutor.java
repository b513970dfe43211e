/*
 * Shared body of both request clients: its getters expose the ApiRequest's settings to the client,
 * and execute sends the call through the transport, then parses the response. A transport failure,
 * a null response, a parse exception or a null model is each passed to the request's handleError.
 * handleError throws, so execute only ever returns a non-null result.
 */
package cn.callalin.android.ui.framework.http.request;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.request.body.TimeoutConfig;
import cn.callalin.android.ui.framework.http.exception.RequestException;

import java.util.Map;

class RequestExecutor {
    final ApiRequest request;
    private ApiTransport transport;

    public RequestExecutor(ApiRequest request, ApiTransport transport) {
        this.request = request;
        this.transport = transport;
    }

    public String getApiHost() {
        return this.request.apiHost;
    }

    public String getSignKey() {
        return this.request.signKey;
    }

    public TimeoutConfig getTimeoutConfig() {
        return this.request.timeoutConfig;
    }

    public Map<String, String> getExtraParams() {
        return this.request.extraParams;
    }

    public Object execute() {
        ApiResponse response = null;
        try {
            // 0 is GET, 1 is POST
            switch (this.request.requestMethod) {
                case 0:
                    response = transport.httpGet(this.request.url);
                    break;
                case 1:
                    // For POST the query parameters become the body pairs, since the ApiRequest
                    // constructor left them out of the url.
                    response = transport.httpPost(this.request.url, this.request.buildParams(this.request.queryParams));
                    break;
            }
            // A null response is treated as a transport failure.
            if (response == null) {
                throw new HttpException();
            }
        } catch (ApiException | InternalException | HttpException ex) {
            // handleError throws, so the parsing below is never reached after a failed send.
            this.request.handleError(ex);
        }
        Object result = null;
        try {
            result = this.request.parseResponse(response);
            if (result == null) {
                // Thrown inside the try so that the catch below routes it, like any parse
                // exception, through handleError, which keeps its message.
                throw new RequestException("解析失败");
            }
        } catch (Exception ex) {
            this.request.handleError(ex);
        }
        return result;
    }

}
