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
     * Finishes activity and brings up the app through its launcher activity, for pages opened
     * from outside the app.
     */
    public static void closeAndCallApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
