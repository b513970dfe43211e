package cn.callalin.android.core.api.cache;

import cn.callalin.android.core.api.ApiResponse;

/**
 * After how many seconds a cached response is refreshed in the background (AUTO mode).
 */
public interface CacheCheckTimeGenerator {
    int generate(ApiResponse response);
}
