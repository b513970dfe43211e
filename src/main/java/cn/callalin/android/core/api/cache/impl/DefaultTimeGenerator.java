package cn.callalin.android.core.api.cache.impl;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.cache.CacheTimeGenerator;

/**
 * Keeps every response for one day; the check time decides when it is refreshed.
 */
public class DefaultTimeGenerator implements CacheTimeGenerator {
    private static final int MAX_AGE_SECONDS = 24 * 60 * 60;

    @Override
    public int generate(ApiResponse response) {
        return MAX_AGE_SECONDS;
    }
}
