/*
 * Writes one prepared cache entry under its URL on an executor thread; fetchFromNetwork submits it
 * when syncToCache is true. Storage failures are logged instead of escaping from run.
 */
package cn.callalin.android.core.api.cache;

import cn.callalin.android.core.utils.LogUtils;

class CacheStoreTask implements Runnable {

    final CacheConfig config;
    final String url;
    final CacheEntry entry;
    final CachedApiRequester owner;

    CacheStoreTask(CachedApiRequester owner, CacheConfig config, String url, CacheEntry entry) {
        this.owner = owner;
        this.config = config;
        this.url = url;
        this.entry = entry;
    }

    @Override
    public void run() {
        try {
            config.put(url, entry);
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
    }

}
