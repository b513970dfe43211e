/*
 * Runnable that refetches one URL for the AUTO-mode background refresh, passing the cached eTag so
 * the server may answer 304. It calls fetchFromNetwork with syncToCache false, so the new entry is
 * written on this worker thread, and any failure is only logged.
 */
package cn.callalin.android.core.api.cache;

import cn.callalin.android.core.utils.LogUtils;

/**
 * 缓存更新
 */
class CacheRefreshTask implements Runnable {

    final CacheConfig config;
    final String requestUrl;
    final String eTag;
    final CachedApiRequester owner;

    CacheRefreshTask(CachedApiRequester owner, CacheConfig cacheConfig, String requestUrl,
                     String eTag) {
        this.owner = owner;
        this.config = cacheConfig;
        this.requestUrl = requestUrl;
        this.eTag = eTag;
    }

    @Override
    public void run() {
        try {
            owner.fetchFromNetwork(config, requestUrl, eTag, false);
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
    }

}
