/*
 * Checks the uncaught-exception handler set up at app start by reading what it writes to
 * t_exception in exception.db. A worker thread's crash is awaited as a row. Then, with the
 * debuggable flag set and MainActivity built, a main-thread crash is passed to the handler
 * directly, and the test waits for the AlertDialog and a second row. Rows are compared in _id
 * order, so the worker's message must come first.
 */
package cn.callalin.android.core.exception;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The crash handler the app's start installs: a worker thread's crash is saved to t_exception; in
 * debug mode a main-thread crash is saved and shown in the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void workerCrashIsSavedAndDebugMainCrashShowsTheDialog() throws Exception {
        // The handler is already the default before the test does anything, so it was installed
        // during application start.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("worker broke");
            }
        }, "worker");
        worker.start();
        worker.join();
        waitForMessages("worker broke");

        // Debug build: a crash of the main thread (as its looper would report it) shows the dialog.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Calling the handler with the main looper's thread reports the crash as coming from the
        // main thread, without throwing on the test thread, which would end the test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(),
                new IllegalArgumentException("main broke"));
        // The dialog may appear after this call returns, so this polls up to 100 times, 50 ms
        // apart, for a showing AlertDialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(50);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.startsWith("很抱歉，当前程序出现异常：\njava.lang.IllegalArgumentException: main broke"));
        // The exception was created in this class, so its stack trace, which the dialog text
        // includes, names it.
        assertTrue(text, text.contains(CrashCaptureTest.class.getName()));
        assertEquals("复制异常信息", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("关闭", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        waitForMessages("worker broke", "main broke");
    }

    private void waitForMessages(String... expected) throws InterruptedException {
        List<String> messages = messages();
        // Polls every 50 ms, up to 5 seconds, until there are at least as many rows as expected,
        // then asserts the exact list, so an extra or missing row fails.
        for (int i = 0; i < 100 && messages.size() < expected.length; i++) {
            Thread.sleep(50);
            messages = messages();
        }
        assertEquals(java.util.Arrays.asList(expected), messages);
    }

    /**
     * The messages in t_exception, oldest first.
     */
    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("exception.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select message, stacktrace from t_exception order by _id", null)) {
            while (cursor.moveToNext()) {
                // Each row's stack trace must contain its message.
                assertTrue(cursor.getString(1).contains(cursor.getString(0)));
                messages.add(cursor.getString(0));
            }
        } finally {
            db.close();
        }
        return messages;
    }
}
