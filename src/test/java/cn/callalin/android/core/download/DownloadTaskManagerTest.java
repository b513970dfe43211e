/*
 * Runs DownloadTaskManager against a local HTTP server and watches three things: the file growing
 * in the manager's cache dir, the progress notification on the NotificationManager shadow, and the
 * application shadow's queue of started activities. Each test starts a download, waits on the test
 * thread for the file to reach a size, then drives the main looper until the first notification
 * appears. The first test lets the file finish and expects the installer intent. The second serves
 * half the file, taps the notification, and checks that nothing more is written or started.
 */
package cn.callalin.android.core.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.DownloadRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The APK download: a progress notification while it runs, the installer when it is done, and a
 * tap on the notification, which stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {
    /**
     * One MiB (1,048,576 bytes); the second test serves it in two halves of 524,288.
     */
    private static final int SIZE = 1 << 20;

    private final byte[] content = new byte[SIZE];
    private Application app;
    private NotificationManager notifications;
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // each test has a fresh application: point the app facade at it
        ReflectionHelpers.setStaticField(TaskExecutor.class, "application", null);
        TaskExecutor.init(app);
        // a device creates the app's cache dir when the app is installed
        app.getCacheDir();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed seed gives the same bytes in every run, so the file on disk can be compared byte
        // for byte with what was served.
        new Random(5).nextBytes(content);
    }

    @After
    public void tearDown() {
        // The second test uses its own socket and never sets server, so it can be null here.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void downloadShowsProgressThenOpensTheInstaller() throws Exception {
        server = new StandInServer().start();
        DownloadRoutes routes = DownloadRoutes.install(server, content);
        File dir = new File(DownloadTaskManager.getCacheDir());

        DownloadTaskManager.getInstance().startDownload(routes.url());
        File apk = waitForFile(dir, SIZE);
        runUntilNotified();
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // Inflating the RemoteViews lets the test read the progress bar, icon and text as ordinary
        // views.
        View view = shown.get(0).contentView.apply(app, null);
        // Progress is still 0 although the file is complete, because runUntilNotified stops at the
        // first notification posted.
        assertEquals(0, ((ProgressBar) view.findViewById(R.id.progress_bar)).getProgress());
        assertNotNull(((ImageView) view.findViewById(R.id.icon)).getDrawable());
        assertTrue(((TextView) view.findViewById(R.id.description)).getText().toString().startsWith("正在下载"));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("cn.callalin.android.jifen.action.stop_download", tap.getAction());
        assertEquals(routes.url(), tap.getStringExtra("download_url"));

        // the download thread hands the installer to the main looper once the file is read to its end
        CoreTesting.waitUntil("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        // By the time the installer is started, the progress notification has been removed.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(content, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void tapOnTheNotificationStopsTheDownload() throws Exception {
        // a host that sends half the file, then the rest once released
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Holds back the second half until the test has tapped the notification.
        CountDownLatch release = new CountDownLatch(1);
        Thread host = new Thread(() -> {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                // Reads and drops the request line and headers up to the blank line that ends
                // them, before any response is written.
                while (!in.readLine().isEmpty()) {
                    // request headers
                }
                OutputStream out = client.getOutputStream();
                // Content-Length announces the full size, so after the first half the client still
                // expects more and keeps reading.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + SIZE + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(content, 0, SIZE / 2);
                out.flush();
                release.await();
                out.write(content, SIZE / 2, SIZE / 2);
            } catch (Exception e) {
                // the client went away
            }
        });
        host.start();
        String url = "http://127.0.0.1:" + socket.getLocalPort() + "/app.apk";
        File dir = new File(DownloadTaskManager.getCacheDir());

        DownloadTaskManager.getInstance().startDownload(url);
        File apk = waitForFile(dir, SIZE / 2);
        runUntilNotified();
        PendingIntent tap = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
        // Sending the PendingIntent delivers the stop action with the download URL; idling the
        // main looper lets it run before the notification check.
        tap.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        release.countDown();
        host.join(5000);
        // After the rest of the body is released, this pause gives the download thread time to act
        // on it; no installer and a file still at half size show that the stop held.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(SIZE / 2, apk.length());
        socket.close();
    }

    /** Runs the main looper's tasks one at a time until the first progress notification is up. */
    private void runUntilNotified() {
        // Runs at most 100 tasks, one by one, so the loop stops right after the first notification
        // instead of draining later progress updates.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Waits, without running the main looper, until the one file in dir has length bytes. */
    private static File waitForFile(File dir, long length) throws InterruptedException {
        BooleanSupplier done = () -> {
            File[] files = dir.listFiles();
            return files != null && files.length == 1 && files[0].length() == length;
        };
        // Up to 1000 checks 20 ms apart, about 20 seconds, before failing with "file not written".
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue("file not written", done.getAsBoolean());
        Thread.sleep(300);
        return dir.listFiles()[0];
    }
}
