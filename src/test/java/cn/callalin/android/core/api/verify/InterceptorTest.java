/*
 * Exercises the response interceptors of the account clients against the local test server. Three
 * guarded routes answer with codes 50001 to 50003 and an action URL until VerifyRoutes marks the
 * caller's authToken verified. The SMS and Geetest actions start a verify screen while the request
 * is still open, and passing it replays the request; the dialog action fails the request at once
 * and only shows a screen. Pending carries each request through CallbackDispatcher and reports its
 * outcome through volatile fields the test polls, and login puts a chosen authToken in place
 * before each flow.
 */
package cn.callalin.android.core.api.verify;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.AccountManager;
import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.account.activity.PopupCaptchaActivity;
import cn.callalin.android.account.api.ApiClient;
import cn.callalin.android.account.api.ChangePasswordApi;
import cn.callalin.android.account.api.LoginApi;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.async.ApiCallback;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.verify.geetest.GeetestJsBridge;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.AccountRoutes;
import cn.callalin.android.stub.StandInServer;
import cn.callalin.android.stub.VerifyRoutes;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static cn.callalin.android.core.config.CoreTesting.startNext;
import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The response interceptors of the account clients: 403 logs out, 30000 pops up the captcha, and
 * 50000-59999 open the flow their error action names; a passed verification retries the request,
 * one left unpassed fails it.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptorTest {
    /**
     * Shared by the account route, the login helper and the login attempts, so the stored user's
     * phone matches the registered account.
     */
    private static final String MOBILE = "13800000003";

    @Rule
    public final StandInServer server = new StandInServer();
    /**
     * Kept to ask whether an authToken has been verified and to read the last SMS code sent.
     */
    private VerifyRoutes verify;

    @Before
    public void setUp() throws Exception {
        verify = VerifyRoutes.install(server);
        AccountRoutes.install(server).addAccount(MOBILE, "secret3");
        // a page the server guards with a verification of the caller's authToken
        server.route("/api/open/rank/sms.htm", guarded(50001,
                ErrorAction.VERIFY_SMS.url + "?retry=true&message=" + Uri.encode("请验证手机号"), "1.0"));
        // Unlike the notice route, the SMS and geetest actions carry retry=true, and these two
        // requests are the ones later replayed after a passed verification.
        server.route("/api/open/rank/geetest.htm", guarded(50002, ErrorAction.VERIFY_GEETEST.url + "?retry=true", "1.0"));
        // The notice action's query carries title, message and okButton, which the dialog screen
        // later shows; it has no retry flag.
        server.route("/api/open/rank/notice.htm", guarded(50003, ErrorAction.DIALOG_DEFAULT.url + "?title="
                + Uri.encode("提示") + "&message=" + Uri.encode("排行榜维护中") + "&okButton=" + Uri.encode("知道了"), "1.1"));
        CoreTesting.setUp();
        Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void forbiddenLogsOutAndCaptchaCodeOpensThePopup() throws Exception {
        // The change-password call with this token gets NOT_LOGGED_IN, and by the time the
        // exception reaches the test the stored user has been cleared.
        login("stale-token");
        try {
            new ChangePasswordApi().changePassword("secret3", "secret33");
            fail();
        } catch (ApiException e) {
            assertEquals(AccountRoutes.NOT_LOGGED_IN, e.getErrorCode());
        }
        assertNull(AccountManager.getInstance().getUser());

        // Four attempts: at i = 0, 1 and 2 the wrong password is refused; at i = 3 even the right
        // password is answered with NEED_CAPTCHA, which starts the captcha popup.
        for (int i = 0; i <= 3; i++) {
            try {
                new LoginApi().login(MOBILE, i < 3 ? "wrong" : "secret3", "test");
                fail();
            } catch (ApiException e) {
                assertEquals(i < 3 ? AccountRoutes.REFUSED : AccountRoutes.NEED_CAPTCHA, e.getErrorCode());
            }
        }
        // Building the next started activity as PopupCaptchaActivity proves the captcha code
        // launched it; its title confirms it is the image captcha.
        PopupCaptchaActivity popup = startNext(PopupCaptchaActivity.class).get();
        assertEquals("请输入图中的验证码", ((TextView) popup.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void errorActionsOpenTheirFlowsAndAPassedVerificationRetries() throws Exception {
        // token-sms is not verified yet, so both the cancelled request and the first try of the
        // next one get 50001.
        login("token-sms");
        // a verification left unpassed ends the waiting request with the server's error
        Pending cancelled = Pending.run("/api/open/rank/sms.htm");
        // The request runs through CallbackDispatcher, so the test polls until the SMS screen's
        // intent appears instead of expecting it at once.
        waitUntil("the SMS screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<SMSVerifyActivity> left = startNext(SMSVerifyActivity.class);
        left.get().findViewById(R.id.cancel).performClick();
        assertTrue(left.get().isFinishing());
        // The cancelled screen is taken through to destroyed, and only then does the test wait for
        // the pending request to end with the server's 50001 error.
        left.pause().stop().destroy();
        waitUntil("the failed call", () -> cancelled.done);
        assertEquals(50001, ((ApiException) cancelled.error).getErrorCode());

        Pending sms = Pending.run("/api/open/rank/sms.htm");
        waitUntil("the SMS screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final SMSVerifyActivity smsScreen = startNext(SMSVerifyActivity.class).get();
        assertEquals("请验证手机号", ((TextView) smsScreen.findViewById(R.id.message)).getText().toString());
        // The send button turns disabled once a code has gone out, after which VerifyRoutes holds
        // the code typed in next.
        waitUntil("the SMS code", () -> !smsScreen.sendSmsView.isEnabled());
        ((EditText) smsScreen.findViewById(R.id.code_input)).setText(verify.lastSmsCode());
        // Submitting the right code verifies token-sms, and the waiting request is sent again and
        // now gets verifiedToken back.
        smsScreen.findViewById(R.id.ok).performClick();
        waitUntil("the retried call", () -> sms.done);
        assertEquals("token-sms", sms.result.getData().getString("verifiedToken"));
        assertTrue(smsScreen.isFinishing());
        // Three calls: the cancelled request, the first try of this one, and its replay after
        // verification.
        assertEquals(3, calls("/api/open/rank/sms.htm"));

        login("token-geetest");
        Pending geetest = Pending.run("/api/open/rank/geetest.htm");
        waitUntil("the captcha screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final GeetestVerifyActivity captchaScreen = startNext(GeetestVerifyActivity.class).get();
        waitUntil("the captcha page", () -> captchaScreen.geetestDialog != null);
        // the page, as the web view gets it, reports ready and passes through its JS interface
        WebView page = ReflectionHelpers.getField(captchaScreen.geetestDialog, "webView");
        // Fetches the same page the web view was told to load and cuts out the text between
        // id="result"> and the next </script>, which the test passes back as the captcha result.
        String html = new OkHttpClient().newCall(new Request.Builder()
                .url(shadowOf(page).getLastLoadedUrl()).build()).execute().body().string();
        String result = html.substring(html.indexOf("id=\"result\">") + "id=\"result\">".length(), html.indexOf("</script>"));
        // The bridge the screen registered under JSInterface; calling it directly does what the
        // page's script would, first gtReady to show the dialog, then gtCallBack to pass it.
        GeetestJsBridge js = (GeetestJsBridge) shadowOf(page).getJavascriptInterface("JSInterface");
        js.gtReady();
        assertTrue(captchaScreen.geetestDialog.isShowing());
        js.gtCallBack("1", result, "");
        waitUntil("the retried call", () -> geetest.done);
        assertEquals("token-geetest", geetest.result.getData().getString("verifiedToken"));
        assertTrue(captchaScreen.isFinishing());

        login("token-notice");
        Pending notice = Pending.run("/api/open/rank/notice.htm");
        // The dialog action does not hold the request: it fails straight away with 50003, and the
        // dialog screen is built afterwards from the started intent.
        waitUntil("the failed call", () -> notice.done);
        assertEquals(50003, ((ApiException) notice.error).getErrorCode());
        ErrorDialogActivity dialog = startNext(ErrorDialogActivity.class).get();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("排行榜维护中", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(dialog.isFinishing());
        // A single call to the notice route shows this action never replays the request.
        assertEquals(1, calls("/api/open/rank/notice.htm"));
    }

    /**
     * Returns verifiedToken for a verified authToken, otherwise throws ApiError with the given
     * code and a data object holding the action URL and minVersion for the client's interceptors
     * to act on.
     */
    private StandInServer.Handler guarded(final int errorCode, final String action, final String minVersion) {
        return call -> {
            String authToken = call.param("authToken");
            if (verify.isVerified(authToken)) {
                JSONObject data = new JSONObject();
                data.put("verifiedToken", authToken);
                return data;
            }
            JSONObject data = new JSONObject();
            data.put("action", action);
            data.put("minVersion", minVersion);
            throw new StandInServer.ApiError(errorCode, "需要验证", data);
        };
    }

    /**
     * Puts a user straight into AccountFacade without the login route, so each flow starts with
     * its own authToken; the assertion checks AccountManager sees that user.
     */
    private static void login(String authToken) {
        AuthUser user = new AuthUser();
        user.setAuthToken(authToken);
        user.setPhone(MOBILE);
        user.setValidDuration(60000);
        AccountFacade.setUser(user);
        assertNotNull(AccountManager.getInstance().getUser());
    }

    /**
     * Counts every recorded call to one path, replays included.
     */
    private long calls(String path) {
        return server.calls().stream().filter(call -> path.equals(call.path)).count();
    }

    /**
     * A GET of the account client run the way the app runs its calls.
     */
    static final class Pending implements ApiCallback<ApiResponse> {
        /**
         * Sent through ApiClient.httpGet; the guarded routes read the logged-in user's authToken
         * from that call and echo it back as verifiedToken once verified.
         */
        final String path;
        /**
         * Written on the callback side and read by the test's polling, hence volatile; the test
         * waits on done and only then reads result or error.
         */
        volatile ApiResponse result;
        volatile Exception error;
        volatile boolean done;

        private Pending(String path) {
            this.path = path;
        }

        static Pending run(String path) {
            Pending pending = new Pending(path);
            // run returns without waiting for the response, so the test can drive the verify
            // screen while the call is still open.
            CallbackDispatcher.execute(pending);
            return pending;
        }

        @Override
        public ApiResponse request() {
            return new ApiClient().httpGet(path);
        }

        @Override
        public void onSuccess(ApiResponse response) {
            result = response;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }

        @Override
        public void onEnd() {
            done = true;
        }
    }
}
