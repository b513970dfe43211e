/*
 * Performs the network half of the REMOTE_FIRST_WITH_TIMEOUT wait. It fetches the URL, writes the
 * response or an ApiException into one-element arrays owned by fetchRemoteWithTimeout, and counts
 * down the shared latch in every case. The response is also cached by fetchFromNetwork, so a
 * result that arrives after the caller stopped waiting is not lost.
 */
package cn.callalin.android.core.api.cache;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.utils.LogUtils;

import java.util.concurrent.CountDownLatch;

class RemoteFetchTask implements Runnable {

    final CachedApiRequester owner;
    final ApiResponse[] arrResponse;
    final CacheConfig cacheConfig;
    final String requestUrl;
    final String eTag;
    final ApiException[] arrException;
    final CountDownLatch latch;

    RemoteFetchTask(CachedApiRequester owner, ApiResponse[] arrResponse, CacheConfig cacheConfig,
                    String requestUrl, String eTag, ApiException[] arrException, CountDownLatch latch) {
        this.owner = owner;
        this.arrResponse = arrResponse;
        this.cacheConfig = cacheConfig;
        this.requestUrl = requestUrl;
        this.eTag = eTag;
        this.arrException = arrException;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            arrResponse[0] = owner.fetchFromNetwork(cacheConfig, requestUrl, eTag, true);
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
            // Only ApiException is handed back. Other failures are just logged, so the waiting
            // caller sees neither a response nor an exception and falls back to its cache.
            if (e instanceof ApiException) {
                arrException[0] = (ApiException) e;
            }
        } finally {
            // countDown sits in finally so the waiting thread is released on every outcome instead
            // of sitting out the full timeout.
            latch.countDown();
        }
    }

}
