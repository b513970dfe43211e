package cn.callalin.android.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.callalin.android.core.config.TaskExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the account tests: a clean account state per test, waiting for the calls to the
 * stand-in server, and moving from screen to screen the way the app starts them.
 */
public final class AccountTesting {

    private AccountTesting() {
    }

    /**
     * Tests of one class share statics: TaskExecutor keeps the first test's application and
     * AccountManager its user. Points both at this test's fresh application, on a Wi-Fi network
     * that has a type name as a device's has (Robolectric's default one has none).
     */
    public static void resetStatics() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Field application = TaskExecutor.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(null, null);
        TaskExecutor.init((Application) RuntimeEnvironment.getApplication());
        AccountManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; the server calls run on the background pool
     * and post their outcome there.
     */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (last toast: "
                        + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
            }
            Thread.sleep(20);
        }
    }

    /**
     * True once the app asked for a new screen.
     */
    public static boolean screenStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /**
     * Starts the screen the app asked for last, as the system would.
     */
    public static <T extends Activity> ActivityController<T> startNext(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * The child screen has finished with RESULT_OK: as on a device, it pauses, its result goes
     * back to the parent that started it for a result, the parent comes back to the front and the
     * child is destroyed.
     */
    public static void returnResult(ActivityController<? extends Activity> child,
                                    ActivityController<? extends Activity> parent) {
        Activity activity = child.get();
        assertTrue(activity.getClass().getSimpleName() + " still open", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        child.pause();
        parent.pause();
        shadowOf(parent.get()).receiveResult(activity.getIntent(), Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        parent.resume();
        child.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
