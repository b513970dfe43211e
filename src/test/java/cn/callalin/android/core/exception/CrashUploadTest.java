/*
 * Saves two crashes through worker threads, then sends connectivity broadcasts and follows
 * t_exception as message:errorcount strings. The first round points StandInServer's host property
 * at a failing path, so each upload fails and raises errorcount. The second round restores the
 * property, so the rows are sent in order and deleted. StatRoutes records the crash bodies the
 * collector accepted, while server.calls() counts every request.
 */
package cn.callalin.android.core.exception;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.callalin.android.stub.StandInServer;
import cn.callalin.android.stub.StatRoutes;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved crashes go to the crash collector when the network connects: kept with a retry count
 * while the collector fails, removed once it has them.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Declared as a JUnit rule, so JUnit wraps each test with it; StatRoutes is installed on it
     * before the test body runs.
     */
    @Rule
    public final StandInServer server = new StandInServer();
    private StatRoutes stats;

    @Before
    public void setUp() throws Exception {
        stats = StatRoutes.install(server);
    }

    @Test
    public void savedCrashesAreSentWhenTheNetworkConnects() throws Exception {
        crashWorker("first");
        crashWorker("second");
        // Both crashes are saved right away with errorcount 0; nothing is sent until a
        // connectivity broadcast arrives.
        assertEquals("[first:0, second:0]", rows().toString());

        // A change that leaves no network sends nothing; then the collector fails (404): both
        // stay, each counted as one failed try.
        String goodHost = System.getProperty(StandInServer.HOST_PROPERTY);
        System.setProperty(StandInServer.HOST_PROPERTY, goodHost + "/down");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be restored after the broadcast with no active
        // network.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        networkChanged();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        networkChanged();
        waitForRows("[first:1, second:1]");
        // Two calls, one per saved row, and none reached the crash route, so each failure is
        // counted on its own row.
        assertEquals(2, server.calls().size());
        assertEquals(0, stats.crashes().size());

        System.setProperty(StandInServer.HOST_PROPERTY, goodHost);
        networkChanged();
        waitForRows("[]");
        List<JSONObject> crashes = stats.crashes();
        assertEquals(2, crashes.size());
        assertEquals("first", crashes.get(0).getString("message"));
        assertEquals("second", crashes.get(1).getString("message"));
        assertEquals(app.getPackageName(), crashes.get(0).getString("package"));
        // The extra retrycount carries the one failed try from the first round.
        assertEquals(1, crashes.get(0).getJSONObject("extra").getIntValue("retrycount"));
    }

    private static void crashWorker(final String message) throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException(message);
            }
        });
        worker.start();
        worker.join();
    }

    private void networkChanged() {
        // Idling after the broadcast runs the receiver on the main looper; the rows are then
        // polled by waitForRows instead of checked at once.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForRows(String expected) throws InterruptedException {
        // Up to 400 reads 50 ms apart, about 20 seconds, stopping once the table's text matches;
        // the final assertion shows the last state on failure.
        for (int i = 0; i < 400 && !expected.equals(rows().toString()); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, rows().toString());
    }

    /**
     * t_exception as message:errorcount, oldest first.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("exception.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select message, errorcount from t_exception order by _id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + ":" + cursor.getInt(1));
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
