/*
 * Lifecycle callbacks that write straight into TaskExecutor's static fields. The last created or
 * resumed activity becomes current, and the started count goes up on each start and down on each
 * stop.
 */
package cn.callalin.android.core.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps TaskExecutor's current activity and count of started activities.
 */
final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        TaskExecutor.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count stays above zero while any activity is started. For example, A starting B
        // gives 1, then 2, then 1 after A stops.
        TaskExecutor.startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TaskExecutor.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TaskExecutor.startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is cleared only when the destroyed activity is still the current one, so
        // destroying a background activity keeps the newer one.
        if (TaskExecutor.currentActivity == activity) {
            TaskExecutor.currentActivity = null;
        }
    }
}
