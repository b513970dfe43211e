/*
 * Drives AccountManager end to end under Robolectric against a StandInServer that holds one
 * account. Each test starts a fresh server and registers one callback and two broadcast receivers,
 * all adding to the shared events list, then waits on that list until the expected events arrive.
 * The tests cover logout by an explicit call and by a 403 answer, a login cancelled by leaving
 * LoginActivity, a saved session read back by a new AccountManager until its expiry passes, a
 * token taken from the older preferences file, and the web page's user/ calls made through prompts
 * and URL loads. logIn is the usual first step and clears events, so later counts start from zero.
 */
package cn.callalin.android.account;

import cn.callalin.android.core.config.CoreTesting;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.callalin.android.account.activity.LoginActivity;
import cn.callalin.android.account.activity.RegisterActivity;
import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.ChangePasswordApi;
import cn.callalin.android.account.api.LoginApi;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.callback.AccountCallback;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.params.CommonParams;
import cn.callalin.android.core.ui.CallalinWebView;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.AccountRoutes;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static cn.callalin.android.account.AccountTesting.returnResult;
import static cn.callalin.android.core.config.CoreTesting.startNext;
import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account state: logout, a cancelled login, the saved session across a restart, and the web
 * page's user/* protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /**
     * The one account setUp adds to the server; logIn and the web login both sign in with it using
     * secret11.
     */
    private static final String MOBILE = "13800000011";

    /**
     * Replaced inside logoutAlsoOnErrorCode403, so tearDown stops whichever server is current at
     * the end.
     */
    private StandInServer server;
    private AccountRoutes routes;
    /**
     * Written by both the callback and the two receivers, so one wait on its size covers a
     * callback and a broadcast together.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Records login, logout and cancel only; update and refresh add nothing, so they never change
     * the counts the tests wait on.
     */
    private final AccountCallback listener = new AccountCallback() {
        @Override
        public void onLogin(AuthUser authUser) {
            events.add("onLogin");
        }

        @Override
        public void onLogout(AuthUser authUser) {
            // Adds the phone of the user who left, so a test can check that the logout was for
            // MOBILE.
            events.add("onLogout " + authUser.getPhone());
        }

        @Override
        public void onUpdate(AuthUser authUser) {
        }

        @Override
        public void onRefresh(AuthUser authUser) {
        }

        @Override
        public void onCancel() {
            events.add("onCancel");
        }
    };

    /**
     * The server must be running and hold the account before any call, and the listener and
     * receivers are in place before a test acts, so no event comes too early to be recorded.
     */
    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // install returns the routes object through which accounts are added to this server.
        routes = AccountRoutes.install(server);
        server.start();
        CoreTesting.setUp();
        routes.addAccount(MOBILE, "secret11");
        AccountManager.getInstance().addListener(listener);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Removes the package prefix, so the list holds short names such as ACTION_LOGOUT
                // next to the callback entries.
                events.add(intent.getAction().replace("cn.callalin.android.account.", ""));
            }
        }, new IntentFilter("cn.callalin.android.account.ACTION_LOGOUT"));
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction().replace("cn.callalin.android.account.", ""));
            }
        }, new IntentFilter("cn.callalin.android.account.ACTION_LOGIN_CANCELED"));
    }

    @After
    public void tearDown() {
        // Stops the current server, which after the 403 test is the second one started there.
        server.stop();
    }

    /**
     * Logs in through LoginApi rather than the screens and hands the user to AccountFacade;
     * waiting for onLogin before clearing events means every later wait counts only the events
     * that follow.
     */
    private void logIn() throws Exception {
        AccountFacade.setUser(new LoginApi().login(MOBILE, "secret11", "test"));
        waitUntil("the login", () -> events.contains("onLogin"));
        events.clear();
    }

    @Test
    public void logoutAlsoOnErrorCode403() throws Exception {
        logIn();
        AccountManager.getInstance().logout();
        // An explicit logout gives exactly two events, the onLogout callback and the ACTION_LOGOUT
        // broadcast.
        waitUntil("the logout", () -> events.size() == 2);
        assertTrue(events.contains("onLogout " + MOBILE));
        assertTrue(events.contains("ACTION_LOGOUT"));
        assertNull(AccountManager.getInstance().getUser());
        // Logout must empty the token saved in _am_am_.db and remove authToken from the default
        // request parameters.
        assertEquals("", prefs().getString("authToken", ""));
        assertFalse(CommonParams.defaultParams().containsKey("authToken"));

        // The server no longer knows the session (it restarted): its 403 logs the app out.
        logIn();
        // A new server has no record of the token issued by the old one, while the app still sends
        // that token.
        server.stop();
        server = new StandInServer();
        AccountRoutes.install(server).addAccount(MOBILE, "secret11");
        server.start();
        try {
            // Expected to throw; fail is reached only if the new server accepts the old token.
            new ChangePasswordApi().changePassword("secret11", "another");
            fail("refused");
        } catch (ApiException e) {
            assertEquals(403, e.getErrorCode());
        }
        // With no logout call here, the 403 by itself must again give the callback and the
        // broadcast.
        waitUntil("the logout", () -> events.size() == 2);
        assertNull(AccountManager.getInstance().getUser());
        assertEquals("", prefs().getString("authToken", ""));
    }

    @Test
    public void leavingTheLoginScreenCancelsTheLogin() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.getInstance().login(host, CheckType.FALSE, 7, "test");
        // A bare host activity starts the login, and the LoginActivity it asked for is then built.
        ActivityController<LoginActivity> login = startNext(LoginActivity.class);
        login.get().onBackPressed();
        assertTrue(login.get().isFinishing());
        // The cancel is waited for only after the screen has run through to destroy, as it would
        // after back on a device.
        login.pause().stop().destroy();
        waitUntil("the cancel", () -> events.size() == 2);
        assertTrue(events.contains("onCancel"));
        assertTrue(events.contains("ACTION_LOGIN_CANCELED"));
    }

    @Test
    public void savedUserSurvivesARestartUntilItExpires() throws Exception {
        logIn();
        // The token from the first login is the one a fresh manager must read back.
        String authToken = AccountManager.getInstance().getUser().getAuthToken();
        // A second AccountManager, separate from getInstance, plays the app after a restart;
        // initialize reads the saved user.
        AccountManager restarted = new AccountManager();
        restarted.initialize();
        assertEquals(authToken, restarted.getUser().getAuthToken());
        assertEquals(MOBILE, restarted.getUser().getPhone());

        // Setting expiredTime one millisecond in the past makes the saved session stale; commit
        // writes it before the next initialize reads it.
        prefs().edit().putLong("expiredTime", System.currentTimeMillis() - 1).commit();
        restarted = new AccountManager();
        restarted.initialize();
        assertNull(restarted.getUser());
    }

    @Test
    public void userFromTheOldStoreStaysLoggedOutAfterARestart() {
        // Only accessToken is written to the older _AuthManager.db file, and initialize is
        // expected to take it as the user's auth token.
        RuntimeEnvironment.getApplication().getSharedPreferences("_AuthManager.db", Context.MODE_PRIVATE)
                .edit().putString("accessToken", "old-token").commit();
        AccountManager migrated = new AccountManager();
        migrated.initialize();
        assertEquals("old-token", migrated.getUser().getAuthToken());
        migrated.logout();

        // After logout the old file must not bring the user back, so a second restart finds no
        // user.
        AccountManager restarted = new AccountManager();
        restarted.initialize();
        assertNull(restarted.getUser());
    }

    @Test
    public void webPageUserProtocol() throws Exception {
        // HTML5WebView2 loads the page given by INTENT_BASE_URL; the same address is the one the
        // prompt helper reports.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class);
        intent.putExtra(HTML5WebView2.INTENT_BASE_URL, "https://alpha.example/user.html");
        ActivityController<HTML5WebView2> page = Robolectric.buildActivity(HTML5WebView2.class, intent).setup();
        CallalinWebView webView = (CallalinWebView) page.get().findViewById(R.id.web_view);
        // The clients the activity set on the web view; the test calls them directly in place of
        // page script.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // Before any login, user/get answers with success false.
        assertFalse(JSON.parseObject(prompt(chrome, webView, "mc-web://user/get")).getBooleanValue("success"));

        // user/login: the login screen, then the page's callback gets the user.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mc-web://user/login?callback=onLogin&from=web"));
        // Loading the login URL is consumed and opens LoginActivity; filling both fields and
        // pressing OK logs in through the server.
        ActivityController<LoginActivity> login = startNext(LoginActivity.class);
        ((EditText) login.get().findViewById(R.id.username)).setText(MOBILE);
        ((EditText) login.get().findViewById(R.id.password)).setText("secret11");
        login.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the login", login.get()::isFinishing);
        // Handing the login result to the page makes it load a javascript: URL that calls onLogin,
        // the callback named in the URL.
        returnResult(login, page);
        assertEquals("javascript:onLogin(window.callalinWebView.getCallalinWebViewCallbackData())",
                shadowOf(webView).getLastLoadedUrl());
        // getOneCallback returns the JSON the page would read: success, with the logged-in phone
        // under data.
        JSONObject answer = JSON.parseObject(webView.getOneCallback());
        assertTrue(answer.getBooleanValue("success"));
        assertEquals(MOBILE, answer.getJSONObject("data").getString("phone"));
        // user/get now returns the manager's current auth token.
        JSONObject got = JSON.parseObject(prompt(chrome, webView, "mc-web://user/get"));
        assertEquals(AccountManager.getInstance().getUser().getAuthToken(), got.getJSONObject("data").getString("authToken"));

        // user/logout
        assertTrue(client.shouldOverrideUrlLoading(webView, "mc-web://user/logout"));
        // user/logout takes effect at once, with no screen shown.
        assertNull(AccountManager.getInstance().getUser());

        // user/register: registration and its SMS, then the page's callback gets the new user.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mc-web://user/register?callback=onRegister"));
        ActivityController<RegisterActivity> register = startNext(RegisterActivity.class);
        ((EditText) register.get().findViewById(R.id.username)).setText("13800000012");
        ((EditText) register.get().findViewById(R.id.password)).setText("secret12");
        register.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the SMS screen", AccountTesting::screenStarted);
        ActivityController<ValidationActivity> validation = startNext(ValidationActivity.class);
        // One second on the main looper lets the SMS code arrive before OK is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        validation.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the registration", validation.get()::isFinishing);
        // Results go back child first: validation to register, then register to the page, which
        // answers onRegister with the new phone.
        returnResult(validation, register);
        returnResult(register, page);
        answer = JSON.parseObject(webView.getOneCallback());
        assertTrue(answer.getBooleanValue("success"));
        assertEquals("13800000012", answer.getJSONObject("data").getString("phone"));
    }

    /**
     * Plays a page prompt: the prompt text carries the mc-web call, and the result's receiver
     * copies the confirmed string into a one-slot array, which a lambda can write where it could
     * not assign a local; null comes back if nothing is confirmed.
     */
    private static String prompt(WebChromeClient chrome, CallalinWebView webView, String call) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        assertTrue(chrome.onJsPrompt(webView, "https://alpha.example/user.html", "", call, result));
        return answer[0];
    }

    /**
     * The preferences file holding the saved session, read to check authToken and expiredTime.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("_am_am_.db", Context.MODE_PRIVATE);
    }
}
