/*
 * Checks that the values stored in push_preference reach the Xiaomi backend's preferences each
 * time PushManager starts. restart discards the singleton, starts a new one and drains the main
 * looper, so registration has finished before the assertions run. Settings committed earlier stay
 * in place, so the second restart keeps the sound, lights and hour choices and adds only the
 * accept switch.
 */
package cn.callalin.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P1/P2: the push settings kept in push_preference (accept, alerts, accept window) are loaded at
 * the start and applied to the backend when it registers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    @Test
    public void settingsFromPushPreferenceAreAppliedToTheBackend() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences mi = app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        SharedPreferences settings = app.getSharedPreferences("push_preference", Context.MODE_PRIVATE);
        // Once the looper drains, the app start's own registration has run, giving the default
        // type 7.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, mi.getInt("notificationType", 0));

        settings.edit().putBoolean("__sound", false).putBoolean("__lights", false)
                .putInt("__start_hour", 8).putInt("__start_minute", 30).putInt("__end_hour", 21).putInt("__end_minute", 0)
                .commit();
        restart();
        // With sound and lights both off, the type drops from 7 to 2, and the window 8:30 to 21:00
        // is written as "8:30-21:0".
        assertEquals(2, mi.getInt("notificationType", 0));
        assertEquals("8:30-21:0", mi.getString("acceptTime", null));
        assertFalse(mi.getBoolean("paused", false));

        settings.edit().putBoolean("__accept", false).commit();
        restart();
        // With accept off, the backend is left paused.
        assertTrue(mi.getBoolean("paused", false));
    }

    /**
     * The next app start: PushManager loads the settings anew and starts the backend.
     */
    private static void restart() {
        // Clearing the static instance makes getInstance build a new manager that loads
        // push_preference again.
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        PushManager.getInstance().start();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
