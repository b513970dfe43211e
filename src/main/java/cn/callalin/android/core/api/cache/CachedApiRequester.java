/*
 * Wraps BaseApiClient GET calls with a response cache. Each data method goes through
 * fetchResponse, which merges a per-call CacheConfig with the client-wide one, validates the
 * result, and then either passes the request to super.httpGet or reads the stored entry and
 * applies the mode. AUTO returns cached data and may refresh it in the background; REMOTE_FIRST
 * and REMOTE_FIRST_WITH_TIMEOUT try the network and fall back to the cache; CACHE_ONLY never
 * fetches. fetchFromNetwork is the single network path: it signs the URL, sends any cached eTag,
 * builds a CacheEntry with expire and check times, and stores it inline or through CacheStoreTask.
 * Helper Runnables call back into it on TaskExecutor threads.
 */
package cn.callalin.android.core.api.cache;

import android.support.annotation.Nullable;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.query.FieldParams;
import cn.callalin.android.core.api.request.encode.RequestEncoder;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.http.HttpRequester;
import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

/**
 * API请求入口
 * 提供缓存，实际请求交给BaseApiClient
 */
public abstract class CachedApiRequester extends BaseApiClient {

    /**
     * Client-wide policy, never null after construction: it is either the validated config passed
     * in or DEFAULT, which turns caching off for this client.
     */
    protected CacheConfig cacheConfig;

    /**
     * Uses the file-backed default, which itself falls back to DEFAULT when no cache directory or
     * storage is available.
     */
    public CachedApiRequester() {
        this(CacheConfig.createDefault());
    }

    /**
     * A null or invalid config, for example one missing storage, or REMOTE_FIRST_WITH_TIMEOUT with
     * a timeout of 0, is logged and replaced by DEFAULT instead of failing construction.
     */
    public CachedApiRequester(CacheConfig cacheConfig) {
        try {
            validateConfig(cacheConfig);
            this.cacheConfig = cacheConfig;
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
            this.cacheConfig = CacheConfig.DEFAULT;
        }
    }

    /**
     * Identity test only: a separately built config with the same empty fields still counts as
     * custom.
     */
    private static boolean isCustomConfig(CacheConfig config) {
        return config != CacheConfig.DEFAULT;
    }

    // region httpGetData

    @Override
    public <T> T httpGetData(String uri, Class<T> dataClass) throws InternalException {
        return fetchData(cacheConfig, uri, dataClass);
    }

    /**
     * Returns null when fetchResponse yields no response, for example in CACHE_ONLY mode with no
     * fresh entry.
     */
    public <T> T fetchData(CacheConfig cacheConfig, String uri, Class<T> dataClass) throws InternalException {
        final ApiResponse response = fetchResponse(cacheConfig, uri);
        return response == null ? null : response.getData(dataClass);
    }

    // endregion

    // region httpGetDataList

    @Override
    protected <T> List<T> httpGetDataList(String uri, Class<T> dataClass) {
        return fetchDataList(cacheConfig, uri, dataClass);
    }

    protected <T> List<T> fetchDataList(CacheConfig cacheConfig, String uri, Class<T> dataClass) {
        final ApiResponse response = fetchResponse(cacheConfig, uri);
        return response == null ? null : response.getDataArray(dataClass);
    }

    // endregion

    // region httpGet

    @Override
    public ApiResponse httpGet(String uri) {
        return fetchResponse(cacheConfig, uri);
    }

    /**
     * 获取指定url的api结果
     * 如果使用者没有指定此url的缓存行为，那么将使用默认的行为
     * 如果使用者指定了此url的缓存行为，但是没有指定CacheStorage，那么将继续使用默认的CacheStorage
     *
     * @param cacheConfig 缓存行为配置,此参数可控制缓存开关,略过缓存,永远用最新数据等功能
     * @param uri         请求的uri
     */
    protected ApiResponse fetchResponse(CacheConfig cacheConfig, String uri) {
        ApiResponse apiResponse = null;
        // The parameter is replaced by the merged and validated config, so everything below sees
        // either a complete config or DEFAULT.
        cacheConfig = resolveConfig(cacheConfig);
        // DEFAULT or NO_CACHE skips storage entirely, neither reading nor writing an entry.
        if (isCustomConfig(cacheConfig) && cacheConfig.getMode() != CacheMode.NO_CACHE) {
            CacheEntry entry = cacheConfig.getEntry(uri);
            final long now = System.currentTimeMillis();
            // Also removes the entry when it has expired, so a stale entry is dropped before the
            // network fallback below.
            if (isCacheFresh(uri, cacheConfig, entry, now)) {
                final String eTag = entry.getETag();
                apiResponse = entry.getResponse();
                // Modes other than the three handled below, such as CACHE_ONLY, simply return the
                // cached response.
                switch (cacheConfig.getMode()) {
                    case AUTO:
                        // The caller gets the cached response immediately; a refresh is started
                        // only if the entry's check time has already passed.
                        refreshInBackground(uri, cacheConfig, entry, now, eTag);
                        break;
                    // fetchRemoteFirst swallows every exception and returns null, so any network
                    // or API failure falls back to the cached response.
                    case REMOTE_FIRST:
                        // 网络无返回时使用缓存
                        ApiResponse remoteResponse = fetchRemoteFirst(uri, cacheConfig, eTag);
                        apiResponse = remoteResponse == null ? apiResponse : remoteResponse;
                        break;
                    // Unlike REMOTE_FIRST, an ApiException reported within the timeout propagates
                    // to the caller. A timeout, or a failure that is not an ApiException, yields
                    // null and keeps the cached response.
                    case REMOTE_FIRST_WITH_TIMEOUT:
                        // 网络无返回时使用缓存
                        ApiResponse tempApiResponse = fetchRemoteWithTimeout(uri, cacheConfig, eTag);
                        if (tempApiResponse != null) {
                            apiResponse = tempApiResponse;
                        }
                        break;
                    default:
                        break;
                }
            } else if (cacheConfig.getMode() != CacheMode.CACHE_ONLY) {
                // With no fresh entry, every mode except CACHE_ONLY fetches synchronously and
                // stores the result through a CacheStoreTask, and exceptions propagate to the
                // caller. CACHE_ONLY returns null.
                apiResponse = fetchFromNetwork(cacheConfig, uri, null, true);
            }
        } else {
            apiResponse = super.httpGet(uri);
        }
        return apiResponse;
    }

    /**
     * 判断缓存是否在有效期限以内
     * 注：如果缓存已过期，会将其移除
     *
     * @param uri         要访问的uri
     * @param cacheConfig 缓存配置
     * @param entry       缓存entry
     * @param now         现在时间
     * @return true：有效 false：无效
     */
    private static boolean isCacheFresh(String uri, CacheConfig cacheConfig, CacheEntry entry, long now) {
        // An entry whose expire time equals now still counts as fresh; only expire times strictly
        // before now are removed.
        boolean isCacheFresh = true;
        if (entry != null) {
            if (entry.getExpireTime() < now) {
                cacheConfig.remove(uri);
                isCacheFresh = false;
            }
        } else {
            isCacheFresh = false;
        }
        return isCacheFresh;
    }

    /**
     * 远程优先策略获取apiresponse
     * <p/>
     * 在规定时间内：
     * 1、网络有返回 并且请求成功，则使用网络返回。
     * 2、网络无返回，则使用缓存返回；接口返回错误则抛出ApiException。
     * <p/>
     * 超过规定时间：
     * 1、网络有返回 并且请求成功，则只更新缓存
     * 2、网络无请求或者请求失败，则打印列日志不处理
     *
     * @param requestUrl  请求地址
     * @param cacheConfig 缓存配置
     * @param eTag        缓存的eTag
     * @return api结果
     */
    @Nullable
    @SneakyThrows
    protected ApiResponse fetchRemoteWithTimeout(final String requestUrl, final CacheConfig cacheConfig, final String eTag) {
        ApiResponse apiResponse = null;
        // 网络是否超时
        final CountDownLatch latch = new CountDownLatch(1);
        // One-element arrays act as mutable slots shared with RemoteFetchTask. The latch's
        // countDown and await create the happens-before edge that makes the task's writes visible
        // once await returns true.
        final ApiResponse[] arrResponse = new ApiResponse[1];
        final ApiException[] arrException = new ApiException[1];
        // The task counts the latch down in a finally block, so success and failure both wake this
        // thread before the timeout.
        TaskExecutor.execute(new RemoteFetchTask(this, arrResponse, cacheConfig, requestUrl, eTag, arrException, latch));
        // 等在规定时间，如果时间到了，网络被唤醒，就去返回。时间到了，放弃返回。
        try {
            // On timeout the task keeps running, and because it stores through fetchFromNetwork, a
            // late response still reaches the cache while this call returns null. Example: with
            // the default 5000 ms, a reply after 6 s updates storage, but the caller has already
            // used the cached response.
            final boolean hadResponse = latch.await(cacheConfig.getRemoteFirstTimeout(),
                    TimeUnit.MILLISECONDS);
            if (hadResponse) {
                LogUtils.debug("cachelog", "先走网络,被唤醒了,此时网络有返回吗?" + (arrResponse[0] != null));
            } else {
                LogUtils.debug("cachelog", "先走网络,但是网络在规定的时间:" + cacheConfig.getRemoteFirstTimeout() + "毫秒内没有返回");
            }
            // Read without waiting any longer, so only an ApiException set before await returned
            // is rethrown.
            if (arrException[0] != null) {
                throw arrException[0];
            }
        } catch (InterruptedException e) {
            // An interrupt is logged, and the method then returns whatever response had already
            // arrived, possibly null.
            LogUtils.error("默认替换", e);
        }
        if (arrResponse[0] != null) {
            apiResponse = arrResponse[0];
        }
        return apiResponse;
    }

    /**
     * 远程优先策略获取apiresponse
     * <p/>
     * 先走网络，
     * 如果网络【有返回】
     * 并且网络【数据正确】，则返回。
     * <p/>
     * 如果网络【无返回】
     * 或者网络【数据错误】
     * 则返回null，由调用者使用缓存数据。
     *
     * @param requestUrl  请求地址
     * @param cacheConfig 缓存配置
     * @param eTag        缓存的eTag
     * @return api结果
     */
    @Nullable
    protected ApiResponse fetchRemoteFirst(final String requestUrl, final CacheConfig cacheConfig, final String eTag) {
        // Runs on the calling thread with no time limit. Any failure is logged and becomes null,
        // so the caller uses its cached response.
        ApiResponse apiResponse = null;
        try {
            apiResponse = fetchFromNetwork(cacheConfig, requestUrl, eTag, true);
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
        return apiResponse;
    }

    /**
     * 如果缓存已经到了检查时间，在后台自动去取
     *
     * @param requestUrl  请求地址
     * @param cacheConfig 缓存配置
     * @param entry       缓存实体
     * @param now         现在时间
     * @param eTag        缓存的eTag
     */
    protected void refreshInBackground(final String requestUrl,
                                       final CacheConfig cacheConfig,
                                       final CacheEntry entry,
                                       final long now,
                                       final String eTag) {
        // 如果缓存已经到了检查时间
        if (entry.getCheckTime() < now) {
            // 在后台自动去更新。
            TaskExecutor.execute(new CacheRefreshTask(this, cacheConfig, requestUrl, eTag));
        }
    }

    /**
     * 构建缓存记录
     */
    private CacheEntry buildCacheEntry(CacheConfig cacheConfig, ApiResponse apiResponse) {
        // The time generators return seconds; both values are turned into absolute epoch
        // milliseconds below.
        int maxAge = cacheConfig.getTimeGenerator().generate(apiResponse);
        int maxCheckAge;
        if (cacheConfig.getCheckTimeGenerator() != null) {
            maxCheckAge = cacheConfig.getCheckTimeGenerator().generate(apiResponse);
        } else {
            // Without a check-time generator, the check age comes from the response's own
            // checkTime field. fastjson's getIntValue yields 0 when that field is absent, which
            // makes the check time equal to the store time.
            maxCheckAge = apiResponse.getJsonObject().getIntValue("checkTime");
        }
        long currentTimeMillis = System.currentTimeMillis();
        CacheEntry entry = new CacheEntry();
        entry.setResponse(apiResponse);
        // Multiplying by 1000L widens to long before the addition, avoiding int overflow for large
        // ages. Example: maxAge 60 and maxCheckAge 10 stored at 1,000,000 ms give expireTime
        // 1,060,000 and checkTime 1,010,000. In AUTO mode, reads after 1,010,000 trigger a
        // background refresh, and reads after 1,060,000 drop the entry and go to the network.
        entry.setExpireTime(maxAge * 1000L + currentTimeMillis);
        entry.setCheckTime(maxCheckAge * 1000L + currentTimeMillis);
        return entry;
    }

    /**
     * 从网络获取ApiResponse
     * 当有eTag时将会增加一个_eTag参数
     *
     * @param cacheConfig 缓存行为配置
     * @param uri         请求的uri
     * @param eTag        缓存的eTag
     * @return 与此url相对应的api结果
     */
    @SneakyThrows
    protected ApiResponse fetchFromNetwork(CacheConfig cacheConfig,
                                           String uri,
                                           String eTag,
                                           boolean syncToCache) {
        ApiResponse apiResponse;
        String apiUrl, responseStr;
        // Exception mapping: IO errors become HttpException; ApiException passes through unchanged
        // because its clause comes before the generic one; anything else, such as a JSON parse
        // error, is wrapped in InternalException. @SneakyThrows lets these leave the method
        // without a throws clause.
        try {
            // The eTag branch builds the request by hand on the OkHttp client instead of using
            // httpGetSimple, so it can see a 304 status code.
            if (StringUtils.isNotEmpty(eTag)) {
                Request.Builder builder = HttpRequester.getDefault().newRequestBuilder();
                StringBuilder params = new StringBuilder(uri);
                List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                // The cached eTag is sent as an extra _eTag query parameter, appended to the URI
                // before buildSignedUrl receives it.
                pairList.add(new NameValuePair("_eTag", eTag));
                FieldParams.appendParams(params, pairList);
                apiUrl = RequestEncoder.buildSignedUrl(getApiHost(), params.toString(),
                        getSignKey(), getExtraParams());
                builder.url(apiUrl);
                Response response = HttpRequester.getDefault().getClient().newCall(builder.build()).execute();
                // On 304 the body is closed unread and the response is rebuilt from the stored
                // entry's JSON, which requires the entry for this URI to still be in storage. The
                // rebuilt response then gets fresh expire and check times below.
                if (response.code() == 304) {
                    response.body().close();
                    CacheEntry entry = cacheConfig.getEntry(uri);
                    ApiResponse cachedResponse = entry.getResponse();
                    responseStr = cachedResponse.getJsonObject().toJSONString();
                } else {
                    byte[] responseBytes = HttpRequester.decodeBody(response);
                    responseStr = new String(responseBytes, "UTF-8");
                }
            } else {
                apiUrl = RequestEncoder.buildSignedUrl(getApiHost(), uri, getSignKey(), getExtraParams());
                responseStr = HttpRequester.getDefault().httpGetSimple(apiUrl);
            }
            JSONObject json = JSON.parseObject(responseStr);
            apiResponse = new ApiResponse(json);
            // A response that parses but reports failure is raised as ApiException and never
            // cached.
            if (apiResponse == null || !apiResponse.isSuccess()) {
                throw new ApiException(apiResponse);
            }
            CacheEntry entry = buildCacheEntry(cacheConfig, apiResponse);
            // When true, storage is handed to a CacheStoreTask so the caller returns without
            // waiting. When false, the write happens inline, as CacheRefreshTask needs on its own
            // worker thread, and write errors are logged rather than failing the fetch.
            if (syncToCache) {
                TaskExecutor.execute(new CacheStoreTask(this, cacheConfig, uri, entry));
            } else {
                try {
                    cacheConfig.put(uri, entry);
                } catch (Exception e) {
                    LogUtils.error("默认替换", e);
                }
            }
        } catch (IOException e) {
            throw new HttpException("网络不给力");
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            throw new InternalException(e);
        }
        return apiResponse;
    }

    /**
     * 合并缓存配置
     * 如果使用者没有对此url设置特殊的缓存行为，那么将使用整个客户端的行为
     * 如果使用者设置了此url特殊的缓存行为，但特殊行为中某些字段没有被设置，那么将使用整个客户端的行为中的某些字段进行替换
     *
     * @param localConfig 使用这个url的请求者的缓存规则
     */
    protected CacheConfig resolveConfig(CacheConfig localConfig) {
        // A merged config missing any required field makes the whole request uncached via DEFAULT,
        // rather than throwing.
        CacheConfig resolvedConfig = mergeConfig(localConfig, cacheConfig);
        try {
            validateConfig(resolvedConfig);
        } catch (Exception e) {
            resolvedConfig = CacheConfig.DEFAULT;
        }
        return resolvedConfig;
    }

    /**
     * 合并缓存配置
     * 如果localConfig配置了某些参数，则优先使用
     * 如果没有配置，将会使用全局配置
     *
     * @param localConfig 局部配置
     */
    protected static CacheConfig mergeConfig(CacheConfig localConfig, CacheConfig globalConfig) {
        // 如果当前api请求并没有指定CacheConfig
        if (localConfig == globalConfig || localConfig == null) {
            // Returning the global instance itself keeps its identity, so a DEFAULT global still
            // reads as DEFAULT to isCustomConfig.
            return globalConfig;
        }
        // The result starts as a field-by-field copy of the local config; the global config is
        // never modified.
        CacheConfigBuilder builder = new CacheConfigBuilder();
        builder.setKeyGenerator(localConfig.getKeyGenerator())
                .setCheckTimeGenerator(localConfig.getCheckTimeGenerator())
                .setEnabled(localConfig.isEnabled())
                .setMode(localConfig.getMode())
                .setTimeGenerator(localConfig.getTimeGenerator())
                .setRemoteFirstTimeout(localConfig.getRemoteFirstTimeout())
                .setStorage(localConfig.getStorage());
        // Gaps are filled from the global config only for an enabled local config; a disabled one
        // keeps its nulls and falls to DEFAULT in resolveConfig if any required field is missing.
        // Example: an enabled local config that sets only mode REMOTE_FIRST borrows the global key
        // generator, storage, both time generators and the 5000 ms timeout.
        if (localConfig.isEnabled()) {
            if (localConfig.getMode() == null) {
                builder.setMode(globalConfig.getMode());
            }
            if (localConfig.getKeyGenerator() == null) {
                builder.setKeyGenerator(globalConfig.getKeyGenerator());
            }
            if (localConfig.getStorage() == null) {
                builder.setStorage(globalConfig.getStorage());
            }
            if (localConfig.getTimeGenerator() == null) {
                builder.setTimeGenerator(globalConfig.getTimeGenerator());
            }
            if (localConfig.getCheckTimeGenerator() == null) {
                builder.setCheckTimeGenerator(globalConfig.getCheckTimeGenerator());
            }
            // A timeout of 0 or less counts as unset.
            if (localConfig.getRemoteFirstTimeout() <= 0) {
                builder.setRemoteFirstTimeout(globalConfig.getRemoteFirstTimeout());
            }
        }
        return builder.build();
    }

    private void validateConfig(CacheConfig config) {
        // DEFAULT is exempt because it carries null fields by design and only ever signals that
        // the cache is bypassed.
        if (config != CacheConfig.DEFAULT) {
            if (config.getKeyGenerator() == null) {
                throw new IllegalArgumentException("DefaultCacheConfig的CacheKeyGenerator不能为null");
            }
            if (config.getStorage() == null) {
                throw new IllegalArgumentException("DefaultCacheConfig的CacheStorage不能为null");
            }
            if (config.getTimeGenerator() == null) {
                throw new IllegalArgumentException("DefaultCacheConfig的CacheTimeGenerator不能为null");
            }
            // mark：虽然CacheCheckTimeGenerator可以为null,但是超过自动缓存超时将得不到更新
            if (config.getMode() == null) {
                throw new IllegalArgumentException("DefaultCacheConfig的CacheMode不能为null");
            }
            // Only the timeout mode requires a positive timeout; REMOTE_FIRST does not read it.
            if (config.getMode() == CacheMode.REMOTE_FIRST_WITH_TIMEOUT && config.getRemoteFirstTimeout() <= 0) {
                throw new IllegalArgumentException("当REMOTE_FIRST_WITH_TIMEOUT的时候，remoteFirstTimeout必须大于0");
            }
            // A missing check-time generator only logs a warning; buildCacheEntry then reads the
            // check age from the response itself.
            if (config.getCheckTimeGenerator() == null) {
                LogUtils.warn("CacheLog", "DefaultCacheConfig的CheckTimeGenerator为null，将不能使用自动处理");
            }
        }
    }

    // endregion

}
