package cn.callalin.android.core.api.cache;

/**
 * Maps a request uri to its storage key.
 */
public interface CacheKeyGenerator {
    String generate(String url);
}
