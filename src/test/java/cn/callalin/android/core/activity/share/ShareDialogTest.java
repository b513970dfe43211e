/*
 * Drives a web page's share sheet end to end. The page is opened with shareKey, placeChannel and
 * shareData in its URL; tapping the option button shows a ShareDialog with one row per
 * placeChannel entry, and tapping a row closes the sheet, asks the server for share data and ends
 * in a toast. The server rule records each request, so lastCall reads the placeKey, channel and
 * shareData the fetch carried. The second channel is tried before and then after its client
 * package is installed, so those steps must stay in that order.
 */
package cn.callalin.android.core.activity.share;

import cn.callalin.android.core.config.CoreTesting;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.ShareRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.callalin.android.share.ShareTesting.installLaunchable;
import static cn.callalin.android.core.config.CoreTesting.onWifi;
import static cn.callalin.android.share.ShareTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * S1: the bottom share sheet of a web page (ShareDialogBuilder -> ShareDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    /**
     * Set up and torn down around each test by JUnit; its calls() list grows with every request
     * the app sends, which lastCall relies on.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        onWifi();
        // Places one share entry under exam_result, the same key the page URL names as shareKey
        // and the fetch must send back as placeKey.
        ShareRoutes.install(server).place("exam_result", "Passed", "Try it too", "http://m.example/exam", null);
    }

    @Test
    public void pickingAChannelFetchesTheShareDataSharesItAndToasts() {
        // shareData is percent-encoded JSON that decodes to {"description":"95"}, the exact string
        // the fetch must forward; placeChannel names two channels, so the sheet gets two rows in
        // that order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class)
                .putExtra(HTML5WebView2.INTENT_BASE_URL,
                        "http://m.example/exam?shareKey=exam_result&placeChannel=qq,weixin_friend&shareData=%7B%22description%22%3A%2295%22%7D");
        HTML5WebView2 page = Robolectric.buildActivity(HTML5WebView2.class, intent).setup().get();

        page.findViewById(R.id.btn_browser_option).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog && sheet.isShowing());
        ViewGroup channels = channels(sheet);
        assertEquals(2, channels.getChildCount());
        assertEquals("QQ好友", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_share_channel)).getText().toString());

        channels.getChildAt(0).performClick();
        assertFalse(sheet.isShowing());
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Call fetch = lastCall();
        assertEquals(ShareRoutes.GET_SHARE, fetch.path);
        assertEquals("exam_result", fetch.param("placeKey"));
        assertEquals("qq", fetch.param("channel"));
        assertEquals("{\"description\":\"95\"}", fetch.param("shareData"));

        // WeChat needs its client app: without it the share stops with a toast.
        page.findViewById(R.id.btn_browser_option).performClick();
        channels(ShadowDialog.getLatestDialog()).getChildAt(1).performClick();
        // With no launchable client package the share stops after the fetch with a not-installed
        // toast; the fetch still went out, and its channel is weixin although the URL listed
        // weixin_friend.
        waitFor(() -> "该平台未安装".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("weixin", lastCall().param("channel"));

        // Once the package is launchable the same row completes the share, so the earlier stop
        // came only from the missing client.
        installLaunchable("com.tencent.mm");
        page.findViewById(R.id.btn_browser_option).performClick();
        channels(ShadowDialog.getLatestDialog()).getChildAt(1).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ViewGroup channels(Dialog sheet) {
        // The list view's first child holds the channel rows, which the test picks by position.
        return (ViewGroup) ((ViewGroup) sheet.findViewById(R.id.lv_share_channel)).getChildAt(0);
    }

    private StandInServer.Call lastCall() {
        return server.calls().get(server.calls().size() - 1);
    }
}
