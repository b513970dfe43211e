/*
 * Robolectric tests of HTML5WebView2, the web page screen: loading with common params appended,
 * progress and title, back and close, the error page and reload, intent extras, and the editable
 * URL bar. onWifi points TaskExecutor at each test's new application and sets a connected Wi-Fi
 * network. The shadow web view loads nothing, so each test calls the WebViewClient and
 * WebChromeClient callbacks by hand. It then reads the outcome from the shadow's last loaded URL,
 * go-back count and the views.
 */
package cn.callalin.android.core.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callalin.android.core.config.TaskExecutor;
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
    /**
     * Pages on this host are loaded with the common params after '#', while the unknown-host.test
     * and other.test pages are loaded as given.
     */
    private static final String PAGE = "https://alpha.example/news/one.html";

    @Before
    public void onWifi() {
        // each test has a fresh application: point the app facade at it
        ReflectionHelpers.setStaticField(TaskExecutor.class, "application", null);
        TaskExecutor.init(RuntimeEnvironment.getApplication());
        // the device names its network, as a real one does
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because newInstance takes no name.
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
        // The progress bar shows on start, follows onProgressChanged (60) and is gone at finish;
        // the title follows the page's title.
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
        // false means the web view loads the link itself; the test then records the two history
        // entries the shadow would not record.
        assertFalse(client.shouldOverrideUrlLoading(webView, second));
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory(second);
        chrome.onReceivedTitle(webView, "第二页");
        assertEquals("第二页", title.getText().toString());

        View close = activity.findViewById(R.id.btn_browser_close);
        // Close is hidden at first; after one goBack the URL is the first page again and close
        // shows, yet the screen stays open.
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
        // When the screen is not the task root, back with no history finishes it and starts no
        // other activity.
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
        // A host lookup error replaces the page with the local error page.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page);
        assertEquals(HTML5WebView2.LOCAL_ERROR_PAGE_URL, shadow.getLastLoadedUrl());
        client.onPageFinished(webView, HTML5WebView2.LOCAL_ERROR_PAGE_URL);

        long now = SystemClock.uptimeMillis();
        // A touch up on the error page reloads the failed URL.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        webView.dispatchTouchEvent(up);
        assertEquals(page, shadow.getLastLoadedUrl());

        // Back on the error page closes the screen rather than going back to it
        shadow.setCanGoBack(true);
        activity.findViewById(R.id.btn_browser_back).performClick();
        assertEquals(0, shadow.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void extrasSetTitleOrientationProgressAndPanels() {
        Intent intent = intent(PAGE);
        intent.putExtra(HTML5WebView2.INTENT_DEFAULT_TITLE, "驾考资讯");
        intent.putExtra(HTML5WebView2.INTENT_SHOW_PROGRESS, false);
        intent.putExtra(HTML5WebView2.INTENT_HIDE_RIGHT_BUTTON, true);
        intent.putExtra(HTML5WebView2.INTENT_ORIENTATION, HTML5WebView2.ORIENTATION_HORIZONTAL);
        HTML5WebView2 activity = open(intent);
        // ORIENTATION_HORIZONTAL maps to landscape; the top panel and option button are hidden,
        // and the small back button shows instead.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.top_panel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_browser_option).getVisibility());

        CallalinWebView webView = (CallalinWebView) activity.findViewById(R.id.web_view);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        assertEquals(View.GONE, activity.findViewById(R.id.webview_progress).getVisibility());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "页面标题");
        // A default title overrides the title the page reports.
        assertEquals("驾考资讯", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());

        View smallBack = activity.findViewById(R.id.html_small_back_btn);
        assertEquals(View.VISIBLE, smallBack.getVisibility());
        smallBack.performClick();
        assertTrue(activity.isFinishing());

        // the common params can go into the query instead; the page's anchor stays at the end
        Intent query = intent(PAGE + "#comments");
        // With hash off, the params go into the query, and the page's own anchor stays last.
        query.putExtra(HTML5WebView2.INTENT_USE_HASH_TO_CONNECT_PARAMS, false);
        String loaded = shadowOf((CallalinWebView) open(query).findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(loaded.startsWith(PAGE + "?"));
        assertTrue(loaded.endsWith("#comments"));
    }

    @Test
    public void editableUrlBarLoadsTheTypedUrl() {
        Intent intent = intent("https://other.test/a.html");
        intent.putExtra(HTML5WebView2.INTENT_URL_EDITABLE, true);
        HTML5WebView2 activity = open(intent);
        CallalinWebView webView = (CallalinWebView) activity.findViewById(R.id.web_view);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "页面标题");
        TextView title = (TextView) activity.findViewById(R.id.top_title);
        // With the URL editable, the title shows the host rather than the page's title.
        assertEquals("other.test", title.getText().toString());

        title.performClick();
        View bar = activity.findViewById(R.id.url_content_root);
        EditText url = (EditText) activity.findViewById(R.id.url_content);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(url.isFocused());
        assertEquals("https://other.test/a.html", url.getText().toString());
        // The spaces are trimmed before loading; GO loads the URL and hides the bar.
        url.setText(" https://bravo.example/b.html ");
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://bravo.example/b.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, bar.getVisibility());

        // a default title shows while no page has loaded yet
        intent.putExtra(HTML5WebView2.INTENT_DEFAULT_TITLE, "资讯");
        // The same intent opened again with a default title shows it before any page title
        // arrives.
        assertEquals("资讯", ((TextView) open(intent).findViewById(R.id.top_title)).getText().toString());
    }

    private static Intent intent(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class);
        intent.putExtra(HTML5WebView2.INTENT_BASE_URL, url);
        return intent;
    }

    private static HTML5WebView2 open(String url) {
        Intent intent = intent(url);
        // Every open by URL turns the progress bar on, which the first test's progress checks use.
        intent.putExtra(HTML5WebView2.INTENT_SHOW_PROGRESS, true);
        return open(intent);
    }

    private static HTML5WebView2 open(Intent intent) {
        HTML5WebView2 activity = Robolectric.buildActivity(HTML5WebView2.class, intent).setup().get();
        // Runs posted main-looper work so the initial load and layout are done before assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
