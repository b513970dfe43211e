package cn.callalin.android.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.callalin.android.core.config.TaskExecutor;

/**
 * The app's own name and version, from its manifest.
 */
public class AppUtils {

    /**
     * The application label.
     */
    public static String getAppName() {
        Context context = TaskExecutor.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The versionName of the installed package; "" when it has none.
     */
    public static String getVersionName() {
        Context context = TaskExecutor.getContext();
        try {
            return StringUtils.nullToEmpty(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("AppUtils", e);
            return "";
        }
    }
}
