/*
 * Drives DownloadListActivity against a real DownloadService and the HTTP test server. Rows are
 * seeded straight into DownloadDatabase, the screen is built, and its buttons are clicked to open,
 * resume and delete tasks. The service is bound through the shadow application, and each start
 * intent the screen sends is passed to startCommand by deliver with a caller-given id. A second
 * DownloadClient records completions, to show that clients other than the screen are notified.
 * waitFor idles the main looper between real-time sleeps while worker threads download.
 */
package cn.callalin.android.download.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callalin.android.download.DownloadDatabase;
import cn.callalin.android.download.DownloadEntity;
import cn.callalin.android.download.DownloadStatusChange;
import cn.callalin.android.download.client.DownloadClient;
import cn.callalin.android.download.client.DownloadManager;
import cn.callalin.android.download.service.DownloadService;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.DownloadRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp") // all six rows on screen
public class DownloadListActivityTest {
    /**
     * 1,048,576 bytes; a quarter of it, 262,144, is what the paused row has on disk and the offset
     * its resume requests.
     */
    private static final int SIZE = 1 << 20;

    private StandInServer server;
    private ServiceController<DownloadService> service;

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    @Test
    public void listsOngoingAndFinishedRowsWithTheirButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new StandInServer().start();
        byte[] content = new byte[SIZE];
        new Random(3).nextBytes(content);
        DownloadRoutes routes = DownloadRoutes.install(server, content);
        service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.get().onBind(new Intent(app, DownloadService.class)));
        // the host's own listener is a second client of the service
        List<Long> hostCompleted = new ArrayList<>();
        // Collects completions, so the test can check that only the resumed task reaches this
        // second client.
        DownloadManager.getInstance(app).registerClient(new DownloadClient() {
            @Override
            public void onComplete(long taskId) {
                hostCompleted.add(taskId);
            }
        });

        // a screen whose lists have not loaded yet ignores the service's events
        DownloadClient early = ReflectionHelpers.getField(
                Robolectric.buildActivity(DownloadListActivity.class).create().get(), "listener");
        // The activity is only created; its private listener is read by reflection and given a
        // status change and a completion for task 1, neither of which may throw.
        early.onStatusChange(new DownloadStatusChange(1, 16, 32));
        early.onComplete(1);

        // what the service left: a task paused at a quarter, a finished one and a failed one
        File dir = app.getExternalFilesDir("download");
        // The partial file holds the first SIZE / 4 = 262,144 bytes of the served content,
        // matching the row's downloaded length.
        File part = new File(dir, "part.apk");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(content, 0, SIZE / 4);
        }
        DownloadEntity paused = entity("科目一题库", routes.url(), 16, SIZE, SIZE / 4, part);
        // The stored etag matches the server's, which lets the resume continue from the partial
        // file; the Range check below confirms it.
        paused.setEtag(routes.file.etag());
        File apk = new File(dir, "done.apk");
        // 2048 zero bytes, shown as 2K in the finished row.
        Files.write(apk.toPath(), new byte[2048]);
        // a task paused before its size was known
        DownloadEntity unsized = entity("科目四题库", routes.url(), 16, 0, 0, new File(dir, "unsized.apk"));
        DownloadEntity finished = entity("新版本", "http://127.0.0.1:1/done.apk", 32, 2048, 2048, apk);
        finished.setFinishTime(System.currentTimeMillis());
        DownloadEntity failed = entity("语音包", "http://127.0.0.1:1/voice.zip", 64, 0, 0, new File(dir, "voice.zip"));
        // Inserting gives each entity an id, read later through getId for the completion and
        // delete checks.
        for (DownloadEntity entity : Arrays.asList(paused, unsized, finished, failed)) {
            DownloadDatabase.getInstance().insert(entity);
        }

        // setup runs the full lifecycle so the lists load; 6 children are two section headers plus
        // four rows, which the h640dp qualifier keeps on screen.
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 6);
        assertEquals("正在下载", ((TextView) list.getChildAt(0)).getText().toString());
        View ongoing = list.getChildAt(1);
        assertEquals("科目一题库", text(ongoing, R.id.title));
        assertEquals("用户暂停", text(ongoing, R.id.status));
        // 262,144 of 1,048,576 bytes is 25 percent.
        assertEquals(25, progress(ongoing));
        assertEquals("重启", text(ongoing, R.id.action));
        assertEquals("已下载", ((TextView) list.getChildAt(3)).getText().toString());
        View done = list.getChildAt(4);
        assertEquals("新版本", text(done, R.id.title));
        assertEquals("2K", text(done, R.id.size));
        assertEquals("打开", text(done, R.id.action));
        assertEquals("删除", text(list.getChildAt(5), R.id.action));

        // open: the finished file goes to the package installer
        done.findViewById(R.id.action).performClick();
        // Open starts an ACTION_VIEW activity with the file URI and the APK MIME type.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(apk), open.getData());
        assertEquals("application/vnd.android.package-archive", open.getType());

        // restart: the paused task resumes, and its row follows it to the end
        ongoing.findViewById(R.id.action).performClick();
        // Start id 1, for the first start intent the screen sent.
        deliver(app, 1);
        waitFor(() -> "完成".equals(text(list.getChildAt(1), R.id.status)));
        assertEquals("打开", text(list.getChildAt(1), R.id.action));
        // The first server call starts at 262,144, the length written to part.apk, and the file
        // then equals the full content.
        assertEquals("bytes=" + SIZE / 4 + "-", server.calls().get(0).headers.getFirst("Range"));
        assertArrayEquals(content, Files.readAllBytes(part.toPath()));
        // Only the resumed task's id reached the host client.
        assertEquals(Arrays.asList(paused.getId()), hostCompleted);

        // the unsized task's row shows its progress once the service reports the size
        list.getChildAt(2).findViewById(R.id.action).performClick();
        deliver(app, 2);
        // Loops until the unsized row shows progress or completion; each round advances the looper
        // clock by 2.5 s so timed reports are delivered, with at most 2000 rounds.
        for (int i = 0; i < 2000 && progress(list.getChildAt(2)) == 0 && !"完成".equals(text(list.getChildAt(2), R.id.status)); i++) {
            // the service reports progress every 2.5 s of the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Thread.sleep(10);
        }
        // Nonzero progress means the row picked up the content length the service found.
        assertTrue(progress(list.getChildAt(2)) > 0);

        // delete: the failed task goes from the database
        list.getChildAt(5).findViewById(R.id.action).performClick();
        // Start id 3, for the delete intent.
        deliver(app, 3);
        // the first start of the service retries failed tasks: a worker may hold it and delete it when done
        waitFor(() -> DownloadDatabase.getInstance().loadById(DownloadEntity.class, failed.getId()) == null);
        assertNull(DownloadDatabase.getInstance().loadById(DownloadEntity.class, failed.getId()));
    }

    /**
     * Every seeded row gets allowNetworkType 3; the id is left for insert to assign.
     */
    private static DownloadEntity entity(String title, String url, int status, long length, long downloaded, File file) {
        DownloadEntity entity = new DownloadEntity();
        entity.setTitle(title);
        entity.setUrl(url);
        entity.setAllowNetworkType(3);
        entity.setDownloadStatus(status);
        entity.setContentLength(length);
        entity.setDownloadedLength(downloaded);
        entity.setStorePath(file.getAbsolutePath());
        return entity;
    }

    private static int progress(View row) {
        return ((ProgressBar) row.findViewById(R.id.progress)).getProgress();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Hands the service the next intent the screen started it with (binding is listed without action). */
    private void deliver(Application app, int startId) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent.getAction() == null);
        // Ids are supplied by the caller, 1, 2 and 3 in the order of the clicks.
        service.withIntent(intent).startCommand(0, startId);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles the main looper without advancing its clock, then sleeps 20 ms so worker threads
        // progress; fails after 1000 rounds.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
