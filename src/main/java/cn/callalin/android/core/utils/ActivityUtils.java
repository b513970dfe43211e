package cn.callalin.android.core.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    /**
     * Finishes activity; null (e.g. a detached fragment's activity) is ignored.
     */
    public static void finish(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Finishes activity and, when it is the root of its task (a page opened from outside the app),
     * brings up the app through its launcher activity.
     */
    public static void closeAndCallApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null && activity.isTaskRoot()) {
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
