/*
 * Collects the parts of a request and turns them into a CallalinRequest. build runs the request
 * interceptors first, so they can still change the builder through its setters before the URL is
 * signed from url, path, secret and params. A default response interceptor is then appended after
 * any added ones, and any failure comes out as InternalException. extraParams has no setter here,
 * so it reaches the request as null.
 */
package cn.callalin.android.core.api.request;

import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.intercept.DefaultResponseInterceptor;
import cn.callalin.android.core.api.request.interceptor.RequestInterceptor;
import cn.callalin.android.core.api.request.interceptor.ResponseInterceptor;
import cn.callalin.android.core.api.request.body.Header;
import cn.callalin.android.core.api.request.body.RequestBody2;
import cn.callalin.android.core.api.request.body.TimeoutConfig;
import cn.callalin.android.core.api.request.encode.RequestEncoder;
import cn.callalin.android.core.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求构建类，构建请求所需参数。
 */
public class CallalinRequestBuilder {

    private String path;
    private String secret;

    /**
     * Requests are GET unless setMethod changes this.
     */
    private CallalinRequest.HttpMethod method = CallalinRequest.HttpMethod.GET;
    private String url;
    private Map<String, String> params;
    private RequestBody2 body;
    private List<Header> extraParams;
    private TimeoutConfig config;
    private List<RequestInterceptor> preProcessors;
    private List<ResponseInterceptor> postProcessors;

    public CallalinRequestBuilder(String url, String path, String secret) {
        this.url = url;
        this.path = path;
        this.secret = secret;
    }

    /**
     * 设置path
     *
     * @param path path
     * @return 当前Builder
     */
    public CallalinRequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public CallalinRequestBuilder setMethod(CallalinRequest.HttpMethod method) {
        this.method = method;
        return this;
    }

    public CallalinRequestBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public CallalinRequestBuilder setBody(RequestBody2 body) {
        this.body = body;
        return this;
    }

    public CallalinRequestBuilder setPreProcessors(List<RequestInterceptor> preProcessors) {
        this.preProcessors = preProcessors;
        return this;
    }

    public CallalinRequestBuilder setPostProcessors(List<ResponseInterceptor> postProcessors) {
        this.postProcessors = postProcessors;
        return this;
    }

    public CallalinRequestBuilder setConfig(TimeoutConfig config) {
        this.config = config;
        return this;
    }

    public String getPath() {
        return path;
    }

    /**
     * 添加一个后处理器。在这里添加的处理器会在默认处理器之前执行
     *
     * @param postProcessor 后处理器
     */
    public CallalinRequestBuilder addPostProcessor(ResponseInterceptor postProcessor) {
        // A null interceptor is ignored. A list passed to setPostProcessors is added to directly
        // rather than copied, so the caller's list changes.
        if (postProcessor != null) {
            if (postProcessors == null) {
                postProcessors = new ArrayList<>();
            }
            postProcessors.add(postProcessor);
        }
        return this;
    }

    /**
     * Calling build more than once runs the pre-processors again and adds another
     * DefaultResponseInterceptor each time, so a second request would run the default interceptor
     * twice.
     */
    public final CallalinRequest build() throws InternalException {
        try {
            // 执行前处理器
            runPreProcessors();

            // 构建请求url
            String finalUrl = RequestEncoder.buildSignedUrl(url, path, secret, params);

            // 添加默认处理器
            addDefaultPostProcessor();

            return new CallalinRequest(method, finalUrl, body, extraParams, postProcessors, config);
        } catch (Exception e) {
            throw new InternalException(e);
        }
    }

    /**
     * Interceptors run in list order and receive this builder. A runtime exception here aborts
     * build and is wrapped by it.
     */
    private void runPreProcessors() {
        if (CollectionUtils.isEmpty(preProcessors)) {
            return;
        }
        for (RequestInterceptor preProcessor : preProcessors) {
            preProcessor.intercept(this);
        }
    }

    private void addDefaultPostProcessor() {
        addPostProcessor(new DefaultResponseInterceptor());
    }

}
