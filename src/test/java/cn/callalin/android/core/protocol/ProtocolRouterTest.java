/*
 * Checks the mc-web protocol as served by HTML5WebView2, with one test each for the system, web,
 * http, share and native calls. openPage runs before every test: it points TaskExecutor at the
 * fresh application, reports an active Wi-Fi network, launches the activity on PAGE and plays its
 * page start and finish. navigate hands protocol URLs to the web view client, and prompt hands
 * them to the chrome client. callback idles the main looper and reads the page's answer from
 * CallalinWebView.getOneCallback. waitForCallback polls in real time for answers that take longer.
 * A StandInServer started by a test answers its HTTP and image calls and is stopped after that
 * test.
 */
package cn.callalin.android.core.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.ui.CallalinWebView;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.ServedFile;
import cn.callalin.android.stub.StandInServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page in HTML5WebView2 calls the protocol the way it does in a browser: by navigating to an
 * mc-web URL (the web view client) or by prompt() with the URL as default value (the chrome client).
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRouterTest {
    /**
     * This is the page every test opens and the origin most prompts claim; the system info test
     * compares other hosts against it.
     */
    private static final String PAGE = "https://alpha.example/page.html";
    /**
     * These image bytes are written to files, served over HTTP and sent as a data URL; the album
     * check only reads bytes 1 to 3 of the encoded result.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private ActivityController<HTML5WebView2> page;
    private HTML5WebView2 activity;
    private CallalinWebView webView;
    /**
     * Both clients are read from the shadow once, after setup, so they are the ones the activity
     * installed.
     */
    private WebViewClient client;
    private WebChromeClient chrome;
    /**
     * Set only by tests that need HTTP; stopServer skips it while it is null.
     */
    private StandInServer server;

    @Before
    public void openPage() {
        // each test has a fresh application: point the app facade at it
        ReflectionHelpers.setStaticField(TaskExecutor.class, "application", null);
        TaskExecutor.init(RuntimeEnvironment.getApplication());
        // A connected Wi-Fi network is reported before the page opens. mTypeName is set by
        // reflection so that the type name reads WIFI.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class);
        intent.putExtra(HTML5WebView2.INTENT_BASE_URL, PAGE);
        // The statistics id is checked later to be carried over to pages opened with web/open.
        intent.putExtra(HTML5WebView2.INTENT_STATISTICS_ID, "exam-page");
        page = Robolectric.buildActivity(HTML5WebView2.class, intent).setup();
        activity = page.get();
        webView = (CallalinWebView) activity.findViewById(R.id.web_view);
        client = shadowOf(webView).getWebViewClient();
        chrome = shadowOf(webView).getWebChromeClient();
        // Robolectric's WebView loads nothing, so start and finish are called by hand and the
        // activity sees PAGE as loaded before any protocol call.
        client.onPageStarted(webView, PAGE, null);
        client.onPageFinished(webView, PAGE);
        idle();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void systemCalls() {
        // Arguments travel as URL-encoded query values; the Chinese text checks that they arrive
        // decoded.
        navigate("mc-web://system/toast?message=" + Uri.encode("你好"));
        idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        navigate("mc-web://system/alert?title=T&message=" + Uri.encode("注意"));
        idle();
        assertEquals("注意", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // confirm answers only after a button press. The positive button gives data "true" with
        // success, delivered through the named callback.
        navigate("mc-web://system/confirm?message=sure&callback=onConfirm");
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("sure", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject answer = callback();
        assertEquals("true", answer.getString("data"));
        assertTrue(answer.getBooleanValue("success"));
        // The same answer also reaches the page as a javascript: URL that calls onConfirm.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onConfirm("));

        navigate("mc-web://system/copy?text=" + Uri.encode("抄一下"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("抄一下", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // copy through prompt with no text returns the clipboard content, here the text copied
        // just before.
        assertEquals("抄一下", prompt(PAGE, "mc-web://system/copy"));
        // The version is returned at once, as the prompt's string result.
        assertEquals("3.1", prompt(PAGE, "mc-web://system/version"));

        // system/open starts the launch intent of the named package. The app's own package is used
        // because Robolectric knows its launch activity.
        navigate("mc-web://system/open?pack=" + activity.getPackageName());
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent(),
                launch.getComponent());
    }

    @Test
    public void onlyTrustedPagesGetTheSystemInfo() {
        JSONObject info = JSON.parseObject(prompt(PAGE, "mc-web://system/info"));
        assertEquals("android", info.getString("_platform"));
        assertEquals(activity.getPackageName(), info.getString("_pkgName"));
        // Pages on other hosts get an empty string. The second host begins with PAGE's host, so
        // matching a host by its prefix would not pass.
        assertEquals("", prompt("https://other.test/page.html", "mc-web://system/info"));
        assertEquals("", prompt("https://alpha.example.other.test/page.html", "mc-web://system/info"));
    }

    @Test
    public void webCalls() {
        // titleBar=false must become INTENT_SHOW_TOP_PANEL_NEW false, and menu=false must become
        // INTENT_HIDE_RIGHT_BUTTON true; the opener's statistics id is copied over as well.
        navigate("mc-web://web/open?url=" + Uri.encode("https://bravo.example/next.html")
                + "&title=" + Uri.encode("下一页") + "&titleBar=false&menu=false");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(HTML5WebView2.class.getName(), open.getComponent().getClassName());
        assertEquals("https://bravo.example/next.html", open.getStringExtra(HTML5WebView2.INTENT_BASE_URL));
        assertEquals("下一页", open.getStringExtra(HTML5WebView2.INTENT_DEFAULT_TITLE));
        assertFalse(open.getBooleanExtra(HTML5WebView2.INTENT_SHOW_TOP_PANEL_NEW, true));
        assertTrue(open.getBooleanExtra(HTML5WebView2.INTENT_HIDE_RIGHT_BUTTON, false));
        assertEquals("exam-page", open.getStringExtra(HTML5WebView2.INTENT_STATISTICS_ID));

        // the opened page is in front: its settings and menu reach it alone
        ActivityController<HTML5WebView2> next = Robolectric.buildActivity(HTML5WebView2.class, open).setup();
        CallalinWebView nextView = (CallalinWebView) next.get().findViewById(R.id.web_view);
        // The first page's title and the shown-dialog count are saved, so the checks below can
        // show that the second page's setting and menu calls left the first page alone.
        String title = ((TextView) activity.findViewById(R.id.top_title)).getText().toString();
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertTrue(shadowOf(nextView).getWebViewClient().shouldOverrideUrlLoading(nextView,
                "mc-web://web/setting?title=" + Uri.encode("第二页")));
        assertTrue(shadowOf(nextView).getWebViewClient().shouldOverrideUrlLoading(nextView, "mc-web://web/menu"));
        idle();
        assertEquals("第二页", ((TextView) next.get().findViewById(R.id.top_title)).getText().toString());
        assertEquals(title, ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        // Exactly one new dialog appears: the menu of the second page.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        // The second page is torn down and the first is paused and resumed, so it is the page in
        // front again for the calls that follow.
        next.pause().stop().destroy();
        page.pause().resume();

        ShadowWebView shadow = shadowOf(webView);
        // Two history entries give web/back somewhere to go. It is expected to call goBack once
        // and leave PAGE as the current URL.
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory("https://alpha.example/second.html");
        navigate("mc-web://web/back");
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(PAGE, webView.getUrl());

        // title sets the title text and boolbar=false sets the top panel to GONE.
        navigate("mc-web://web/setting?title=" + Uri.encode("设置过的标题") + "&boolbar=false");
        idle();
        assertEquals("设置过的标题", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.top_panel).getVisibility());

        navigate("mc-web://web/menu");
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        menu.dismiss();

        // close finishes the activity.
        navigate("mc-web://web/close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void httpCallsHandTheAnswerToThePageCallback() throws Exception {
        server = new StandInServer().start();
        // The /echo handler reflects the method, parameter a and header X-Page, so the assertions
        // see exactly what the http call sent.
        server.route("/echo", call -> {
            JSONObject echo = new JSONObject();
            echo.put("method", call.method);
            echo.put("a", call.param("a"));
            echo.put("page", call.headers.getFirst("X-Page"));
            return echo;
        });
        String echo = Uri.encode(server.baseUrl() + "/echo");
        String params = Uri.encode("{\"a\":\"甲\"}");
        String header = Uri.encode("{\"X-Page\":\"p1\"}");

        // params and header are JSON objects passed as encoded query values; httpId goes along
        // with them.
        navigate("mc-web://http/get?url=" + echo + "&params=" + params + "&header=" + header
                + "&callback=onGet&httpId=h1");
        JSONObject got = callback();
        assertEquals("success", got.getString("status"));
        // data holds the response body as a string, and the echo sits under that body's own data
        // key, so the JSON is parsed twice.
        JSONObject body = JSON.parseObject(got.getString("data")).getJSONObject("data");
        assertEquals("GET", body.getString("method"));
        assertEquals("甲", body.getString("a"));
        assertEquals("p1", body.getString("page"));
        // header carries the response headers, whose content type is expected to name JSON.
        assertTrue(got.getString("header").contains("application/json"));

        navigate("mc-web://http/post?url=" + echo + "&params=" + params + "&callback=onPost");
        JSONObject posted = JSON.parseObject(callback().getString("data")).getJSONObject("data");
        assertEquals("POST", posted.getString("method"));
        assertEquals("甲", posted.getString("a"));

        // A path with no route answers with status error and success false.
        navigate("mc-web://http/get?url=" + Uri.encode(server.baseUrl() + "/missing") + "&callback=onGet");
        JSONObject failed = callback();
        assertEquals("error", failed.getString("status"));
        assertFalse(failed.getBooleanValue("success"));

        // a call without a url is answered with an error, and nothing is sent
        navigate("mc-web://http/get?params=" + params + "&callback=onGet");
        assertEquals("error", callback().getString("status"));
        // The server saw three calls: the GET, the POST and the missing path. The call without a
        // url added none.
        assertEquals(3, server.calls().size());
    }

    @Test
    public void shareCallsReachTheShareModuleAndReportBack() {
        // setting stores the share data for a channel; open then broadcasts
        // ACTION_DO_SHARE_SINGLE_CHANNEL. The channel arrives as WeiXin but is broadcast
        // lowercase, matching the stored weixin data.
        navigate("mc-web://share/setting?channel=weixin&shareData=" + Uri.encode("{\"title\":\"T\"}"));
        navigate("mc-web://share/open?channel=WeiXin");
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one that share/open sent.
        Intent share = broadcasts.get(broadcasts.size() - 1);
        assertEquals(HTML5WebView2.ACTION_DO_SHARE_SINGLE_CHANNEL, share.getAction());
        assertEquals("weixin", share.getStringExtra("shareType"));
        assertEquals(activity.getPackageName(), share.getStringExtra("share_from_package"));
        assertEquals("{\"title\":\"T\"}", share.getStringExtra("share_data"));

        // the page listens for the outcome, which the share module reports
        navigate("mc-web://share/on?callback=onShare");
        // invokeShareCallbacks reports the outcome the way the share module would; the page that
        // registered through share/on receives channel and isSuccess.
        ProtocolUtils.invokeShareCallbacks("weixin", true, "分享成功");
        JSONObject data = callback().getJSONObject("data");
        assertEquals("weixin", data.getString("channel"));
        assertTrue(data.getBooleanValue("isSuccess"));
    }

    @Test
    public void nativeAlbumAndSaveImage() throws Exception {
        // number=3 must become the image_select_count extra of the picker, which is started for a
        // result.
        navigate("mc-web://native/album?number=3&callback=onImages");
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.callalin.android.album.library.activity.SelectImageActivity",
                pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("image_select_count", 0));

        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PNG);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The picker's result carries the chosen file paths under EXTRA_IMAGE_SELECTED.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(HTML5WebView2.EXTRA_IMAGE_SELECTED, picked));
        JSONObject images = callback();
        assertEquals(1, images.getJSONArray("data").size());
        String image = images.getJSONArray("data").getString(0);
        // With no size limit, the image comes back as a PNG data URL; the "PNG" text in bytes 1 to
        // 3 confirms the format was kept.
        assertTrue(image.startsWith("data:image/png;base64,"));
        byte[] sent = Base64.getDecoder().decode(image.substring("data:image/png;base64,".length()));
        assertEquals("PNG", new String(sent, 1, 3, "US-ASCII"));

        // A page that limits the size (in KB) gets a JPEG that fits.
        Bitmap big = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Each pixel's colour varies with both x and y at full opacity, so the image is
                // not uniform.
                big.setPixel(x, y, 0xff000000 | (x * 7919 + y * 104729) & 0xffffff);
            }
        }
        File large = new File(activity.getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(large)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // size is in KB, so the answer must be a JPEG data URL whose decoded length is at most 40
        // × 1024 = 40960 bytes.
        navigate("mc-web://native/album?number=1&size=40&callback=onImages");
        idle();
        // pick is read again so that the result answers this second picker request.
        pick = shadowOf(activity).getNextStartedActivityForResult();
        picked.set(0, large.getAbsolutePath());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(HTML5WebView2.EXTRA_IMAGE_SELECTED, picked));
        image = callback().getJSONArray("data").getString(0);
        assertTrue(image.startsWith("data:image/jpeg;base64,"));
        assertTrue(Base64.getDecoder().decode(image.substring("data:image/jpeg;base64,".length())).length <= 40 * 1024);

        // saveImage writes into the mucangweizhang folder of CursorUtils' cache dir. The expected
        // counts of 1 and then 2 assume this folder starts empty.
        File saved = new File(CursorUtils.getCacheDir(), "mucangweizhang");
        navigate("mc-web://native/saveImage?callback=onSaved&data="
                + Uri.encode("data:image/png;base64," + Base64.getEncoder().encodeToString(PNG)));
        assertTrue(callback().getBooleanValue("data"));
        assertEquals(1, saved.listFiles().length);

        server = new StandInServer().start();
        server.route("/img/photo.png", new ServedFile(PNG));
        // A plain URL is downloaded from the server rather than decoded, and its answer comes
        // later, so waitForCallback polls for it.
        navigate("mc-web://native/saveImage?callback=onSaved&data=" + Uri.encode(server.baseUrl() + "/img/photo.png"));
        JSONObject downloaded = waitForCallback();
        assertTrue(downloaded.getBooleanValue("data"));
        assertEquals(2, saved.listFiles().length);
    }

    private void navigate(String url) {
        // true means the client took the mc-web URL itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
    }

    /**
     * pageUrl is the origin the prompt claims, which the info test varies. The answer is the
     * result's string, read after the call returns.
     */
    private String prompt(String pageUrl, String url) {
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(chrome.onJsPrompt(webView, pageUrl, "", url, result));
        return result.getStringResult();
    }

    private JSONObject callback() {
        // Idling first lets posted answers reach the web view. An empty string means no answer
        // yet, which fails the test.
        idle();
        String data = webView.getOneCallback();
        assertFalse("no callback", data.isEmpty());
        return JSON.parseObject(data);
    }

    /**
     * Works like callback but waits up to 200 tries, 100 ms apart (about 20 s), for answers that
     * come later, such as a download.
     */
    private JSONObject waitForCallback() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            String data = webView.getOneCallback();
            if (!data.isEmpty()) {
                return JSON.parseObject(data);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no callback");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
