package cn.callalin.android.core.api.cache.impl;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.cache.CacheCheckTimeGenerator;

/**
 * The "checkTime" the server put at the top of the response, in seconds; 0 when absent.
 */
public class DefaultCheckTimeGenerator implements CacheCheckTimeGenerator {
    @Override
    public int generate(ApiResponse response) {
        return response.getJsonObject().getIntValue("checkTime");
    }
}
