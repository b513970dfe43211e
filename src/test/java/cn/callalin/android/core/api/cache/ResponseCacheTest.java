/*
 * Shows that an ApiRequest with a cache config answers a repeated GET from its file cache until
 * the 2 s keep time passes, then goes to the server again. The server counts calls to the refresh
 * route, and the reqId of each answer tells a cached reply from a fresh one: equal reqId with an
 * unchanged count means the cache served it, a new reqId with count 2 means a refetch.
 */
package cn.callalin.android.core.api.cache;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.core.api.verify.geetest.GeetestCheckInfo;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.stub.StandInServer;
import cn.callalin.android.stub.VerifyRoutes;
import cn.callalin.android.ui.framework.http.request.ModelRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * A cached GET of an ApiRequest: the caller's config keeps each answer 2 s (check time 60 s), over
 * the default file cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseCacheTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        VerifyRoutes.install(server);
        CoreTesting.setUp();
    }

    @Test
    public void cachedGetIsServedWithinItsTimeAndRefetchedAfterIt() throws Exception {
        ModelRequest<GeetestCheckInfo> request = new ModelRequest<>(0, server.baseUrl(),
                VerifyRoutes.GEETEST_REFRESH, "YOUR_SIGN_KEY", null, null, null, GeetestCheckInfo.class);
        request.setCacheEnabled(true);
        request.setApiCache(new CacheConfigBuilder().setEnabled(true)
                .setTimeGenerator(response -> 2)
                .setCheckTimeGenerator(response -> 60)
                .build());

        String first = request.execute().getReqId();
        long fetched = System.currentTimeMillis();
        assertEquals(1L, refreshCalls());
        final File cacheDir = new File(TaskExecutor.getStorageRoot(), "api_cache");
        // The test waits for exactly one file under api_cache in the storage root before the
        // second call, so that call can be served from disk rather than racing the write.
        CoreTesting.waitUntil("the cache entry", () -> cacheDir.list() != null && cacheDir.list().length == 1);

        assertEquals(first, request.execute().getReqId());
        assertEquals(1L, refreshCalls());

        // Sleeps until 2.1 s after the first fetch, e.g. 1800 ms if 300 ms have passed; the extra
        // 100 ms puts the call past the 2 s keep time, and Math.max stops the delay going
        // negative.
        Thread.sleep(Math.max(0, fetched + 2100 - System.currentTimeMillis()));
        String refetched = request.execute().getReqId();
        assertEquals(2L, refreshCalls());
        assertNotEquals(first, refetched);
    }

    private long refreshCalls() {
        return server.calls().stream().filter(call -> VerifyRoutes.GEETEST_REFRESH.equals(call.path)).count();
    }
}
