package cn.callalin.android.core.stat.oort;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.callalin.android.core.stat.oort.model.OortLogEntity;
import cn.callalin.android.core.stat.oort.storage.LogStorage;
import cn.callalin.android.core.stat.oort.upload.UploadClient;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.SpecificQuestionActivity;
import cn.callalin.android.jiakao.uygur.SplashActivity;
import cn.callalin.android.jiakao.uygur.main.MainActivity;
import cn.callalin.android.stub.StandInServer;
import cn.callalin.android.stub.StatRoutes;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An app event (the 章节练习 button of the 专项练习 screen) goes through StatUtils to the oort
 * log table and is shipped by the upload loop's next pass. The loop sleeps a real minute between
 * passes (the app's classes read the real clock), so each pass here costs a real minute.
 */
@RunWith(RobolectricTestRunner.class)
public class OortUploadTest {

    private static final String EVENT = "章节练习";

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer server = new StandInServer();
    private StatRoutes stats;

    @Before
    public void setUp() throws Exception {
        stats = StatRoutes.install(server);
    }

    @Test
    public void eventIsKeptWhileUploadFailsThenShippedAndRemoved() throws Exception {
        MainActivity home = openHome();
        // Opening home loaded Analytics, whose loop made its first pass at once; let it go to sleep.
        waitForUploadLoopAsleep();

        // The next pass meets a server that answers 404: the upload fails.
        String goodHost = System.getProperty(StandInServer.HOST_PROPERTY);
        System.setProperty(StandInServer.HOST_PROPERTY, goodHost + "/down");
        home.findViewById(R.id.zhuangxianglianxi).performClick();
        SpecificQuestionActivity specific = Robolectric.buildActivity(SpecificQuestionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        specific.findViewById(R.id.chapterButton).performClick();
        waitUntilStored(EVENT);

        waitForCall("/down" + StatRoutes.LOG_SEND);
        waitForUploadLoopAsleep();
        assertTrue(stored(EVENT));
        assertTrue(stats.logs().isEmpty());

        // With the server back, the pass after sends the kept event and deletes it locally.
        System.setProperty(StandInServer.HOST_PROPERTY, goodHost);
        JSONObject log = waitForLog(EVENT);
        assertEquals("jiakaobaodian", log.getString("group"));
        waitForUploadLoopAsleep();
        assertFalse(stored(EVENT));
        assertFalse(LogStorage.getInstance().hasLogs());
    }

    @Test
    public void rowsLoggedAfterTheClockWentBackAreSentOnceAndRemoved() throws Exception {
        // the second event was logged after the device clock moved back: a later row, an earlier time
        LogStorage.getInstance().save(new OortLogEntity("jiakaobaodian", "first", null, 2000L, 0L));
        LogStorage.getInstance().save(new OortLogEntity("jiakaobaodian", "second", null, 1000L, 0L));

        new UploadClient("jiakaobaodian").upload();

        assertEquals(2, stats.logs().size());
        assertFalse(LogStorage.getInstance().hasLogs());
    }

    private MainActivity openHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(Duration.ofMillis(2500));
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        idle(Duration.ofMillis(100));
        return home;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static boolean stored(String event) {
        for (OortLogEntity entity : LogStorage.getInstance().loadBatch()) {
            if (event.equals(entity.getLogEvent())) {
                return true;
            }
        }
        return false;
    }

    private static void waitUntilStored(String event) throws InterruptedException {
        for (int i = 0; i < 400 && !stored(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(stored(event));
    }

    /**
     * Waits (real time, up to the loop's minute and a margin) for the log record of event.
     */
    private JSONObject waitForLog(String event) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            for (JSONObject log : stats.logs()) {
                if (event.equals(log.getString("event"))) {
                    return log;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no log " + event + " in " + stats.logs());
    }

    private void waitForCall(String path) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            for (StandInServer.Call call : server.calls()) {
                if (path.equals(call.path)) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no call to " + path);
    }

    /**
     * Waits until the upload loop's thread sleeps between passes.
     */
    private static void waitForUploadLoopAsleep() throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] stack = entry.getValue();
                if (entry.getKey().getState() == Thread.State.TIMED_WAITING && stack.length > 0
                        && "sleep".equals(stack[0].getMethodName()) && runsUploadLoop(stack)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("upload loop not asleep");
    }

    private static boolean runsUploadLoop(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if (frame.getClassName().endsWith("oort.schedule.UploadRunnable")) {
                return true;
            }
        }
        return false;
    }
}
