package cn.callalin.android.core.activity.share;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.core.activity.HTML5WebView2;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.ShareRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S1: the bottom share sheet of a web page (ShareDialogBuilder -> ShareDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private final StandInServer server = new StandInServer();

    @Before
    public void startServer() throws Exception {
        // A device's network has a type name (Robolectric's default one has none).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ShareRoutes.install(server).place("exam_result", "Passed", "Try it too", "http://m.example/exam", null);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pickingAChannelFetchesTheShareDataSharesItAndToasts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebView2.class)
                .putExtra(HTML5WebView2.INTENT_BASE_URL,
                        "http://m.example/exam?shareKey=exam_result&placeChannel=qq,weixin_friend&shareData=%7B%22description%22%3A%2295%22%7D");
        HTML5WebView2 page = Robolectric.buildActivity(HTML5WebView2.class, intent).setup().get();

        page.findViewById(R.id.btn_browser_option).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog && sheet.isShowing());
        ViewGroup channels = (ViewGroup) ((ViewGroup) sheet.findViewById(R.id.lv_share_channel)).getChildAt(0);
        assertEquals(2, channels.getChildCount());
        assertEquals("QQ好友", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_share_channel)).getText().toString());

        channels.getChildAt(0).performClick();
        assertFalse(sheet.isShowing());
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Call fetch = server.calls().get(server.calls().size() - 1);
        assertEquals(ShareRoutes.GET_SHARE, fetch.path);
        assertEquals("exam_result", fetch.param("placeKey"));
        assertEquals("qq", fetch.param("channel"));
        assertEquals("{\"description\":\"95\"}", fetch.param("shareData"));

        // WeChat needs its client app: without it the share stops with a toast.
        page.findViewById(R.id.btn_browser_option).performClick();
        channels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lv_share_channel)).getChildAt(0);
        channels.getChildAt(1).performClick();
        waitFor(() -> "该平台未安装".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("weixin", server.calls().get(server.calls().size() - 1).param("channel"));

        installLaunchable("com.tencent.mm");
        page.findViewById(R.id.btn_browser_option).performClick();
        channels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lv_share_channel)).getChildAt(0);
        channels.getChildAt(1).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Installs a client app the way the package manager shows one: with a launcher activity.
     */
    static void installLaunchable(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
