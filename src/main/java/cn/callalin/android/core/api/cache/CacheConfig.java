/*
 * Holds one cache policy: how a URL maps to a storage key, how long a response stays valid and
 * when it should be rechecked, where entries are stored, the cache mode and the remote-first
 * timeout. createDefault builds a file-backed policy. The shared DEFAULT instance leaves every
 * field null, zero or false, and CachedApiRequester compares it by identity to mean "bypass the
 * cache". Fields are package-private so CacheConfigBuilder and the requester read and write them
 * directly.
 */
package cn.callalin.android.core.api.cache;

import cn.callalin.android.core.api.cache.impl.DefaultCacheKeyGenerator;
import cn.callalin.android.core.api.cache.impl.DefaultCheckTimeGenerator;
import cn.callalin.android.core.api.cache.impl.DefaultTimeGenerator;
import cn.callalin.android.core.api.cache.impl.FileStorageBuilder;
import cn.callalin.android.core.config.TaskExecutor;

import java.io.File;
import java.io.IOException;

public class CacheConfig {

    /**
     * Identity matters here: validation skips this instance, and fetchResponse sends requests
     * straight to the network while it is in use, so its null key generator and storage are never
     * touched.
     */
    static final CacheConfig DEFAULT = new CacheConfig();

    CacheKeyGenerator keyGenerator;
    CacheCheckTimeGenerator checkTimeGenerator;
    CacheTimeGenerator timeGenerator;
    CacheStorage storage;
    CacheMode mode;
    long remoteFirstTimeout;
    boolean enabled;

    CacheConfig() {
    }

    /**
     * Returns DEFAULT rather than a half-built config when there is no cache directory or the file
     * storage cannot be created, so callers never get a config with null storage. Otherwise the
     * policy is AUTO mode, the default generators and a 5000 ms remote-first timeout.
     */
    public static CacheConfig createDefault() {
        File cacheDir = CacheDirs.getDirectory(TaskExecutor.getStorageRoot());
        if (cacheDir == null) {
            return DEFAULT;
        }
        CacheConfig config = new CacheConfig();
        try {
            config.storage = new FileStorageBuilder().setDirectory(cacheDir.getAbsolutePath()).build();
        } catch (IOException e) {
            return CacheConfig.DEFAULT;
        }
        config.keyGenerator = new DefaultCacheKeyGenerator();
        config.mode = CacheMode.AUTO;
        config.timeGenerator = new DefaultTimeGenerator();
        config.checkTimeGenerator = new DefaultCheckTimeGenerator();
        config.remoteFirstTimeout = 5 * 1000;
        config.enabled = true;
        return config;
    }

    /**
     * remove, getEntry and put all pass the URL through the same key generator, so one URL always
     * addresses one storage key. All three require a non-null keyGenerator and storage.
     */
    public void remove(String url) {
        storage.remove(keyGenerator.generate(url));
    }

    public CacheEntry getEntry(String url) {
        return storage.get(keyGenerator.generate(url));
    }

    public void put(String url, CacheEntry entry) {
        String key = keyGenerator.generate(url);
        storage.put(key, entry);
    }

    // region getter

    public CacheKeyGenerator getKeyGenerator() {
        return keyGenerator;
    }

    public CacheCheckTimeGenerator getCheckTimeGenerator() {
        return checkTimeGenerator;
    }

    public CacheTimeGenerator getTimeGenerator() {
        return timeGenerator;
    }

    public CacheStorage getStorage() {
        return storage;
    }

    public CacheMode getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getRemoteFirstTimeout() {
        return remoteFirstTimeout;
    }

    // endregion
}
