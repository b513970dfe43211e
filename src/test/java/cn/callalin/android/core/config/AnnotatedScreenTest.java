package cn.callalin.android.core.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.account.activity.LoginLauncher;
import cn.callalin.android.account.activity.LoginSSOActivity;
import cn.callalin.android.account.activity.RegisterActivity;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.core.protocol.ProtocolUtils;
import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.framework.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * StatusBarActivity runs the annotations of the screens: the register screen (content view, views,
 * system service, clicks, AfterViews), views named after their fields (SSO login) and the web
 * screen (extras read in AfterViews).
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotatedScreenTest {

    @Test
    public void screensGetViewsServicesClicksExtrasAndAfterViews() throws Exception {
        CoreTesting.setUp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginLauncher.startBindForResult(host, CheckType.FALSE, 1, "test");
        RegisterActivity register = CoreTesting.startNext(RegisterActivity.class).get();

        assertEquals("注册", ((TextView) register.findViewById(R.id.title_bar_center)).getText().toString());
        // the delayed keyboard request goes through the injected InputMethodManager
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        InputMethodManager imm = (InputMethodManager) register.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        EditText username = (EditText) register.findViewById(R.id.username);
        username.setText("13800000009");
        register.findViewById(R.id.username_clear).performClick();
        assertEquals("", username.getText().toString());
        register.findViewById(R.id.password_eye).performClick();
        assertTrue(register.findViewById(R.id.eye_image).isSelected());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) register.findViewById(R.id.password)).getInputType());

        // a field without a resName gets the view named after it in snake_case
        LoginSSOActivity sso = Robolectric.buildActivity(LoginSSOActivity.class,
                new Intent(host, LoginSSOActivity.class)).setup().get();
        assertSame(sso.findViewById(R.id.step1_panel), ReflectionHelpers.getField(sso, "step1Panel"));
        assertSame(sso.findViewById(R.id.remember_username), ReflectionHelpers.getField(sso, "rememberUsername"));

        // no extras: the fields keep their defaults (open_async true shows the page at once)
        register.findViewById(R.id.reg_agreement).performClick();
        HTML5WebView2 agreement = CoreTesting.startNext(HTML5WebView2.class).get();
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.root).getVisibility());

        // a page opens another with a title and async=false, which arrive as extras
        ProtocolRequest request = new ProtocolRequest();
        request.setCall(Uri.parse("mc-web://web/open?url=" + Uri.encode("https://alpha.example/terms.html")
                + "&title=" + Uri.encode("用户协议") + "&async=false"), "file:///android_asset/account__agreement.html");
        ProtocolUtils.openWebPage(request);
        HTML5WebView2 page = CoreTesting.startNext(HTML5WebView2.class).get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.root).getVisibility());
    }
}
