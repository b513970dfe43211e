/*
 * Shares from an HTML5WebView2 page's script bridge to one channel and checks both the answer sent
 * to the page and the request the share server got. The prompts run in order: share/on names the
 * callback, share/setting stores URL-encoded share data for sina, and share/open starts the share.
 * The resulting fetch carries the page's shareKey as placeKey. A page-start event with a new URL
 * then switches the key used by the next share.
 */
package cn.callalin.android.share;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.core.ui.CallalinWebView;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.ShareRoutes;
import cn.callalin.android.stub.StandInServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S2: a page shares straight to one channel (share/open -> DO_SHARE_SINGLE_CHANNEL ->
 * ShareBroadcastReceiver -> ShareManager2.shareByType) and its share/on callback gets the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSingleChannelTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        CoreTesting.onWifi();
        // Two places are registered, so the second share can show that the key changed.
        ShareRoutes.install(server).place("exam_result", "Passed", "Try it too", "http://m.example/exam", null)
                .place("exam_rank", "Ranked", "See the ranks", "http://m.example/rank", null);
    }

    @Test
    public void pageSharesToOneChannelAndItsShareCallbackIsAnswered() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class)
                .putExtra(HTML5WebView2.INTENT_BASE_URL, "http://m.example/exam?shareKey=exam_result");
        HTML5WebView2 page = Robolectric.buildActivity(HTML5WebView2.class, intent).setup().get();
        CallalinWebView webView = (CallalinWebView) page.findViewById(R.id.web_view);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        prompt(chrome, webView, "mc-web://share/on?callback=onShared");
        // The shareData parameter is the URL-encoded JSON {"description":"95"}, which reaches the
        // server call checked below.
        prompt(chrome, webView, "mc-web://share/setting?channel=sina&shareData=%7B%22description%22%3A%2295%22%7D");
        // The channel is asked as Sina but answered as sina.
        prompt(chrome, webView, "mc-web://share/open?channel=Sina");

        ShareTesting.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:onShared("));
        JSONObject answer = JSON.parseObject(webView.getOneCallback()).getJSONObject("data");
        assertEquals("sina", answer.getString("channel"));
        assertTrue(answer.getBooleanValue("isSuccess"));
        // The callback's message and the latest toast carry the same text.
        assertEquals("分享成功", answer.getString("message"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The last server call is the data fetch. It carries the place key from the page URL, the
        // lowercased channel and the stored share data.
        StandInServer.Call fetch = server.calls().get(server.calls().size() - 1);
        assertEquals(ShareRoutes.GET_SHARE, fetch.path);
        assertEquals("exam_result", fetch.param("placeKey"));
        assertEquals("sina", fetch.param("channel"));
        assertEquals("95", JSON.parseObject(fetch.param("shareData")).getString("description"));

        // The page moves on to one with another share key, which its next share uses.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://m.example/rank?shareKey=exam_rank", null);
        prompt(chrome, webView, "mc-web://share/open?channel=Sina");
        // Waits until a fetch names exam_rank, showing that the new key came from the URL passed
        // to onPageStarted.
        ShareTesting.waitFor(() -> "exam_rank".equals(server.calls().get(server.calls().size() - 1).param("placeKey")));
    }

    /**
     * Sends one bridge call and fails unless the chrome client reports that it handled the prompt.
     */
    private static void prompt(WebChromeClient chrome, CallalinWebView webView, String call) {
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(chrome.onJsPrompt(webView, webView.getUrl(), "", call, result));
    }
}
