/*
 * Drives the legacy share dialog end to end against StandInServer: setUp registers one share
 * place, then the test opens the dialog for it with the caller's params, listener and data
 * processor. It taps the Sina button and checks the tap broadcast, the listener's result, the
 * platform's follow record, and that the server was asked once for the data and once for the
 * image. A broadcast receiver and two thread-safe lists collect what the code under test reports.
 * waitFor runs the main looper until the listener has been answered.
 */
package cn.callalin.android.share;

import cn.callalin.android.core.config.CoreTesting;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.share.data.ShareInfo;
import cn.callalin.android.share.data.ShareType;
import cn.callalin.android.stub.ShareRoutes;
import cn.callalin.android.stub.StandInServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static cn.callalin.android.core.config.CoreTesting.onWifi;
import static cn.callalin.android.share.ShareTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * S3-S5: the legacy ShareManager2 dialog. It preloads the place's share data (and its image), its
 * buttons follow the __dialog_items__ mask and announce the tapped channel, the share reaches the
 * caller's listener, and after a Sina share the accounts the data processor names are followed.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyShareDialogTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private ShareRoutes routes;

    @Before
    public void setUp() throws Exception {
        // Puts the device on Wi-Fi before the place is registered; the place's URL is the one the
        // shared text is compared against below.
        onWifi();
        routes = ShareRoutes.install(server).place("exam_result", "Passed", "Try it too", "http://m.example/exam", null);
    }

    @Test
    public void dialogPreloadsSharesToTheTappedChannelAndFollowsAfterSina() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> tapped = new CopyOnWriteArrayList<>();
        // Records the channel value that each dialog tap announces; 0 is used if the extra is
        // missing, which the assertion below would reject.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tapped.add(intent.getIntExtra("__dialog_click_platform_", 0));
            }
        }, new IntentFilter("__dialog_click__"));
        Map<String, String> params = new HashMap<>();
        // The mask 36 is 4 + 32. That is two set bits, matching the two buttons asserted enabled
        // below, and the Sina tap later announces 4.
        params.put("__dialog_items__", "36");
        params.put("description", "95");
        // Each callback adds {platform, payload}, where the payload is the data map, the throwable
        // or the word cancel, so one list tells the three outcomes apart.
        List<Object[]> results = new CopyOnWriteArrayList<>();
        PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                results.add(new Object[]{platform, data});
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                results.add(new Object[]{platform, throwable});
            }

            @Override
            public void onCancel(Platform platform, int action) {
                results.add(new Object[]{platform, "cancel"});
            }
        };
        // Only for Sina are the info's image URLs replaced by callalin_official; every other
        // channel passes through unchanged. The same value later turns up in the Sina platform's
        // followed list.
        ShareDataProcessor followOfficial = (channel, info) -> {
            if (channel == ShareType.Sina) {
                info.setImageUrls(new String[]{"callalin_official"});
            }
            return info;
        };

        ShareManager2.instance.shareWithCallbacks("exam_result", params, listener, null, followOfficial);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // By the time the dialog shows, the mask key has been removed from the caller's own map.
        assertFalse(params.containsKey("__dialog_items__"));
        // As the mask asks, Sina and QQ friend are enabled and the other four buttons are off.
        assertTrue(dialog.findViewById(R.id.share_sina_weibo).isEnabled());
        assertTrue(dialog.findViewById(R.id.share_qq_friend).isEnabled());
        assertFalse(dialog.findViewById(R.id.share_weixin).isEnabled());
        assertFalse(dialog.findViewById(R.id.share_weixin_moment).isEnabled());
        assertFalse(dialog.findViewById(R.id.share_qzone).isEnabled());
        assertFalse(dialog.findViewById(R.id.share_qq_weibo).isEnabled());

        // Tapped while the data still loads: the share waits for it.
        dialog.findViewById(R.id.share_sina_weibo).performClick();
        // The listener is answered only after the preloaded data arrives, so this wait covers both
        // the load and the share.
        waitFor(() -> !results.isEmpty());
        assertEquals(4, (int) tapped.get(0));
        assertFalse(dialog.isShowing());
        // The Platform class reports the map of its ShareParams, so the checks below read exactly
        // what was shared.
        assertTrue(results.get(0)[0] instanceof SinaWeibo);
        @SuppressWarnings("unchecked")
        HashMap<String, Object> shared = (HashMap<String, Object>) results.get(0)[1];
        assertEquals("95 http://m.example/exam", shared.get("text"));
        // The image went out as the path of a downloaded local file, and no image URL was set.
        String image = (String) shared.get("imagePath");
        assertTrue(image, new File(image).isFile());
        assertNull(shared.get("imageUrl"));
        // followFriend appends each account to "followed", so a single value here means one
        // follow, of the account the processor named.
        assertEquals("callalin_official", ShareSDK.getPlatform(SinaWeibo.NAME).getDb().get("followed"));
        assertEquals("客官不要着急哦，马上就来咯...", ShadowToast.getTextOfLatestToast());
        // There is exactly one data fetch and one image fetch: the tap reused the preloaded data
        // instead of asking again.
        assertEquals(1, server.calls().stream().filter(c -> c.path.equals(ShareRoutes.GET_SHARE)).count());
        assertEquals(1, server.calls().stream().filter(c -> c.path.equals(ShareRoutes.ICON_PATH)).count());
    }
}
