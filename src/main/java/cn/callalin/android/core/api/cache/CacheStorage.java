package cn.callalin.android.core.api.cache;

/**
 * Where cache entries are kept, by key. get gives null for a missing or unreadable entry.
 */
public interface CacheStorage {
    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    void remove(String key);
}
