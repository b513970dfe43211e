package cn.callalin.android.core.http.cachecontrol;

import cn.callalin.android.core.http.cache.CacheEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a cache entry from a response's headers, following Cache-Control max-age / no-store.
 */
public class CacheEntryFactory {

    /**
     * Null when the response may not be kept: no-store, or neither a max-age nor a validator
     * (ETag, Last-Modified) to revalidate it with.
     */
    public static CacheEntry create(Map<String, List<String>> headers, byte[] body) {
        String cacheControl = header(headers, "Cache-Control");
        String etag = header(headers, "ETag");
        String lastModified = header(headers, "Last-Modified");
        long maxAge = -1;
        if (cacheControl != null) {
            for (String directive : cacheControl.toLowerCase().split(",")) {
                directive = directive.trim();
                if (directive.equals("no-store")) {
                    return null;
                }
                if (directive.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(directive.substring("max-age=".length()));
                    } catch (NumberFormatException e) {
                        maxAge = -1;
                    }
                }
            }
        }
        if (maxAge < 0 && etag == null && lastModified == null) {
            return null;
        }
        CacheEntry entry = new CacheEntry();
        entry.body = body;
        entry.headers = new HashMap<>(headers);
        entry.etag = etag;
        entry.lastModified = lastModified;
        // Without a max-age the entry is stale at once and is revalidated on every fetch.
        entry.expires = System.currentTimeMillis() + Math.max(maxAge, 0) * 1000;
        return entry;
    }

    private static String header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
