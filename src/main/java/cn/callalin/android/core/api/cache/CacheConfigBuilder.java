/*
 * Fills a single CacheConfig, created in the constructor, through chained setters and returns that
 * same instance from build without copying or validating it. Fields left unset stay null, zero or
 * false. In particular enabled defaults to false, and mergeConfig fills gaps from the global
 * config only when enabled is true.
 */
package cn.callalin.android.core.api.cache;

/**
 * 缓存配置的builder
 */
public class CacheConfigBuilder {

    private CacheConfig config;

    public CacheConfigBuilder() {
        config = new CacheConfig();
    }

    public CacheConfigBuilder setKeyGenerator(CacheKeyGenerator keyGenerator) {
        config.keyGenerator = keyGenerator;
        return this;
    }

    public CacheConfigBuilder setCheckTimeGenerator(CacheCheckTimeGenerator checkTimeGenerator) {
        config.checkTimeGenerator = checkTimeGenerator;
        return this;
    }

    public CacheConfigBuilder setTimeGenerator(CacheTimeGenerator timeGenerator) {
        config.timeGenerator = timeGenerator;
        return this;
    }

    public CacheConfigBuilder setStorage(CacheStorage storage) {
        config.storage = storage;
        return this;
    }

    public CacheConfigBuilder setMode(CacheMode mode) {
        config.mode = mode;
        return this;
    }

    public CacheConfigBuilder setEnabled(boolean enabled) {
        config.enabled = enabled;
        return this;
    }

    public CacheConfigBuilder setRemoteFirstTimeout(long remoteFirstTimeout) {
        config.remoteFirstTimeout = remoteFirstTimeout;
        return this;
    }

    /**
     * The returned object is the builder's own instance, so calling a setter after build changes
     * the config already handed out.
     */
    public CacheConfig build() {
        return config;
    }
}
