/*
 * Drives registration, password recovery and the account-safety page screen by screen under
 * Robolectric against a StandInServer rule, reading SMS and captcha codes from AccountRoutes. Each
 * flow opens screens in a chain, from LoginLauncher or a button, builds each started screen with
 * startNext, waits for the server with waitUntil, and then hands results back child first with
 * returnResult. The tests end by checking the password the server stored and the phone of
 * AccountManager's user. calls counts requests by path, and type and text write and read view
 * text.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.AccountTesting;
import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.account.api.SmsApi;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.AccountRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static cn.callalin.android.account.AccountTesting.returnResult;
import static cn.callalin.android.core.config.CoreTesting.startNext;
import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering, a forgotten password and the account-safety page, each from its start against the
 * stand-in sign-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndPasswordTest {

    /**
     * setUp adds no account; each test makes the one it needs, by registering, by addAccount or by
     * SMS sign-up.
     */
    @Rule
    public final StandInServer server = new StandInServer();
    private AccountRoutes routes;
    private ActivityController<Activity> host;

    @Before
    public void setUp() throws Exception {
        routes = AccountRoutes.install(server);
        CoreTesting.setUp();
        // The bare activity each flow starts from and finally returns its result to.
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void register() throws Exception {
        // The bind launcher is called with check type FALSE and opens RegisterActivity.
        LoginLauncher.startBindForResult(host.get(), CheckType.FALSE, 5, "test");
        ActivityController<RegisterActivity> register = startNext(RegisterActivity.class);
        type(register.get(), R.id.username, "13800000002");
        type(register.get(), R.id.password, "secret2");
        register.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the SMS screen", AccountTesting::screenStarted);

        // The code comes with the answer (check type FALSE) and is filled in after its delay.
        ActivityController<ValidationActivity> validation = startNext(ValidationActivity.class);
        final ValidationActivity screen = validation.get();
        // The SMS screen shows the phone being registered, with its countdown already at 60
        // seconds.
        assertEquals("13800000002", text(screen, R.id.reg_username_show));
        assertEquals("60秒后重试", text(screen, R.id.btn_resend_show));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second on the main looper, code_input holds the last code the server sent.
        assertEquals(routes.lastSmsCode(), text(screen, R.id.code_input));
        screen.findViewById(R.id.btn_ok).performClick();
        waitUntil("the registration", screen::isFinishing);

        // Handed back in order, the SMS screen to register and then register to host; only after
        // that are the new user and the password the server stored checked.
        returnResult(validation, register);
        returnResult(register, host);
        assertEquals("13800000002", AccountManager.getInstance().getUser().getPhone());
        assertEquals("secret2", routes.account("13800000002").password);
    }

    @Test
    public void forgotPassword() throws Exception {
        // The account must exist on the server before the forgotten-password flow can reset it.
        routes.addAccount("13800000003", "forgotten");
        LoginLauncher.startForgotPasswordForResult(host.get(), 1026);
        ActivityController<ForgotPasswordActivity> forgot = startNext(ForgotPasswordActivity.class);
        final ForgotPasswordActivity screen = forgot.get();
        // The screen loads a captcha by itself when it opens, and this wait covers that first
        // request.
        waitUntil("the captcha", () -> screen.findViewById(R.id.captcha_view).getVisibility() == View.VISIBLE);
        type(screen, R.id.username, "13800000003");

        // A wrong captcha code loads a new captcha.
        type(screen, R.id.captcha_code, "wrong");
        screen.findViewById(R.id.btn_ok).performClick();
        // A wrong code must cause a second request-captcha call, counted by path, with the captcha
        // shown again.
        waitUntil("the new captcha", () -> calls("/forgot-password/request-captcha.htm") == 2
                && screen.findViewById(R.id.captcha_view).getVisibility() == View.VISIBLE);
        type(screen, R.id.captcha_code, routes.lastCaptchaCode());
        screen.findViewById(R.id.btn_ok).performClick();
        waitUntil("the SMS screen", AccountTesting::screenStarted);

        // Next come SMS validation and then SetPasswordActivity; each step waits until the next
        // screen is asked for.
        ActivityController<ValidationActivity> validation = startNext(ValidationActivity.class);
        type(validation.get(), R.id.code_input, routes.lastSmsCode());
        validation.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the password screen", AccountTesting::screenStarted);

        ActivityController<SetPasswordActivity> password = startNext(SetPasswordActivity.class);
        type(password.get(), R.id.password, "remembered");
        password.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the new password", password.get()::isFinishing);
        // Three results go back in the reverse order the screens opened; after them the server
        // holds the new password and the user is logged in.
        returnResult(password, validation);
        returnResult(validation, forgot);
        returnResult(forgot, host);
        assertEquals("remembered", routes.account("13800000003").password);
        assertEquals("13800000003", AccountManager.getInstance().getUser().getPhone());
    }

    @Test
    public void accountSafety() throws Exception {
        // A user signed up by SMS has no password yet.
        SmsApi smsApi = new SmsApi();
        // Signs up by SMS through the API: the code request gives an smsId, and logging in with it
        // and the server's last code creates the user.
        String smsId = smsApi.requestSmsCode("13800000004", "test").getSmsId();
        AccountFacade.setUser(smsApi.login(smsId, routes.lastSmsCode()));
        // The page is built straight from an intent; it shows the phone and the not-set text for
        // the password.
        ActivityController<AccountSafeActivity> safe = Robolectric.buildActivity(AccountSafeActivity.class,
                new Intent(host.get(), AccountSafeActivity.class)).setup();
        final AccountSafeActivity page = safe.get();
        assertEquals("13800000004", text(page, R.id.account_text));
        assertEquals("未设置", text(page, R.id.password_text));

        // Set a first password: verify the phone by SMS, then the password.
        page.findViewById(R.id.password).performClick();
        // With no password yet, the password row first leads to phone checking by SMS.
        ActivityController<ValidationActivity> verify = startNext(ValidationActivity.class);
        final Button resend = (Button) verify.get().findViewById(R.id.btn_resend_input);
        resend.performClick();
        // The code is typed only once the button is disabled with its 60-second countdown, so the
        // request has gone out.
        waitUntil("the code", () -> !resend.isEnabled() && "60秒后重试".equals(resend.getText().toString()));
        type(verify.get(), R.id.code_input, routes.lastSmsCode());
        verify.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the password screen", AccountTesting::screenStarted);
        ActivityController<SetPasswordActivity> first = startNext(SetPasswordActivity.class);
        type(first.get(), R.id.password, "firstpass");
        first.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the password", first.get()::isFinishing);
        returnResult(first, verify);
        returnResult(verify, safe);
        assertEquals("firstpass", routes.account("13800000004").password);
        // After both results come back, the same page object shows the set text.
        assertEquals("已设置", text(page, R.id.password_text));

        // Change it.
        page.findViewById(R.id.password).performClick();
        // Now that a password exists, the same row opens ChangePasswordActivity instead.
        ActivityController<ChangePasswordActivity> change = startNext(ChangePasswordActivity.class);
        type(change.get(), R.id.old_password, "firstpass");
        type(change.get(), R.id.new_password, "secondpass");
        change.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the change", change.get()::isFinishing);
        returnResult(change, safe);
        assertEquals("secondpass", routes.account("13800000004").password);

        // Change the phone: password, new phone and captcha, then the SMS to the new phone. The
        // page shows the new phone as soon as it is changed.
        page.findViewById(R.id.account).performClick();
        ActivityController<ChangePhoneActivity> phone = startNext(ChangePhoneActivity.class);
        final ChangePhoneActivity phoneScreen = phone.get();
        // The captcha appears after its first load; the password, the new phone and the captcha
        // code all go in one form.
        waitUntil("the captcha", () -> phoneScreen.findViewById(R.id.captcha_view).getVisibility() == View.VISIBLE);
        type(phoneScreen, R.id.password, "secondpass");
        type(phoneScreen, R.id.username, "13800000005");
        type(phoneScreen, R.id.captcha_code, routes.lastCaptchaCode());
        phoneScreen.findViewById(R.id.btn_ok).performClick();
        waitUntil("the SMS screen", AccountTesting::screenStarted);
        ActivityController<ValidationActivity> bind = startNext(ValidationActivity.class);
        type(bind.get(), R.id.code_input, routes.lastSmsCode());
        bind.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the new phone", bind.get()::isFinishing);
        // Checked before any result is returned: the page shows the new phone as soon as the
        // change succeeds.
        assertEquals("13800000005", text(page, R.id.account_text));
        returnResult(bind, phone);
        returnResult(phone, safe);
        assertEquals("13800000005", AccountManager.getInstance().getUser().getPhone());
        // The server account moves to the new phone and keeps the changed password.
        assertEquals("secondpass", routes.account("13800000005").password);
        assertFalse(page.isFinishing());
    }

    /**
     * Counts server calls whose path matches exactly; used to see that a captcha was loaded again.
     */
    private long calls(String path) {
        return server.calls().stream().filter(call -> call.path.equals(path)).count();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads a view's text; the id must name a TextView or a subclass, such as EditText or Button.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
