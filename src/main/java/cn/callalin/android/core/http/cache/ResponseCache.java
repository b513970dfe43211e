package cn.callalin.android.core.http.cache;

/**
 * Cached HTTP responses by url. get gives null on a miss.
 */
public interface ResponseCache {
    void initialize();

    CacheEntry get(String url);

    void put(String url, CacheEntry entry);
}
