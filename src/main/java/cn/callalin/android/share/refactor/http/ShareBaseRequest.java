package cn.callalin.android.share.refactor.http;

import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.ui.framework.http.builder.JsonRequestBuilder$Params;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the share server's requests: posts the params buildParams fills to getApiPath() and maps
 * the reply's data to getDataClass(). The host comes from the system property "callalin.api.host"
 * when it is set (tests point it at the stand-in server).
 */
public abstract class ShareBaseRequest<T> extends BaseApiClient {

    @Override
    protected String getApiHost() {
        return System.getProperty("callalin.api.host", "http://share.service.example");
    }

    @Override
    protected String getSignKey() {
        return "YOUR_SHARE_SIGN_KEY";
    }

    protected abstract String getApiPath();

    protected abstract Class<T> getDataClass();

    /**
     * Params every share request sends; none so far.
     */
    protected void buildParams(JsonRequestBuilder$Params params) {
    }

    public Response<T> execute() throws ApiException, HttpException, InternalException {
        JsonRequestBuilder$Params params = new JsonRequestBuilder$Params();
        buildParams(params);
        List<NameValuePair> values = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            values.add(new NameValuePair(entry.getKey(), entry.getValue()));
        }
        return new Response<>(httpPost(getApiPath(), values).getData(getDataClass()));
    }

    /**
     * A successful reply's data.
     */
    public static class Response<T> {
        private final T data;

        Response(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
