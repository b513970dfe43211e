/*
 * Holds a finished API request. execute sends it as GET or POST, parses the body as JSON into an
 * ApiResponse and runs the response interceptors in order. Failures reach the caller as one of
 * three types: IOException becomes HttpException, API-level exceptions pass through, and anything
 * else is wrapped in InternalException.
 */
package cn.callalin.android.core.api.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.request.interceptor.ResponseInterceptor;
import cn.callalin.android.core.api.request.body.Header;
import cn.callalin.android.core.api.request.body.RequestBody2;
import cn.callalin.android.core.api.request.body.TimeoutConfig;
import cn.callalin.android.core.http.HttpRequester;
import cn.callalin.android.core.http.HttpRequesterBuilder;
import cn.callalin.android.core.utils.CollectionUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * API请求
 */
public final class CallalinRequest {

    private final HttpMethod method;
    private final String url;
    private final RequestBody2 body;
    private final List<Header> params;
    private final TimeoutConfig config;
    private final List<ResponseInterceptor> postProcessors;

    public CallalinRequest(HttpMethod method, String url,
                         @Nullable RequestBody2 body,
                         @Nullable List<Header> params,
                         @Nullable List<ResponseInterceptor> postProcessors,
                         TimeoutConfig config) {
        this.method = method;
        this.url = url;
        this.body = body;
        // A null header list becomes an empty list, so sendRequest can pass params on without a
        // null check.
        this.params = CollectionUtils.emptyIfNull(params);
        this.config = config;
        this.postProcessors = CollectionUtils.copyOrEmpty(postProcessors);
    }

    /**
     * 执行请求
     */
    public ApiResponse execute() throws ApiException, HttpException, InternalException {
        try {
            String respData = sendRequest(url);
            ApiResponse apiResponse = parseResponse(respData);
            runPostProcessors(apiResponse);

            return apiResponse;
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (ApiException | HttpException | InternalException e) {
            // These are rethrown before the generic catch so they are not wrapped a second time.
            // An InterruptedException from an interceptor is not listed and therefore ends up
            // wrapped as InternalException.
            throw e;
        } catch (Exception e) {
            throw new InternalException(e);
        }
    }

    private ApiResponse parseResponse(@NonNull String resp) throws InternalException {
        JSONObject jsonObject = JSON.parseObject(resp);
        ApiResponse apiResponse = new ApiResponse(jsonObject);
        return apiResponse;
    }

    private String sendRequest(String url) throws IOException {
        if (method == HttpMethod.GET) {
            return createHelper().get2(url, params);
        } else if (method == HttpMethod.POST) {
            return createHelper().post(url, body, params);
        }
        return null;
    }

    /**
     * Without a TimeoutConfig the shared default requester is used; with one, a new requester
     * carrying those three timeouts is built on every send.
     */
    private HttpRequester createHelper() {
        if (config == null) {
            return HttpRequester.getDefault();
        }

        return new HttpRequesterBuilder()
                .setConnectTimeout(config.getConnectTimeout())
                .setReadTimeout(config.getReadTimeout())
                .setWriteTimeout(config.getWriteTimeout())
                .build();
    }

    private void runPostProcessors(ApiResponse resp)
            throws ApiException, HttpException, InternalException, InterruptedException {
        if (CollectionUtils.isEmpty(postProcessors)) {
            return;
        }
        // Each interceptor also receives this request. One that throws stops the later ones, and
        // its exception leaves execute.
        for (ResponseInterceptor processor : postProcessors) {
            processor.intercept(resp, this);
        }
    }

    /**
     * API网络请求方式
     */
    public enum HttpMethod {
        GET, POST
    }

}
