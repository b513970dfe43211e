/*
 * Checks share preloading on an HTML5WebView2 page served by StandInServer. A preload broadcast
 * addressed to the page's package makes the page create a ShareDataLoader, whose state
 * (downloading, failed, loaded data) the tests poll through waitFor. The first test lets the load
 * finish and then shares from the page's script bridge, counting server calls before and after.
 * The second test holds the image download on a latch, so a share asked mid-load has to wait for
 * it.
 */
package cn.callalin.android.share;

import cn.callalin.android.core.config.CoreTesting;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.core.ui.CallalinWebView;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.share.data.ShareType;
import cn.callalin.android.stub.ServedFile;
import cn.callalin.android.stub.ShareRoutes;
import cn.callalin.android.stub.StandInServer;

import com.alibaba.fastjson.JSON;
import com.google.common.util.concurrent.Uninterruptibles;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static cn.callalin.android.share.ShareTesting.installLaunchable;
import static cn.callalin.android.share.ShareTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S3: DO_SHARE_PRELOADING loads a page's share data and image ahead; the page's direct share then
 * uses them instead of asking the share server again.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePreloadTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        CoreTesting.setUp();
        ShareRoutes.install(server).place("exam_result", "Passed", "Try it too", "http://m.example/exam", null);
    }

    @Test
    public void preloadedDataServesThePageShare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class)
                .putExtra(HTML5WebView2.INTENT_BASE_URL, "http://m.example/exam?shareKey=exam_result");
        HTML5WebView2 page = Robolectric.buildActivity(HTML5WebView2.class, intent).setup().get();

        // The broadcast names the page's own package and the share id. Its share data sets the
        // description to 95, which becomes the headline checked below.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(HTML5WebView2.ACTION_DO_SHARE_PRELOADING)
                .putExtra(HTML5WebView2.INTENT_SHARE_FROM_PACKAGE, page.getPackageName())
                .putExtra(HTML5WebView2.INTENT_SHARE_ID, "exam_result")
                .putExtra(HTML5WebView2.INTENT_SHARE_DATA, "{\"description\":\"95\"}"));
        // The loader exists only after the broadcast has been handled, so the test first waits for
        // it and then for its download to end.
        waitFor(() -> page.getShareDataManager() != null);
        ShareDataLoader loader = (ShareDataLoader) page.getShareDataManager();
        waitFor(() -> !loader.isDownloading());
        assertFalse(loader.isFailed());
        assertEquals("95", loader.getShareData().getDefaultImage().getHeadline());
        // The image content is the path of a downloaded file, not a URL.
        assertTrue(new File(loader.getShareData().getDefaultImage().getContent()).isFile());
        // Two server calls so far. The same count at the end shows that the share below fetched
        // nothing new.
        assertEquals(2, server.calls().size());

        // A launchable app is installed under this package before the weixin share is asked.
        installLaunchable("com.tencent.mm");
        CallalinWebView webView = (CallalinWebView) page.findViewById(R.id.web_view);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // share/on registers onShared as the page's callback, then share/open shares to weixin.
        // Each prompt gets a JsPromptResult whose receiver does nothing.
        chrome.onJsPrompt(webView, webView.getUrl(), "", "mc-web://share/on?callback=onShared", new JsPromptResult(r -> { }));
        chrome.onJsPrompt(webView, webView.getUrl(), "", "mc-web://share/open?channel=weixin", new JsPromptResult(r -> { }));
        // The outcome comes back as a javascript: URL that calls onShared, so the test waits for
        // that load before reading the callback payload.
        waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:onShared("));
        JSONObject answer = JSON.parseObject(webView.getOneCallback()).getJSONObject("data");
        assertEquals("weixin", answer.getString("channel"));
        assertTrue(answer.getBooleanValue("isSuccess"));
        assertEquals(2, server.calls().size());
    }

    @Test
    public void aShareAskedWhileTheDataLoadsRunsThroughItsInterceptorOnceLoaded() {
        // the share image comes only when the gate opens
        CountDownLatch gate = new CountDownLatch(1);
        // Wraps the icon handler: the route blocks on the latch, uninterruptibly, until the test
        // counts down, and then serves the file as usual.
        ServedFile icon = new ServedFile(ShareRoutes.ICON);
        server.route(ShareRoutes.ICON_PATH, call -> {
            Uninterruptibles.awaitUninterruptibly(gate);
            return icon.handle(call);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class)
                .putExtra(HTML5WebView2.INTENT_BASE_URL, "http://m.example/exam?shareKey=exam_result");
        HTML5WebView2 page = Robolectric.buildActivity(HTML5WebView2.class, intent).setup().get();
        // This broadcast carries only the share id, with no share data extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(HTML5WebView2.ACTION_DO_SHARE_PRELOADING)
                .putExtra(HTML5WebView2.INTENT_SHARE_FROM_PACKAGE, page.getPackageName())
                .putExtra(HTML5WebView2.INTENT_SHARE_ID, "exam_result"));
        waitFor(() -> page.getShareDataManager() != null);
        ShareDataLoader loader = (ShareDataLoader) page.getShareDataManager();
        // With the image held back, the loader is still downloading when the share is asked.
        assertTrue(loader.isDownloading());

        installLaunchable("com.tencent.mm");
        List<ShareType> intercepted = new ArrayList<>();
        // While the data loads, the share is not performed at once and the call returns false; the
        // interceptor has not run yet.
        assertFalse(ShareManager2.instance.shareByTypeWithInterceptor("exam_result", ShareType.WeiXin, null, null,
                (channel, info) -> {
                    intercepted.add(channel);
                    return info;
                }));
        // Releasing the latch lets the image finish, and the deferred share then passes through
        // the interceptor with the WeiXin channel.
        gate.countDown();
        waitFor(() -> !intercepted.isEmpty());
        assertEquals(ShareType.WeiXin, intercepted.get(0));
    }
}
