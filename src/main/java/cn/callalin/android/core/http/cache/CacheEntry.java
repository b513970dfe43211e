package cn.callalin.android.core.http.cache;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A raw cached HTTP response: the undecoded body, its headers and validators, and the time
 * (epoch ms) after which it must be revalidated.
 */
public class CacheEntry implements Serializable {
    public byte[] body;
    public Map<String, List<String>> headers;
    public String etag;
    public String lastModified;
    public long expires;

    public boolean isExpired() {
        return System.currentTimeMillis() > expires;
    }
}
