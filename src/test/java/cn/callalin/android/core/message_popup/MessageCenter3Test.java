/*
 * Drives MessageCenter3.showPopup under Robolectric from start to close. The popup's WebView loads
 * the given URL while the dialog stays hidden. The page-finished event runs the message's onload
 * action, which shows the dialog. The page then talks to the app through prompt() calls that carry
 * callalin protocol URLs. The list call answers with a javascript: URL whose argument holds a
 * uuid, and the chrome client hands back the stored message list for that uuid. waitFor idles the
 * main looper with real sleeps between checks, for answers that are not ready after a single idle.
 */
package cn.callalin.android.core.message_popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenter3Test {
    /**
     * Serves both as the page the popup must load unchanged, query included, and as the origin
     * every prompt claims to come from.
     */
    private static final String URL = "https://alpha.example/msg/popup.html?shareKey=k1";

    @Test
    public void popupShowsThePageAndClosesOnItsProtocolCall() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The single action's onload value "show" is what the page-finished step below is expected
        // to turn into a visible dialog.
        String json = "{\"nid\":\"n1\",\"title\":\"活动\",\"actions\":[{\"url\":\"msg/popup\",\"onload\":\"show\"}]}";
        Dialog popup = new MessageCenter3(activity).showPopup(URL, json);
        WebView webView = findWebView(popup.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        // Loading alone must not show the dialog; only the finished-page callback does.
        assertFalse(popup.isShowing());

        // the page finishes loading: its action shows the popup, which marks the message shown
        shadow.getWebViewClient().onPageFinished(webView, URL);
        // Idling runs whatever the page-finished handling posted to the main looper, before
        // visibility is checked.
        idle();
        assertTrue(popup.isShowing());

        // the page lists the message box through the applet protocol
        prompt(webView, "callalin://box/applet/msgbox/message/list?pageindex=1&pagesize=10&callback=onList");
        // The reply is a call of the named callback, e.g. javascript:onList({...}). It can come
        // later, so the last loaded URL is polled until it has that prefix.
        String script = waitFor(() -> shadow.getLastLoadedUrl().startsWith("javascript:onList(")
                ? shadow.getLastLoadedUrl() : null);
        // Cuts off the "javascript:onList(" prefix and the final ")" to leave the JSON argument,
        // whose uuid keys the list the chrome client holds.
        String uuid = JSON.parseObject(script.substring("javascript:onList(".length(), script.length() - 1)).getString("uuid");
        MessagePopupChromeClient chrome = (MessagePopupChromeClient) shadow.getWebChromeClient();
        JSONArray messages = JSON.parseArray(chrome.getContext(uuid));
        JSONObject message = messages.getJSONObject(0);
        assertEquals("n1", message.getString("nid"));
        // shown true and showCount 1 confirm that showing the popup recorded exactly one display
        // of n1.
        assertTrue(message.getBooleanValue("shown"));
        assertEquals(1, message.getIntValue("showCount"));

        prompt(webView, "callalin://applet/close");
        // The supplier returns null while the dialog still shows, because waitFor treats null as
        // "not yet".
        assertEquals(Boolean.TRUE, waitFor(() -> popup.isShowing() ? null : Boolean.TRUE));
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null if the tree
     * has none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Calls onJsPrompt the way a page's prompt() would, with an empty message and the protocol URL
     * as the default value. Asserting true checks that the client took the call; the result's
     * receiver ignores the answer.
     */
    private static void prompt(WebView webView, String url) {
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, URL, "", url, result));
    }

    /**
     * Makes up to 200 tries, 100 ms of real sleep apart, about 20 s in all. Each try idles the
     * main looper and then checks; the first non-null value ends the wait, otherwise it throws
     * AssertionError.
     */
    private static <T> T waitFor(java.util.function.Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            T value = check.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
