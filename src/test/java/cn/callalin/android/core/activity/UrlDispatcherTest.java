package cn.callalin.android.core.activity;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import cn.callalin.android.core.ui.CallalinWebView;
import cn.callalin.android.framework.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UrlDispatcherTest {

    @Test
    public void routesInAppUrlsToTheirHandlerElseOpensTheWebScreen() {
        List<String> handled = new ArrayList<>();
        UrlDispatcher.register("http://app.nav.example/practice", (context, url) -> handled.add(url));
        UrlDispatcher.register("http://app.nav.example/declined", (context, url) -> false);

        HTML5WebView2 page = open("https://other.test/list.html");
        CallalinWebView webView = (CallalinWebView) page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // a link on the page to an in-app url goes to its handler, and the page stays
        String link = "http://app.nav.example/practice?id=3#top";
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(Collections.singletonList(link), handled);
        assertFalse(page.isFinishing());
        // any other link loads in the page
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://other.test/detail.html"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // app code opening a url: a web url without a handler (or whose handler declines) opens in
        // the web screen; anything else is not taken
        assertTrue(UrlDispatcher.open("http://app.nav.example/declined?x=1"));
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(HTML5WebView2.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.nav.example/declined?x=1", web.getStringExtra(HTML5WebView2.INTENT_BASE_URL));
        assertFalse(UrlDispatcher.open("callalin://nothing/here"));
        assertFalse(UrlDispatcher.route("https://other.test/detail.html", false));

        // a web screen opened on an in-app url hands it over and closes
        HTML5WebView2 forwarded = open("http://app.nav.example/practice?id=4");
        assertEquals("http://app.nav.example/practice?id=4", handled.get(1));
        assertTrue(forwarded.isFinishing());
    }

    private static HTML5WebView2 open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class);
        intent.putExtra(HTML5WebView2.INTENT_BASE_URL, url);
        HTML5WebView2 activity = Robolectric.buildActivity(HTML5WebView2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
