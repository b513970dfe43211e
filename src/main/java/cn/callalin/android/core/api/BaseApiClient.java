/*
 * Base for API clients. Subclasses supply the host and signing key and may add extra params and a
 * timeout config. Every request method builds a CallalinRequestBuilder through
 * createDefaultBuilder, sets the HTTP method and body, and executes it to get an ApiResponse.
 * Response interceptors start as LogoutInterceptor then ErrorActionInterceptor, with subclass
 * additions appended after them; request interceptors start empty. The typed GET helpers hand the
 * ApiResponse to its matching parser, and failures surface as ApiException, HttpException or
 * InternalException.
 */
package cn.callalin.android.core.api;

import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.intercept.ErrorActionInterceptor;
import cn.callalin.android.core.api.intercept.LogoutInterceptor;
import cn.callalin.android.core.api.model.PageParams;
import cn.callalin.android.core.api.model.PagedData;
import cn.callalin.android.core.api.query.FieldParams;
import cn.callalin.android.core.api.request.CallalinRequest;
import cn.callalin.android.core.api.request.CallalinRequestBuilder;
import cn.callalin.android.core.api.request.interceptor.RequestInterceptor;
import cn.callalin.android.core.api.request.interceptor.ResponseInterceptor;
import cn.callalin.android.core.api.request.body.RequestBody2;
import cn.callalin.android.core.api.request.body.TimeoutConfig;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public abstract class BaseApiClient {

    /**
     * Both lists are shared by every request this client makes, so an interceptor added later
     * applies to all following requests.
     */
    private final List<RequestInterceptor> requestInterceptors = new ArrayList<>();
    private final List<ResponseInterceptor> responseInterceptors = new ArrayList<>();

    public BaseApiClient() {
        responseInterceptors.add(new LogoutInterceptor());
        responseInterceptors.add(new ErrorActionInterceptor());
    }

    protected abstract String getApiHost();

    protected abstract String getSignKey();

    /**
     * Hook read on every request by createDefaultBuilder; the base returns null and subclasses
     * override it to add their own parameters.
     */
    protected Map<String, String> getExtraParams() {
        return null;
    }

    protected TimeoutConfig getTimeoutConfig() {
        return null;
    }

    /**
     * Null interceptors are skipped here, so the constructor and these adders never put a null
     * into either list.
     */
    protected void addRequestInterceptor(RequestInterceptor interceptor) {
        if (interceptor != null) {
            requestInterceptors.add(interceptor);
        }
    }

    protected void addResponseInterceptor(ResponseInterceptor interceptor) {
        if (interceptor != null) {
            responseInterceptors.add(interceptor);
        }
    }

    @SneakyThrows
    public ApiResponse httpGet(String url) {
        try {
            CallalinRequestBuilder requestBuilder = createDefaultBuilder(url);
            requestBuilder.setMethod(CallalinRequest.HttpMethod.GET);
            return requestBuilder.build().execute();
        } catch (ApiException e) {
            throw e;
        } catch (InternalException e) {
            throw e;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new InternalException(e);
        }
    }

    protected <T> T httpGetData(String url, Class<T> tClass) throws InternalException {
        ApiResponse apiResponse = httpGet(url);
        return apiResponse.getData(tClass);
    }

    protected <T> List<T> httpGetDataList(String url, Class<T> tClass) {
        ApiResponse apiResponse = httpGet(url);
        return apiResponse.getDataArray(tClass);
    }

    /**
     * The caller's StringBuilder goes to FieldParams.appendPageParams before it becomes the URL,
     * so whatever paging text that call writes is both requested and left in the caller's builder.
     */
    protected <T> PagedData<T> httpGetFetchMoreResponse(StringBuilder urlBuilder, PageParams pageParams, Class<T> tClass) throws InternalException {
        FieldParams.appendPageParams(urlBuilder, pageParams);
        ApiResponse apiResponse = httpGet(urlBuilder.toString());
        return apiResponse.parseFetchMoreResponse(tClass);
    }

    /**
     * Delegates with gzip false, so the body goes out through RequestBody2.fromBytes.
     */
    protected ApiResponse httpPost(String url, byte[] body) throws ApiException, HttpException, InternalException {
        return httpPost(url, body, false);
    }

    protected ApiResponse httpPost(String url, byte[] body, boolean gzip) throws ApiException, HttpException, InternalException {
        try {
            CallalinRequestBuilder requestBuilder = createDefaultBuilder(url);
            requestBuilder.setMethod(CallalinRequest.HttpMethod.POST);

            // The flag only chooses between fromGzip and fromBytes; the same byte array is passed
            // either way.
            if (gzip) {
                requestBuilder.setBody(RequestBody2.fromGzip(body));
            } else {
                requestBuilder.setBody(RequestBody2.fromBytes(body));
            }

            return requestBuilder.build().execute();
        } catch (ApiException e) {
            throw e;
        } catch (InternalException e) {
            throw e;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new InternalException(e);
        }
    }

    /**
     * Sends the name/value pairs as a form body through RequestBody2.fromForm, using the same
     * builder defaults and exception handling as the byte-body variants.
     */
    public ApiResponse httpPost(String url, List<NameValuePair> values) throws ApiException, HttpException, InternalException {
        try {
            CallalinRequestBuilder requestBuilder = createDefaultBuilder(url);
            requestBuilder.setMethod(CallalinRequest.HttpMethod.POST);
            requestBuilder.setBody(RequestBody2.fromForm(values));
            return requestBuilder.build().execute();
        } catch (ApiException e) {
            throw e;
        } catch (InternalException e) {
            throw e;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new InternalException(e);
        }
    }

    protected ApiResponse httpPostEncrypted(String url, String encryptedContent) throws ApiException, HttpException, InternalException {
        try {
            CallalinRequestBuilder requestBuilder = createDefaultBuilder(url);
            requestBuilder.setMethod(CallalinRequest.HttpMethod.POST);
            // The content is encoded as UTF-8 bytes. getBytes with a charset name declares
            // UnsupportedEncodingException, which falls to the generic catch and becomes
            // InternalException.
            requestBuilder.setBody(RequestBody2.fromEncodedBytes(encryptedContent.getBytes("UTF-8")));
            return requestBuilder.build().execute();
        } catch (ApiException e) {
            throw e;
        } catch (InternalException e) {
            throw e;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new InternalException(e);
        }
    }

    /**
     * Host, sign key, extra params and timeout config are read afresh for every request, so a
     * subclass may return different values between calls.
     */
    private CallalinRequestBuilder createDefaultBuilder(String url) {
        CallalinRequestBuilder requestBuilder = new CallalinRequestBuilder(getApiHost(), url, getSignKey());
        requestBuilder.setParams(getExtraParams());
        requestBuilder.setConfig(getTimeoutConfig());
        // The request interceptor list itself is handed over, not a copy, unlike the response list
        // below.
        requestBuilder.setPreProcessors(requestInterceptors);
        // A copy, so the default interceptor the builder appends does not pile up in this list.
        requestBuilder.setPostProcessors(new ArrayList<>(responseInterceptors));
        return requestBuilder;
    }
}
