/*
 * Checks the three choices of the practice screen's night-mode overlay, and that UserSettings
 * saves and reloads its fields. The first test applies each choice in turn on one practice screen.
 * It reads colours straight from the views and the window, then checks what a new UserSettings
 * loads. The second test sets every instance field of the app's settings by reflection, saves
 * them, loads them into a new instance and compares the two field by field.
 */
package cn.callalin.android.jiakao.uygur;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static cn.callalin.android.jiakao.uygur.PracticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The night / eye-care choices apply at once and, like every setting UserSettings saves,
 * are read back when the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeAndSettingsTest {

    /**
     * The database copy is refreshed once for the whole class, not before each test.
     */
    @BeforeClass
    public static void copyQuestionDb() {
        freshQuestionDb();
    }

    /**
     * Works only for views whose background is a ColorDrawable; any other drawable fails with a
     * ClassCastException.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Opens the night-mode overlay and taps one of its three choices.
     */
    private static void choose(Practice2 practice, int choiceId) {
        practice.findViewById(R.id.btnNightMode).performClick();
        ViewGroup decor = (ViewGroup) practice.getWindow().getDecorView();
        // The overlay is taken to be the decor view's last child, the one just added by the tap.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        overlay.findViewById(choiceId).performClick();
        idle(100);
        // Picking a choice must also remove the overlay from the window.
        assertTrue(overlay.getParent() == null);
    }

    @Test
    public void nightAndEyeCareChoicesApplyAtOnceAndAreReadBackAtStart() throws Exception {
        MainActivity main = startHome();
        Practice2 practice = startPractice(clickAndGetStarted(main,
                homePage(main, KemuStyle.KEMU_1).findViewById(R.id.practice), Practice2.class)).get();
        View card = practice.findViewById(R.id.slidingLayout);
        // 0xFF18B4ED is the right-answer count's colour before any choice is made.
        assertEquals(0xFF18B4ED, ((TextView) card.findViewById(R.id.mine_num)).getCurrentTextColor());

        choose(practice, R.id.tvNightModeChangeStyle);
        assertEquals(0xFF2D4366, ((TextView) card.findViewById(R.id.mine_num)).getCurrentTextColor());
        assertEquals(0xFF1C222E, background(card.findViewById(R.id.layout_dragView)));
        // Loading a new UserSettings shows the choice was saved, not only applied.
        UserSettings restarted = new UserSettings();
        restarted.load();
        assertTrue(restarted.isNightStyle());

        // This choice leaves night style and stores day style index 1, recolouring the tip bar and
        // the status bar.
        choose(practice, R.id.tvNightMode);
        assertEquals(0xFF18B4ED, ((TextView) card.findViewById(R.id.mine_num)).getCurrentTextColor());
        assertEquals(0xffcfdade, background(practice.findViewById(R.id.layoutTip)));
        assertEquals(0xFF8AB6C4, practice.getWindow().getStatusBarColor());
        restarted = new UserSettings();
        restarted.load();
        assertFalse(restarted.isNightStyle());
        assertEquals(1, restarted.getDayStyleIndex());

        // This choice stays in day style but returns to index 0, with matching tip bar and status
        // bar colours.
        choose(practice, R.id.tvNightModeModifyCarStyle);
        assertEquals(0xff1dacf9, background(practice.findViewById(R.id.layoutTip)));
        assertEquals(0xFF1DACF9, practice.getWindow().getStatusBarColor());
        restarted = new UserSettings();
        restarted.load();
        assertEquals(0, restarted.getDayStyleIndex());
    }

    @Test
    public void everySavedSettingIsReadBack() throws Exception {
        UserSettings settings = JApplication.getInstance().getSettings();
        // n is raised before each field, so the first field handled gets 102 and no two fields
        // share a number; a loader that swapped two keys would then fail the comparison.
        int n = 101;
        for (Field field : UserSettings.class.getDeclaredFields()) {
            // Static fields are not per-instance state and arrays have no branch below, so both
            // loops skip them.
            if (Modifier.isStatic(field.getModifiers()) || field.getType().isArray()) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            n++;
            if (type == int.class) {
                field.setInt(settings, n);
            } else if (type == long.class) {
                field.setLong(settings, 1000000L + n);
            } else if (type == boolean.class) {
                // A boolean is flipped from its current value, which guarantees the saved value
                // differs from the one held before.
                field.setBoolean(settings, !field.getBoolean(settings));
            } else if (type == String.class) {
                field.set(settings, "v" + n);
            } else if (type == List.class) {
                field.set(settings, Arrays.asList(n, n + 1, n + 2));
            } else if (type == HashMap.class) {
                HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
                map.put(n, 3);
                map.put(n + 1, 4);
                field.set(settings, map);
            } else {
                // Any other field type fails here, so a setting of a new type needs its own branch
                // before this test can pass.
                throw new AssertionError("unhandled setting " + field);
            }
        }
        settings.save();
        UserSettings restarted = new UserSettings();
        restarted.load();
        for (Field field : UserSettings.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isArray()) {
                // Compares with equals, so lists must hold the same elements in the same order and
                // maps the same entries; the field name labels any failure.
                assertEquals(field.getName(), field.get(settings), field.get(restarted));
            }
        }
    }
}
