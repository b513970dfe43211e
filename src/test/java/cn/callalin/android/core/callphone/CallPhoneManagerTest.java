package cn.callalin.android.core.callphone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.core.ui.CallalinWebView;
import cn.callalin.android.framework.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallPhoneManagerTest {

    @Test
    public void phoneLinkAsksForConfirmationThenDials() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class);
        intent.putExtra(HTML5WebView2.INTENT_BASE_URL, "https://other.test/shop.html");
        HTML5WebView2 page = Robolectric.buildActivity(HTML5WebView2.class, intent).setup().get();
        CallalinWebView webView = (CallalinWebView) page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // cancelled: nothing is dialled
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:010-12345678"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The hyphen is removed: tel:010-12345678 is shown as 01012345678, the same digits later
        // put into the dial intent.
        assertEquals("拨打电话：01012345678", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets anything the click posted take effect, so a dial intent
        // started by cancelling would show up in the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());

        // confirmed: the dialer opens with the number
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:010-12345678"));
        // The second link shows a new dialog, so the latest one is fetched again before pressing
        // its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:01012345678"), dial.getData());

        // the page's system/call with a title lists the numbers; a tap dials that one
        assertTrue(client.shouldOverrideUrlLoading(webView, "mc-web://system/call?title=" + Uri.encode("客服")
                + "&phone=" + Uri.encode("{\"售后\":\"400-800-1234\"}")));
        // The list dialog appears only once the main looper has run, so it is read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        ViewGroup numbers = (ViewGroup) list.findViewById(R.id.call_phone_main);
        // The map has one entry, so the first row is 400-800-1234, dialled as tel:4008001234 with
        // the hyphens removed.
        numbers.getChildAt(0).performClick();
        dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4008001234"), dial.getData());
        assertTrue(!list.isShowing());
    }
}
