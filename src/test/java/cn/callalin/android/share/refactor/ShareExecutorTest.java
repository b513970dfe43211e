/*
 * Exercises ShareManager's executor in two steps per share. fetchShareData asks StandInServer and
 * answers asynchronously, so each fetch is followed by waitFor. share has already called the
 * listener by the time it returns, so its events are asserted at once. Recorder turns every
 * listener callback into a named event, in order, and keeps the last shared map. Three cases run
 * in sequence: QZone (first without and then with its client app), Sina, and an unknown place.
 */
package cn.callalin.android.share.refactor;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.core.utils.AppUtils;
import cn.callalin.android.share.refactor.execution.ShareExecutor;
import cn.callalin.android.share.refactor.execution.SimpleShareListener;
import cn.callalin.android.stub.ShareRoutes;
import cn.callalin.android.stub.StandInServer;
import cn.sharesdk.framework.Platform;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static cn.callalin.android.share.ShareTesting.installLaunchable;
import static cn.callalin.android.core.config.CoreTesting.onWifi;
import static cn.callalin.android.share.ShareTesting.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * S6: the programmatic share API, ShareManager's executor: fetchShareData fills the params from the
 * share server, share hands them to the channel's platform; each step answers its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExecutorTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private ShareRoutes routes;

    @Before
    public void setUp() throws Exception {
        onWifi();
        routes = ShareRoutes.install(server).place("exam_result", "Passed", "Try it too", "http://m.example/exam", null);
    }

    @Test
    public void fetchesShareDataThenSharesItAndAnswersEachStep() {
        ShareExecutor executor = ShareManager.getInstance().getExecutor();
        // Params start with only the place key; the fetch fills in the title, text, URL and icon.
        ShareManager.Params params = new ShareManager.Params("exam_result");
        params.setChannel(ShareChannel.QQ_ZONE);
        params.setShareType(ShareType.SHARE_WEBPAGE);
        // The extra JSON's description 95 becomes the text, replacing the place's own description.
        params.setExtra("{\"description\":\"95\"}");
        Recorder listener = new Recorder();

        executor.fetchShareData(params, listener);
        waitFor(() -> !listener.events.isEmpty());
        assertEquals(Arrays.asList("prepared"), listener.events);
        assertEquals("Passed", params.getTitle());
        assertEquals("95", params.getText());
        // The place URL gets the channel appended as a query parameter: qzone here, sina below.
        assertEquals("http://m.example/exam?channel=qzone", params.getUrl());
        assertEquals(routes.iconUrl(), params.getIconUrl());

        // QZone needs the QQ client.
        executor.share(params, listener);
        // Without the client package, the share starts and then fails, and no platform result
        // arrives.
        assertEquals(Arrays.asList("prepared", "start", "shareError"), listener.events);
        installLaunchable("com.tencent.mobileqq");
        executor.share(params, listener);
        assertEquals(Arrays.asList("prepared", "start", "shareError", "start", "complete"), listener.events);
        assertEquals("Passed", listener.shared.get("title"));
        assertEquals("95", listener.shared.get("text"));
        assertEquals(params.getUrl(), listener.shared.get("titleUrl"));
        assertEquals(params.getUrl(), listener.shared.get("siteUrl"));
        assertEquals(AppUtils.getAppName(), listener.shared.get("site"));
        assertEquals(routes.iconUrl(), listener.shared.get("imageUrl"));
        // 4 is the value of Platform.SHARE_WEBPAGE.
        assertEquals(4, listener.shared.get("shareType"));

        ShareManager.Params sina = new ShareManager.Params("exam_result");
        sina.setChannel(ShareChannel.SINA);
        Recorder sinaListener = new Recorder();
        executor.fetchShareData(sina, sinaListener);
        waitFor(() -> !sinaListener.events.isEmpty());
        // Sina completes on the first try, without installing any app.
        executor.share(sina, sinaListener);
        assertEquals(Arrays.asList("prepared", "start", "complete"), sinaListener.events);
        assertEquals("http://m.example/exam?channel=sina", sinaListener.shared.get("url"));

        ShareManager.Params nowhere = new ShareManager.Params("no_such_place");
        nowhere.setChannel(ShareChannel.QQ);
        Recorder unknown = new Recorder();
        executor.fetchShareData(nowhere, unknown);
        waitFor(() -> !unknown.events.isEmpty());
        // An unknown place key ends in prepareError alone, with no onPrepared.
        assertEquals(Arrays.asList("prepareError"), unknown.events);
    }

    /**
     * Names each callback in the order it arrives. events is a plain list, read either after
     * waitFor or right after share returns.
     */
    private static class Recorder extends SimpleShareListener {
        final List<String> events = new ArrayList<>();
        /**
         * The map from the last completed share; it is null until onComplete runs.
         */
        HashMap<String, Object> shared;

        @Override
        public void onPrepared(ShareManager.Params params) {
            events.add("prepared");
        }

        @Override
        public void onPrepareError(ShareManager.Params params, Throwable throwable) {
            events.add("prepareError");
        }

        @Override
        public void onShareStart(ShareManager.Params params) {
            events.add("start");
        }

        @Override
        public void onShareError(ShareManager.Params params, Throwable throwable) {
            events.add("shareError");
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            events.add("complete");
            shared = data;
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // error is never among the expected sequences, so a platform onError would make the
            // event assertions fail.
            events.add("error");
        }
    }
}
