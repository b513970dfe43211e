/*
 * Configures one retention entry for the 章节练习 event through the remain_config preference and opens
 * the specific-questions screen by way of splash and home. It then clicks the chapter button three
 * times. StatService records and the oort remain rows must show chapter_0 once on the first day
 * and no repeat that day. After the stored last-visit date is moved three days back, they must
 * also show chapter_3. The last-visit date lives in the remain_data.db preferences under the
 * entry's key.
 */
package cn.callalin.android.core.stat.remain;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.callalin.android.core.stat.oort.model.OortLogEntity;
import cn.callalin.android.core.stat.oort.storage.LogStorage;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.SpecificQuestionActivity;
import cn.callalin.android.jiakao.uygur.SplashActivity;
import cn.callalin.android.jiakao.uygur.main.MainActivity;

import com.baidu.mobstat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A retention event configured for the 章节练习 button: reported once on the first day, not again
 * that day, and with the day gap on a later visit.
 */
@RunWith(RobolectricTestRunner.class)
public class RemainEventTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reportedOncePerDayWithTheGapSinceTheLastVisit() throws Exception {
        // In the JSON array entry, key chapter is both the prefix of the reported events
        // (chapter_<gap>) and the name of the stored date. The gap of 3 used below is within limit
        // 7.
        app.getSharedPreferences("__callalin_config", Context.MODE_PRIVATE).edit().putString("remain_config",
                "[{\"page\":\"jiakaobaodian\",\"event\":\"章节练习\",\"key\":\"chapter\",\"limit\":7}]").commit();
        SpecificQuestionActivity specific = openSpecificQuestions();

        specific.findViewById(R.id.chapterButton).performClick();
        // The second click on the same day adds no report, so chapter_0 stays at 1.
        specific.findViewById(R.id.chapterButton).performClick();
        assertEquals(1, count(StatService.getRecords(), "onEvent|remain|chapter_0"));

        // Last seen three days ago: this visit reports the gap, and today as a day of use.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // Dates are yyyy-MM-dd day strings. Subtracting 3 × 86400000 ms from now gives the day
        // three back, so the reported gap is 3.
        String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        // Overwriting the stored date makes the next click look like a visit three days after the
        // last one.
        app.getSharedPreferences("remain_data.db", Context.MODE_PRIVATE).edit().putString("chapter", threeDaysAgo).commit();
        specific.findViewById(R.id.chapterButton).performClick();
        assertEquals(1, count(StatService.getRecords(), "onEvent|remain|chapter_3"));
        assertEquals(2, count(StatService.getRecords(), "onEvent|remain|chapter_0"));
        // The stored date moves to today, so a further click today would count as a same-day
        // repeat.
        assertEquals(today, app.getSharedPreferences("remain_data.db", Context.MODE_PRIVATE).getString("chapter", null));

        // The same reports went to the oort log.
        List<String> oort = new ArrayList<>();
        // Oort rows can lag behind the clicks, so the remain rows are rebuilt from loadBatch every
        // 50 ms, up to 20 s, until there are three.
        for (int i = 0; i < 400 && oort.size() < 3; i++) {
            Thread.sleep(50);
            oort.clear();
            for (OortLogEntity entity : LogStorage.getInstance().loadBatch()) {
                if ("remain".equals(entity.getLogGroup())) {
                    oort.add(entity.getLogEvent());
                }
            }
        }
        // The whole list, order included, must match: both chapter_0 reports come before
        // chapter_3.
        assertEquals("[chapter_0, chapter_0, chapter_3]", oort.toString());
    }

    /**
     * Follows the app's own path: splash, 2.5 s of looper time, home, then the zhuangxianglianxi
     * button, whose started intent builds the screen.
     */
    private SpecificQuestionActivity openSpecificQuestions() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        home.findViewById(R.id.zhuangxianglianxi).performClick();
        return Robolectric.buildActivity(SpecificQuestionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Counts records equal to the given string as a whole.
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
}
