/*
 * Fetches GET URLs as UTF-8 text through the default HttpRequester and keeps a disk cache keyed by
 * URL. fetch first adds conditional headers taken from any cached entry. executeWithCache then
 * returns an unexpired entry directly, or goes to the network; on a 304 it reuses the cached body
 * with merged headers. The resulting headers and still-encoded body are offered to
 * CacheEntryFactory for storage, and only then decoded.
 */
package cn.callalin.android.core.http;

import cn.callalin.android.core.http.cache.CacheEntry;
import cn.callalin.android.core.http.cache.DiskResponseCache;
import cn.callalin.android.core.http.cache.ResponseCache;
import cn.callalin.android.core.http.cachecontrol.CacheEntryFactory;
import cn.callalin.android.core.utils.StorageUtils;
import cn.callalin.android.core.utils.StringUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedHttpClient {
    private HttpRequester httpClient = HttpRequester.getDefault();
    private ResponseCache cache;
    private static String GET_METHOD = "GET";
    private static int NOT_MODIFIED = 304;

    CachedHttpClient() {
        // The cache lives under http/cache/ in the StorageUtils root directory, and the directory
        // is created if it is missing.
        File cacheDir = new File(StorageUtils.getRootDir() + "/http/cache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        this.cache = new DiskResponseCache(cacheDir);
        // initialize runs once here, before any get or put can reach the cache.
        cache.initialize();
    }

    public static CachedHttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String fetch(String url) throws IOException {
        Request.Builder builder = httpClient.newRequestBuilder();
        builder.url(url);
        applyCacheHeaders(url, builder);
        // The text is always built as UTF-8, whatever charset the response headers name.
        return new String(executeWithCache(builder.build()), "UTF-8");
    }

    protected void applyCacheHeaders(String url, Request.Builder builder) {
        CacheEntry entry = cache.get(url);
        if (entry != null) {
            addConditionalHeaders(builder, entry);
        }
    }

    protected byte[] executeWithCache(Request request) throws IOException {
        if (!isGetRequest(request)) {
            // Only GET requests may use the cache; any other method is rejected before the cache
            // is read.
            throw new IllegalArgumentException("目前只支持 get 请求的缓存");
        }

        CacheEntry entry = cache.get(request.httpUrl().toString());
        if (entry != null && !entry.isExpired()) {
            try {
                // 缓存未过期，按响应头解码缓存数据
                return HttpRequester.decodeResponseBytes(entry.body, entry.headers);
            } catch (Exception e) {
                // 解码错误
                // 不处理，走下面的网络请求
            }
        }

        final Response response = httpClient.getClient().newCall(request).execute();
        byte[] resultData;
        Map<String, List<String>> headers = response.headers().toMultimap();
        // A 304 counts only when an entry exists. The stored body is reused and the new headers
        // overlay the stored ones; for example, a fresh Cache-Control replaces the old one while a
        // stored Content-Type is kept.
        if (entry != null && response.code() == NOT_MODIFIED) {
            // hit cache
            resultData = entry.body;
            response.body().close();
            Map<String, List<String>> merged = new HashMap<String, List<String>>(entry.headers);
            merged.putAll(headers);
            headers = merged;
        } else {
            // 从网络读取
            resultData = response.body().bytes();
        }

        // CacheEntryFactory may return null; then nothing is stored and any earlier entry stays in
        // place.
        CacheEntry cacheEntry = CacheEntryFactory.create(headers, resultData);
        if (cacheEntry != null) {
            cache.put(request.httpUrl().toString(), cacheEntry);
        }

        // The cache holds the encoded bytes, so every hit decodes them again using its stored
        // headers.
        try {
            return HttpRequester.decodeResponseBytes(resultData, headers);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void addConditionalHeaders(Request.Builder builder, CacheEntry entry) {
        // etag is only checked for null, while lastModified must also be non-empty to be sent.
        if (entry.etag != null) {
            builder.header("If-None-Match", entry.etag);
        }

        if (!StringUtils.isEmpty(entry.lastModified)) {
            builder.header("If-Modified-Since", entry.lastModified);
        }
    }

    private boolean isGetRequest(Request request) {
        String method = request.method();
        return GET_METHOD.equals(method);
    }

}
