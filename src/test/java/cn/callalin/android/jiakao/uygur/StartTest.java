/*
 * Checks the path from the launcher to the home screen, and what choosing a subject tab stores.
 * The launch intent resolves to SplashActivity, which is driven on the main looper's clock until
 * it starts MainActivity. The second test taps each tab in turn. It then reads the choice back
 * from shared preferences, from AppHelper and from a freshly loaded UserSettings.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.main.MainActivity;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithBothSubjectTabs() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Nothing has started after 1000 ms, but MainActivity has started by 2500 ms, so the
        // splash delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the posted work so the tabs are built before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getChildCount());
        assertEquals("科目四", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("科目一", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertNotNull(main.findViewById(R.id.practice));
        assertNotNull(main.findViewById(R.id.exam));
    }

    @Test
    public void switchingTabsStoresTheChosenSubject() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
        // The shared preferences file named setting.db is where the tab choice is written.
        SharedPreferences saved = main.getSharedPreferences("setting.db", Context.MODE_PRIVATE);

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KemuStyle.KEMU_4, AppHelper.getKemuStyle());
        // 科目四 stores 200 and 科目一 stores 100 under questionStyle, while lastSelectPage holds the
        // tapped tab's index.
        assertEquals(200, saved.getInt("questionStyle", 0));
        assertEquals(0, saved.getInt("lastSelectPage", -1));
        // A new UserSettings loaded from storage stands for the next app start, so the result must
        // come from what was saved, not from memory.
        UserSettings restarted = new UserSettings();
        restarted.load();
        assertEquals(0, restarted.getSelectedTab());
        assertFalse(restarted.isSubjectOne());

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KemuStyle.KEMU_1, AppHelper.getKemuStyle());
        assertEquals(100, saved.getInt("questionStyle", 0));
        assertEquals(1, saved.getInt("lastSelectPage", -1));
    }
}
