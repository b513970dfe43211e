package cn.callalin.android.core.api.cache;

import cn.callalin.android.core.api.ApiResponse;

/**
 * A cached response with its expiry and check times (epoch ms).
 */
public class CacheEntry {
    private ApiResponse response;
    private long expireTime;
    private long checkTime;

    public ApiResponse getResponse() {
        return response;
    }

    public void setResponse(ApiResponse response) {
        this.response = response;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    /**
     * The "eTag" the server put at the top of the cached response, or null when it sent none. A
     * refresh sends it back as _eTag, and the server may answer 304.
     */
    public String getETag() {
        return response == null ? null : response.getJsonObject().getString("eTag");
    }
}
