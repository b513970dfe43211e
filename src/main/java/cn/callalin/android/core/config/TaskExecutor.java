package cn.callalin.android.core.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app facade: application context, current activity, a background pool and the UI thread.
 * init(Application) runs once per process, from CallalinApplication.onCreate.
 */
public class TaskExecutor {
    private static final String PREFS_NAME = "__task_executor";

    static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private static volatile Application application;
    private static int launchCount;
    private static String firstTime;

    /**
     * Set by ActivityTracker: the last resumed activity, cleared when it is destroyed.
     */
    static volatile Activity currentActivity;
    /**
     * Number of started and not yet stopped activities.
     */
    static volatile int startedCount;

    protected TaskExecutor() {
    }

    /**
     * Keeps the application, starts tracking its activities and counts this launch. Later calls do
     * nothing.
     */
    public static synchronized void init(Application app) {
        if (application != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new ActivityTracker());
        SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        launchCount = prefs.getInt("launch_count", 0) + 1;
        firstTime = prefs.getString("first_time", null);
        if (firstTime == null) {
            firstTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        }
        prefs.edit().putInt("launch_count", launchCount).putString("first_time", firstTime).apply();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * The current activity when there is one, else the application.
     */
    public static Context getCurrentContext() {
        Activity activity = currentActivity;
        return activity != null ? activity : application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static boolean isDebug() {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True while at least one activity of the app is started.
     */
    public static boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Number of launches of the app so far, this one included.
     */
    public static int getLaunchCount() {
        return launchCount;
    }

    /**
     * Time of the first launch, as yyyy-MM-dd HH:mm:ss.
     */
    public static String getFirstTime() {
        return firstTime;
    }

    /**
     * Root folder of the app's own files: external files dir when mounted, else the internal one.
     */
    public static File getStorageRoot() {
        File dir = application.getExternalFilesDir(null);
        return dir != null ? dir : application.getFilesDir();
    }

    /**
     * The user's city comes from the application when it implements NameProvider, else null.
     */
    public static NameProvider getUserCityProvider() {
        return application instanceof NameProvider ? (NameProvider) application : null;
    }

    public static LocalBroadcastManager getBroadcastManager() {
        return LocalBroadcastManager.getInstance(application);
    }

    /**
     * Runs the task on the shared background pool.
     */
    public static void execute(Runnable task) {
        pool.execute(task);
    }

    public static void startThread(Thread thread) {
        thread.start();
    }

    /**
     * Queues the task on the UI thread.
     */
    public static void post(Runnable task) {
        uiHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        uiHandler.postDelayed(task, delayMillis);
    }

    /**
     * Runs the task at once on the UI thread, else queues it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            uiHandler.post(task);
        }
    }

    // Other names the callers use for the calls above.

    public static Context getAppContext() { return getContext(); }

    public static Activity getActivity() { return getCurrentActivity(); }

    public static Activity getTopActivity() { return getCurrentActivity(); }

    public static String getPkgName() { return getPackageName(); }

    public static boolean isDebugMode() { return isDebug(); }

    public static void executeInBackground(Runnable task) { execute(task); }

    public static void runInBackground(Runnable task) { execute(task); }

    public static void postOnUiThread(Runnable task) { post(task); }

    public static void runOnUi(Runnable task) { runOnUiThread(task); }

    public static void runOnUiThreadDelayed(Runnable task, long delayMillis) { postDelayed(task, delayMillis); }
}
