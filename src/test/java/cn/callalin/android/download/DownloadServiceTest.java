/*
 * Runs DownloadManager against a DownloadService built by Robolectric and an HTTP test server that
 * serves a seeded random 1 MiB file. The tests cover pause and resume with Range, refetching a
 * changed file, a network change releasing a waiting task, restart, delete, and retry-then-fail.
 * setUp clears the singletons by reflection and wires the service's binder into the shadow
 * application, so the manager's bind reaches this instance. Start intents that the manager sends
 * are not run by Robolectric on their own: deliver takes each one from the shadow application and
 * passes it to startCommand. Worker threads run in real time while the main looper is paused, so
 * the wait helpers alternate idling the looper with short sleeps until the Recorder or the
 * database shows the expected state.
 */
package cn.callalin.android.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.download.client.DownloadClient;
import cn.callalin.android.download.client.DownloadManager;
import cn.callalin.android.download.client.RequestFilter;
import cn.callalin.android.download.service.DownloadService;
import cn.callalin.android.stub.DownloadRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads through DownloadManager and DownloadService from the stand-in server's DownloadRoutes.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * 1 << 20 = 1,048,576 bytes; the pause test needs the download to still be unfinished at the
     * first progress report, as it asserts 0 < done < SIZE.
     */
    private static final int SIZE = 1 << 20;

    private Application app;
    private StandInServer server;
    private DownloadRoutes routes;
    private byte[] content;
    private ServiceController<DownloadService> service;
    private DownloadManager manager;
    /**
     * One recorder per test instance; statuses filters its changes by task id, so one list serves
     * any number of tasks.
     */
    private final Recorder client = new Recorder();
    /**
     * Pre-incremented by each delivery, so the first intent gets start id 1 and every later one a
     * new id.
     */
    private int startId;

    /** A client of the service that keeps what it is told. */
    static class Recorder extends DownloadClient {
        /**
         * Appended in callback order, so the last element is the latest report.
         */
        final List<DownloadProgress> progress = new ArrayList<>();
        final List<DownloadStatusChange> changes = new ArrayList<>();
        final List<Long> completed = new ArrayList<>();

        @Override
        public void onProgress(List<DownloadProgress> progresses) {
            progress.addAll(progresses);
        }

        @Override
        public void onStatusChange(DownloadStatusChange statusChange) {
            changes.add(statusChange);
        }

        @Override
        public void onComplete(long taskId) {
            completed.add(taskId);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // each test has a fresh application: drop what the previous one left in the singletons
        ReflectionHelpers.setStaticField(TaskExecutor.class, "application", null);
        TaskExecutor.init(app);
        // Without clearing these, getInstance would return objects built for an earlier test's
        // application.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadDatabase.class, "instance", null);

        server = new StandInServer().start();
        content = new byte[SIZE];
        // Seed 7 yields the same bytes on every run; DownloadRoutes serves them and exposes the
        // URL and etag the assertions compare against.
        new Random(7).nextBytes(content);
        routes = DownloadRoutes.install(server, content);

        // Only create() here; startCommand runs later, once per intent passed through deliver.
        service = Robolectric.buildService(DownloadService.class).create();
        Intent bind = new Intent(app, DownloadService.class);
        // Robolectric does not connect bindService to a built service by itself; registering the
        // binder from onBind makes the manager's bind receive this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.get().onBind(bind));
        manager = DownloadManager.getInstance(app);
        manager.registerClient(client);
        // Runs what the bind posted to the main looper before any test enqueues.
        idle();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    @Test
    public void downloadResumesWithRangeAfterPauseAndReportsToClients() throws Exception {
        DownloadManager.Request request = request(3);
        // A custom header, checked on the resumed request to show that request headers are sent
        // again after the pause.
        DownloadManager.Request.Header token = new DownloadManager.Request.Header();
        token.name = "X-Token";
        token.value = "t1";
        request.headers = Collections.singletonList(token);
        long id = enqueue(request);
        // Pausing only after bytes have arrived gives the resume a nonzero offset to put in Range.
        waitForProgress(id);
        manager.pauseDownload(id);
        deliver();
        // Waits for both the client event and the stored row, since either can come first.
        waitFor(() -> statuses(id).contains(16) && load(id).getDownloadStatus() == 16);

        DownloadEntity paused = load(id);
        long done = paused.getDownloadedLength();
        assertTrue("paused at " + done, done > 0 && done < SIZE);
        // The partial file's length equals the stored downloaded length, which is the offset the
        // resume must request.
        assertEquals(done, new File(paused.getStorePath()).length());
        assertEquals(SIZE, paused.getContentLength());
        assertEquals(routes.file.etag(), paused.getEtag());

        manager.resumeDownload(id);
        deliver();
        // the worker reports 32 before it writes it to the database
        waitFor(() -> client.completed.contains(id) && load(id).getDownloadStatus() == 32);
        List<StandInServer.Call> calls = server.calls();
        // Exactly two requests: the first without Range, the second from the paused offset, e.g.
        // done = 262144 gives "bytes=262144-".
        assertEquals(2, calls.size());
        assertNull(calls.get(0).headers.getFirst("Range"));
        assertEquals("bytes=" + done + "-", calls.get(1).headers.getFirst("Range"));
        assertEquals("t1", calls.get(1).headers.getFirst("X-Token"));

        DownloadEntity finished = load(id);
        assertEquals(32, finished.getDownloadStatus());
        assertTrue(finished.getFinishTime() > 0);
        assertArrayEquals(content, Files.readAllBytes(new File(finished.getStorePath()).toPath()));
        // Each start reports 1 then 8; the pause adds 16 and completion adds 32.
        assertEquals(Arrays.asList(1, 8, 16, 1, 8, 32), statuses(id));
        DownloadProgress reported = client.progress.get(client.progress.size() - 1);
        assertEquals(id, reported.taskId);
        assertEquals(SIZE, reported.contentLength);
        // waitFor only calls idle(), which does not advance the looper clock, so no timed report
        // from the resumed run is delivered and the last one still comes from before the pause.
        assertTrue(reported.downloadedLength > 0 && reported.downloadedLength <= done);
    }

    @Test
    public void fileChangedWhilePausedIsFetchedAgainFromTheStart() throws Exception {
        long id = enqueue(request(3));
        waitForProgress(id);
        manager.pauseDownload(id);
        deliver();
        waitFor(() -> statuses(id).contains(16) && load(id).getDownloadStatus() == 16);

        byte[] newer = new byte[SIZE];
        // Seed 8 gives content different from seed 7, so the served file and its etag change while
        // the task is paused.
        new Random(8).nextBytes(newer);
        routes.file.setContent(newer);
        manager.resumeDownload(id);
        deliver();
        waitFor(() -> client.completed.contains(id));

        List<StandInServer.Call> calls = server.calls();
        // Three calls: the first run, the ranged resume, then a full fetch without Range once the
        // change is noticed.
        assertEquals(3, calls.size());
        assertTrue(calls.get(1).headers.getFirst("Range").startsWith("bytes="));
        assertNull(calls.get(2).headers.getFirst("Range"));
        DownloadEntity finished = load(id);
        // The stored etag now belongs to the new content.
        assertEquals(routes.file.etag(), finished.getEtag());
        assertArrayEquals(newer, Files.readAllBytes(new File(finished.getStorePath()).toPath()));
    }

    @Test
    public void networkChangeRequeuesWaitingTaskThenQueryRestartAndDelete() throws Exception {
        // a Wi-Fi only task waits while the device is on mobile data
        long id = enqueue(request(1));
        waitFor(() -> statuses(id).contains(4));
        // No request has been made yet, so the task was held back rather than started.
        assertEquals(0, server.calls().size());

        // Marks Wi-Fi connected in the shadow ConnectivityManager; idle then runs the receiver for
        // the broadcast, and deliver hands over the start intent it produces.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        deliver();
        waitFor(() -> client.completed.contains(id) && load(id).getDownloadStatus() == 32);

        // Filters take OR-ed status flags: 32 alone finds the finished task, while 1|2|4|8|16 = 31
        // finds nothing left in any other state.
        List<DownloadEntity> finished = query(new RequestFilter().setStatusFlags(32));
        assertEquals(1, finished.size());
        assertEquals(id, finished.get(0).getId().longValue());
        assertTrue(query(new RequestFilter().setStatusFlags(1 | 2 | 4 | 8 | 16)).isEmpty());

        // restart drops the file and fetches all of it again; a delete while it runs removes it
        Intent restart = new Intent(app, DownloadService.class).setAction("ACTION_RESTART").putExtra("PARAM_TASK_ID", id);
        // Cleared so waitForProgress only sees progress from the restarted run.
        client.progress.clear();
        // The restart intent goes straight to startCommand, as the system would deliver it.
        service.withIntent(restart).startCommand(0, ++startId);
        waitForProgress(id);
        // The second call overall has no Range, so the restart fetches from byte 0 even though the
        // file had been complete.
        assertEquals(2, server.calls().size());
        assertNull(server.calls().get(1).headers.getFirst("Range"));
        // The path is read before the delete, because load returns null afterwards.
        File file = new File(load(id).getStorePath());
        manager.deleteDownload(id);
        deliver();
        waitFor(() -> load(id) == null);
        // A short real-time pause while the worker thread may still be finishing, before checking
        // that neither the row nor the file remains.
        Thread.sleep(300);
        assertTrue(query(new RequestFilter()).isEmpty());
        assertFalse(file.exists());
        List<Integer> statuses = statuses(id);
        // Only the tail is checked: 32 from the first completion, then 1 and 8 from the restart;
        // nothing is appended after them.
        assertEquals(Arrays.asList(32, 1, 8), statuses.subList(statuses.size() - 3, statuses.size()));
    }

    @Test
    public void unreachableFileIsRetriedFourTimesThenFails() throws Exception {
        DownloadManager.Request request = request(3);
        // Nothing is expected to listen on port 1 of the loopback address, so every attempt fails.
        request.url = "http://127.0.0.1:1/file.apk";
        long id = enqueue(request);
        waitFor(() -> statuses(id).contains(64) && load(id).getDownloadStatus() == 64);
        // One attempt plus four retries: 8 appears five times, each retry is preceded by 2 (four
        // times), and 64 ends the sequence.
        assertEquals(Arrays.asList(1, 8, 2, 8, 2, 8, 2, 8, 2, 8, 64), statuses(id));
        assertEquals(id, query(new RequestFilter().setStatusFlags(64)).get(0).getId().longValue());
    }

    /**
     * In these tests, type 1 keeps a task waiting until Wi-Fi connects, while type 3 starts at
     * once on the default emulated network.
     */
    private DownloadManager.Request request(int allowNetworkType) {
        DownloadManager.Request request = new DownloadManager.Request();
        request.url = routes.url();
        request.title = "题库更新";
        request.allowNetworkType = allowNetworkType;
        return request;
    }

    /**
     * The id arrives through a callback, so the test waits for it; the start intent the enqueue
     * sent is then handed to the service.
     */
    private long enqueue(DownloadManager.Request request) throws Exception {
        AtomicReference<Long> id = new AtomicReference<>();
        manager.enqueue(request, id::set);
        waitFor(() -> id.get() != null);
        deliver();
        return id.get();
    }

    /**
     * The result also comes through a callback, so the test polls until it is set.
     */
    private List<DownloadEntity> query(RequestFilter filter) throws Exception {
        AtomicReference<List<DownloadEntity>> result = new AtomicReference<>();
        manager.query(filter, result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Hands the service the next intent the app started it with, as the system would (binding is
     * listed there too, without an action).
     */
    private void deliver() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            // Fails instead of reading past the end of the started-service list.
            assertTrue("no intent for the service", intent != null);
        } while (intent.getAction() == null
                || !DownloadService.class.getName().equals(intent.getComponent().getClassName()));
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private void waitForProgress(long id) throws Exception {
        // the service reports progress every 2.5 s of the main looper's clock; wait for bytes
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            for (DownloadProgress progress : client.progress) {
                if (progress.taskId == id && progress.downloadedLength > 0) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        // The message carries the event counts, call count and stored status, to show where the
        // download stopped.
        throw new AssertionError("no progress; changes=" + client.changes.size() + " calls=" + server.calls().size()
                + " status=" + load(id).getDownloadStatus());
    }

    /**
     * Statuses for one task, in the order the client received them.
     */
    private List<Integer> statuses(long id) {
        List<Integer> list = new ArrayList<>();
        for (DownloadStatusChange change : client.changes) {
            if (change.taskId == id) {
                list.add(change.newStatus);
            }
        }
        return list;
    }

    private static DownloadEntity load(long id) {
        // Reads the row directly from the database singleton, bypassing the manager; returns null
        // once the task is deleted.
        return DownloadDatabase.getInstance().loadById(DownloadEntity.class, id);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of idle plus a 20 ms sleep, so at least 20 s of real time before
        // failing.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; statuses " + client.changes.size() + " " + (client.changes.isEmpty() ? ""
                : statuses(client.changes.get(0).taskId)));
    }

    private static void idle() {
        // Runs only tasks that are already due; it does not advance the looper clock, so timed
        // progress reports stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
