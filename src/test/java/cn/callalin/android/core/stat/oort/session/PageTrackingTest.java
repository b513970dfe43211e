/*
 * Opens home through the splash screen, keeps it resumed about 300 ms and pauses it. It then
 * checks the order of StatService records, that the daily-active event appears once, and the
 * _PAGE_DURATION row in the oort LogStorage. A second resume and pause must add a page start and
 * end but no second daily count. The wait helpers poll with real sleeps because records and rows
 * can appear after pause returns.
 */
package cn.callalin.android.core.stat.oort.session;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.callalin.android.core.stat.oort.model.OortLogEntity;
import cn.callalin.android.core.stat.oort.storage.LogStorage;
import cn.callalin.android.jiakao.uygur.SplashActivity;
import cn.callalin.android.jiakao.uygur.main.MainActivity;

import com.baidu.mobstat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's page start and end, as the Baidu stand-in and the oort table see them.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTrackingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homePageIsTimedAndTheDayCountedOnce() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // 2.5 s of looper time runs the splash screen's delayed step, which starts home.
        idle(Duration.ofMillis(2500));
        Intent home = shadowOf(splash).getNextStartedActivity();
        // before is taken ahead of setup, so onPage is an upper bound. The stored duration must
        // fall between the 300 ms sleep and onPage.
        long before = System.currentTimeMillis();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, home).setup();
        Thread.sleep(300);
        first.pause();
        long onPage = System.currentTimeMillis() - before;
        waitForRecord("onPageEnd|首页");

        List<String> records = StatService.getRecords();
        // The session timeout of 300 must be set before the page starts, and the start must come
        // before the end.
        assertTrue(records.indexOf("setSessionTimeOut|300") < records.indexOf("onPageStart|首页"));
        assertTrue(records.indexOf("onPageStart|首页") < records.indexOf("onPageEnd|首页"));
        assertEquals(1, count(records, "onEvent|core|日活跃启动"));
        long duration = waitForDuration("首页");
        assertTrue(duration + " ms", duration >= 300 && duration <= onPage);

        // Back on home the same day: a new page start, but the day was counted already.
        first.resume();
        first.pause();
        // Two ends are now expected, one from each pause.
        waitForCount("onPageEnd|首页", 2);
        assertEquals(2, count(StatService.getRecords(), "onPageStart|首页"));
        assertEquals(1, count(StatService.getRecords(), "onEvent|core|日活跃启动"));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Counts records equal to the given string as a whole, not those that only contain it.
     */
    private static int count(List<String> records, String record) {
        int n = 0;
        for (String r : records) {
            if (r.equals(record)) {
                n++;
            }
        }
        return n;
    }

    private static void waitForRecord(String record) throws InterruptedException {
        waitForCount(record, 1);
    }

    /**
     * Polls every 50 ms, up to 400 times (20 s), until n copies appear, then asserts exactly n, so
     * extra copies also fail.
     */
    private static void waitForCount(String record, int n) throws InterruptedException {
        for (int i = 0; i < 400 && count(StatService.getRecords(), record) < n; i++) {
            Thread.sleep(50);
        }
        assertEquals(n, count(StatService.getRecords(), record));
    }

    /**
     * Waits for the oort row of the page's duration (ms on the page).
     */
    private static long waitForDuration(String page) throws InterruptedException {
        // Rescans loadBatch every 50 ms for up to 20 s and returns the duration of the first row
        // whose group is _PAGE_DURATION and whose event is the page name.
        for (int i = 0; i < 400; i++) {
            for (OortLogEntity entity : LogStorage.getInstance().loadBatch()) {
                if ("_PAGE_DURATION".equals(entity.getLogGroup()) && page.equals(entity.getLogEvent())) {
                    return entity.getLogDuration();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no duration row for " + page);
    }
}
