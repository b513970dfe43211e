package cn.callalin.android.core.api.cache;

import cn.callalin.android.core.api.ApiResponse;

/**
 * How long, in seconds, a response may be served from the cache.
 */
public interface CacheTimeGenerator {
    int generate(ApiResponse response);
}
