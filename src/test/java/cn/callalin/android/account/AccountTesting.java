package cn.callalin.android.account;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the account tests: whether a screen was asked for, and a result handed back.
 */
public final class AccountTesting {

    private AccountTesting() {
    }

    /**
     * True once the app asked for a new screen.
     */
    public static boolean screenStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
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
