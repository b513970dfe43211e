package cn.callalin.android.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callalin.android.core.ui.CallalinWebView;
import cn.callalin.android.framework.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HTML5WebView2Test {
    private static final String PAGE = "https://alpha.example/news/one.html";

    @Before
    public void onWifi() {
        // the device names its network, as a real one does
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @Test
    public void opensPageFollowsTitleAndGoesBackThenCloses() {
        HTML5WebView2 activity = open(PAGE);
        CallalinWebView webView = (CallalinWebView) activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // a trusted page gets the common params after '#'
        assertTrue(shadow.getLastLoadedUrl().startsWith(PAGE + "#"));

        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.webview_progress);
        client.onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onProgressChanged(webView, 60);
        assertEquals(60, progress.getProgress());
        chrome.onReceivedTitle(webView, "第一页");
        client.onPageFinished(webView, PAGE);
        assertEquals(View.GONE, progress.getVisibility());
        TextView title = (TextView) activity.findViewById(R.id.top_title);
        assertEquals("第一页", title.getText().toString());

        // the page links to a second page, which the web view loads itself
        String second = "https://alpha.example/news/two.html";
        assertFalse(client.shouldOverrideUrlLoading(webView, second));
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory(second);
        chrome.onReceivedTitle(webView, "第二页");
        assertEquals("第二页", title.getText().toString());

        View close = activity.findViewById(R.id.btn_browser_close);
        assertEquals(View.GONE, close.getVisibility());
        activity.findViewById(R.id.btn_browser_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(PAGE, webView.getUrl());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertFalse(activity.isFinishing());

        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAtFirstPageOfAnInAppScreenOnlyCloses() {
        HTML5WebView2 activity = open(PAGE);
        shadowOf(activity).setIsTaskRoot(false);
        activity.findViewById(R.id.btn_browser_back).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedLoadShowsErrorPageAndTapReloads() {
        String page = "https://unknown-host.test/page.html";
        HTML5WebView2 activity = open(page);
        CallalinWebView webView = (CallalinWebView) activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // an untrusted page is loaded as given
        assertEquals(page, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, page, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page);
        assertEquals(HTML5WebView2.LOCAL_ERROR_PAGE_URL, shadow.getLastLoadedUrl());
        client.onPageFinished(webView, HTML5WebView2.LOCAL_ERROR_PAGE_URL);

        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        webView.dispatchTouchEvent(up);
        assertEquals(page, shadow.getLastLoadedUrl());

        // Back on the error page closes the screen rather than going back to it
        shadow.setCanGoBack(true);
        activity.findViewById(R.id.btn_browser_back).performClick();
        assertEquals(0, shadow.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    private static HTML5WebView2 open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class);
        intent.putExtra(HTML5WebView2.INTENT_BASE_URL, url);
        intent.putExtra(HTML5WebView2.INTENT_SHOW_PROGRESS, true);
        HTML5WebView2 activity = Robolectric.buildActivity(HTML5WebView2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
