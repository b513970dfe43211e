/*
 * Runs each sign-in path of the account screens end to end under Robolectric against a
 * StandInServer rule with one account, MOBILE with secret1. Each test opens a screen from a bare
 * host activity, fills its fields, presses its buttons, waits with waitUntil for the server round
 * trip, and hands the result back with AccountTesting.returnResult. The checks look at
 * AccountManager's user, the saved preferences, the default request parameters, broadcasts caught
 * by record, and what AccountRoutes saw: bindings, SMS and captcha codes, and SSO tokens.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.AccountTesting;
import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.callback.AccountCallback;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.api.params.CommonParams;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.AccountRoutes;
import cn.callalin.android.stub.StandInServer;
import cn.sharesdk.tencent.qzone.QZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static cn.callalin.android.core.config.CoreTesting.startNext;
import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in jobs, each from its start against the stand-in sign-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The account setUp adds, with password secret1, used by the password, SMS, SSO and captcha
     * tests.
     */
    private static final String MOBILE = "13800000001";

    /**
     * A JUnit rule, so the server's life around each test comes from the rule and there is no
     * tearDown here.
     */
    @Rule
    public final StandInServer server = new StandInServer();
    private AccountRoutes routes;
    /**
     * A plain activity set up to resumed; it plays the caller that starts each sign-in for a
     * result.
     */
    private ActivityController<Activity> host;
    private AccountCallback listener;

    @Before
    public void setUp() throws Exception {
        routes = AccountRoutes.install(server);
        CoreTesting.setUp();
        routes.addAccount(MOBILE, "secret1");
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void passwordLogin() throws Exception {
        // Registered before the login, so the ACTION_LOGINED broadcast cannot come before anything
        // is listening.
        final List<String> broadcasts = record("cn.callalin.android.account.ACTION_LOGINED");
        final List<AuthUser> logins = new ArrayList<>();
        // A field: AccountManager holds its listeners weakly.
        listener = new RecordingCallback(logins);
        AccountManager.getInstance().addListener(listener);

        // Asks for a password login from the host; the login screen it starts is then built.
        AccountManager.getInstance().login(host.get(), CheckType.FALSE, 7, "test");
        ActivityController<LoginActivity> login = startNext(LoginActivity.class);
        final LoginActivity screen = login.get();
        ((EditText) screen.findViewById(R.id.username)).setText(MOBILE);
        ((EditText) screen.findViewById(R.id.password)).setText("wrong");
        screen.findViewById(R.id.btn_ok).performClick();
        // A wrong password must show the refusal toast, keep the screen open and leave no user.
        waitUntil("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(AccountManager.getInstance().getUser());

        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        screen.findViewById(R.id.btn_ok).performClick();
        // The wait needs the screen finishing, the callback and the broadcast all together, so
        // their order does not matter.
        waitUntil("the login", () -> screen.isFinishing() && !logins.isEmpty() && !broadcasts.isEmpty());

        AuthUser user = AccountManager.getInstance().getUser();
        assertEquals(MOBILE, user.getPhone());
        assertEquals(user.getAuthToken(), logins.get(0).getAuthToken());
        // The session is saved in _am_am_.db with an expiry still in the future, and the token
        // joins the default parameters of later requests.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("_am_am_.db", Context.MODE_PRIVATE);
        assertEquals(user.getAuthToken(), prefs.getString("authToken", null));
        assertTrue(prefs.getLong("expiredTime", 0) > System.currentTimeMillis());
        assertEquals(user.getAuthToken(), CommonParams.defaultParams().get("authToken"));
        // Ends the flow as on a device, checking RESULT_OK and handing it to the host.
        AccountTesting.returnResult(login, host);
    }

    @Test
    public void smsCodeLogin() throws Exception {
        // LoginSmsActivity: a code with a countdown, then the login.
        Intent intent = new Intent(host.get(), LoginSmsActivity.class).putExtra("__from__", "test");
        // Started straight from the host, not through AccountManager.login.
        host.get().startActivityForResult(intent, 8);
        ActivityController<LoginSmsActivity> sms = startNext(LoginSmsActivity.class);
        smsLoginOn(sms.get());
        AccountTesting.returnResult(sms, host);

        // LoginMultiDefaultSmsActivity: the same, and a login that succeeded is not cancelled.
        AccountManager.getInstance().logout();
        // The logout above means the second screen must make a fresh login; this receiver, added
        // after that logout, must stay empty because the login succeeds.
        final List<String> cancels = record("cn.callalin.android.account.ACTION_LOGIN_CANCELED");
        host.get().startActivityForResult(new Intent(host.get(), LoginMultiDefaultSmsActivity.class), 9);
        ActivityController<LoginMultiDefaultSmsActivity> multi = startNext(LoginMultiDefaultSmsActivity.class);
        smsLoginOn(multi.get());
        AccountTesting.returnResult(multi, host);
        assertTrue(cancels.isEmpty());
    }

    /**
     * Shared by both SMS screens, which use the same view ids. Requesting a code disables resend
     * and starts a countdown at 60; one second on the looper makes it 59. The last code the server
     * sent is then typed, and OK must finish the screen with MOBILE logged in.
     */
    private void smsLoginOn(final Activity screen) throws Exception {
        ((EditText) screen.findViewById(R.id.username_input)).setText(MOBILE);
        final Button resend = (Button) screen.findViewById(R.id.btn_resend_input);
        resend.performClick();
        waitUntil("the code", () -> "60秒后重试".equals(resend.getText().toString()));
        assertFalse(resend.isEnabled());
        // idleFor advances the looper's clock, so the countdown ticks without a real one-second
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重试", resend.getText().toString());

        ((EditText) screen.findViewById(R.id.code_input)).setText(routes.lastSmsCode());
        screen.findViewById(R.id.btn_ok).performClick();
        waitUntil("the login", screen::isFinishing);
        assertEquals(MOBILE, AccountManager.getInstance().getUser().getPhone());
    }

    @Test
    public void qqLogin() throws Exception {
        // Not bound yet: a phone is bound on ValidationActivity, then the user is logged in.
        AccountManager.getInstance().login(host.get(), CheckType.FALSE, 7, "test");
        // The login screen's QQ button; with no binding yet for this QQ user, ValidationActivity
        // opens to bind a phone.
        ActivityController<LoginActivity> login = startNext(LoginActivity.class);
        login.get().findViewById(R.id.login_qq).performClick();
        waitUntil("the bind screen", AccountTesting::screenStarted);
        ActivityController<ValidationActivity> bind = startNext(ValidationActivity.class);
        final ValidationActivity validation = bind.get();
        ((EditText) validation.findViewById(R.id.username_input)).setText("13800000009");
        validation.findViewById(R.id.btn_resend_input).performClick();
        final EditText code = (EditText) validation.findViewById(R.id.code_input);
        // The code field fills itself after a delay, so each check advances the looper by 200 ms
        // until text is there.
        waitUntil("the code", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return code.length() > 0;
        });
        validation.findViewById(R.id.btn_ok).performClick();
        waitUntil("the bind", validation::isFinishing);
        // The bind result goes back to the login screen, which must then finish with the new phone
        // logged in.
        AccountTesting.returnResult(bind, login);
        assertTrue(login.get().isFinishing());
        assertEquals("13800000009", AccountManager.getInstance().getUser().getPhone());
        // The openId comes from the QZone platform's stored user; the server must list it,
        // prefixed qq-space:, among the account's binds.
        String openId = new QZone(RuntimeEnvironment.getApplication()).getDb().getUserId();
        assertTrue(routes.account("13800000009").binds.contains("qq-space:" + openId));
        AccountTesting.returnResult(login, host);

        // Bound now: the same QQ user is logged in at once and the login screen closes.
        AccountManager.getInstance().login(host.get(), CheckType.FALSE, 7, "test");
        ActivityController<LoginActivity> again = startNext(LoginActivity.class);
        again.get().findViewById(R.id.login_qq).performClick();
        // This time there is no bind screen: pressing QQ alone finishes the login screen.
        waitUntil("the login", again.get()::isFinishing);
        assertEquals("13800000009", AccountManager.getInstance().getUser().getPhone());
        AccountTesting.returnResult(again, host);
    }

    @Test
    public void ssoLoginReturnsTheSsoToken() throws Exception {
        host.get().startActivityForResult(new Intent(host.get(), LoginSSOActivity.class), 10);
        ActivityController<LoginSSOActivity> sso = startNext(LoginSSOActivity.class);
        final LoginSSOActivity screen = sso.get();
        ((EditText) screen.findViewById(R.id.username)).setText(MOBILE);
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        screen.findViewById(R.id.remember_username).performClick();
        screen.findViewById(R.id.remember_password).performClick();
        // Both remember boxes are ticked first; a right password leads to the second step, shown
        // by step2_panel, for an SMS code.
        screen.findViewById(R.id.btn_ok).performClick();
        waitUntil("the code step", () -> screen.findViewById(R.id.step2_panel).getVisibility() == View.VISIBLE);

        ((EditText) screen.findViewById(R.id.code_input)).setText(routes.lastSmsCode());
        screen.findViewById(R.id.btn_ok).performClick();
        waitUntil("the login", screen::isFinishing);
        // The result carries __sso_token__, which the server maps back to MOBILE; the SSO login
        // leaves the app's own user unset.
        assertEquals(MOBILE, routes.ssoTokenOwner(shadowOf(screen).getResultIntent().getStringExtra("__sso_token__")));
        assertNull(AccountManager.getInstance().getUser());
        AccountTesting.returnResult(sso, host);

        // the remembered username and password fill the next SSO screen
        LoginSSOActivity next = Robolectric.buildActivity(LoginSSOActivity.class).setup().get();
        // A new SSO screen built afterwards fills its fields with the remembered username and
        // password.
        assertEquals(MOBILE, ((EditText) next.findViewById(R.id.username)).getText().toString());
        assertEquals("secret1", ((EditText) next.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void captchaPopupWithoutACaptchaCloses() {
        // Opened with nothing in its intent, the popup shows an error toast and finishes at once.
        PopupCaptchaActivity popup = Robolectric.buildActivity(PopupCaptchaActivity.class).setup().get();
        assertEquals("非法的验证码弹框请求", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void captchaPopupOnErrorCode30000() throws Exception {
        AccountManager.getInstance().login(host.get(), CheckType.FALSE, 7, "test");
        ActivityController<LoginActivity> login = startNext(LoginActivity.class);
        final LoginActivity screen = login.get();
        ((EditText) screen.findViewById(R.id.username)).setText(MOBILE);
        // Three wrong passwords, each awaited by both its server call and its toast, so the counts
        // stay in step; i is copied to calls because the lambda needs an effectively final value.
        for (int i = 1; i <= 3; i++) {
            ((EditText) screen.findViewById(R.id.password)).setText("wrong" + i);
            screen.findViewById(R.id.btn_ok).performClick();
            final int calls = i;
            waitUntil("refusal " + i, () -> server.calls().size() == calls && ShadowToast.shownToastCount() == calls);
        }
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        screen.findViewById(R.id.btn_ok).performClick();
        // After three refusals the right password does not log in; PopupCaptchaActivity is opened
        // instead.
        waitUntil("the captcha", AccountTesting::screenStarted);
        ActivityController<PopupCaptchaActivity> popup = startNext(PopupCaptchaActivity.class);
        final PopupCaptchaActivity captcha = popup.get();
        final TextView title = (TextView) captcha.findViewById(R.id.title);
        assertEquals("请输入图中的验证码", title.getText().toString());

        // A wrong code loads a new captcha under the server's message.
        ((EditText) captcha.findViewById(R.id.captcha_input)).setText("wrong");
        captcha.findViewById(R.id.btn_ok).performClick();
        // A wrong code keeps the popup open and puts the server's message in the title.
        waitUntil("the new captcha", () -> "验证码错误，请重新输入".equals(title.getText().toString()));
        assertFalse(captcha.isFinishing());

        ((EditText) captcha.findViewById(R.id.captcha_input)).setText(routes.lastCaptchaCode());
        captcha.findViewById(R.id.btn_ok).performClick();
        waitUntil("the passed captcha", captcha::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(captcha).getResultCode());
        // A passed captcha returns RESULT_OK with a __captcha_token_ extra; the popup is then torn
        // down directly, without returnResult.
        assertNotNull(shadowOf(captcha).getResultIntent().getStringExtra("__captcha_token_"));
        popup.pause().stop().destroy();

        // The retried login goes through.
        screen.findViewById(R.id.btn_ok).performClick();
        // Pressing OK again with the same fields must now log in.
        waitUntil("the login", screen::isFinishing);
        assertEquals(MOBILE, AccountManager.getInstance().getUser().getPhone());
    }

    /**
     * Registers a receiver for one action on the application and returns the live list it adds to;
     * nothing unregisters it here.
     */
    private static List<String> record(String action) {
        final List<String> actions = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter(action));
        return actions;
    }

    /**
     * Keeps the users from onLogin, in order; every other callback does nothing.
     */
    static class RecordingCallback implements AccountCallback {
        final List<AuthUser> logins;

        RecordingCallback(List<AuthUser> logins) {
            this.logins = logins;
        }

        @Override
        public void onLogin(AuthUser authUser) {
            logins.add(authUser);
        }

        @Override
        public void onLogout(AuthUser authUser) {
        }

        @Override
        public void onUpdate(AuthUser authUser) {
        }

        @Override
        public void onRefresh(AuthUser authUser) {
        }

        @Override
        public void onCancel() {
        }
    }
}
