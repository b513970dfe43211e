package cn.callalin.android.core.api.cache;

/**
 * How CachedApiRequester uses a fresh cache entry: AUTO returns it and refreshes in the background
 * once its check time has passed; CACHE_ONLY never goes to the network on a hit; the REMOTE_FIRST
 * modes ask the network first and fall back to the entry (with a wait limit for
 * REMOTE_FIRST_WITH_TIMEOUT); NO_CACHE neither reads nor writes the cache.
 */
public enum CacheMode {
    AUTO, NO_CACHE, CACHE_ONLY, REMOTE_FIRST, REMOTE_FIRST_WITH_TIMEOUT
}
