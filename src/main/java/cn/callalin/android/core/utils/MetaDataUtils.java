package cn.callalin.android.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.callalin.android.core.config.TaskExecutor;

/**
 * Values of the application's meta-data in the manifest.
 */
public class MetaDataUtils {

    /**
     * The meta-data value under key as a string (numbers included), or null when it is not set.
     */
    public static String getString(String key) {
        Context context = TaskExecutor.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("MetaDataUtils", e);
            return null;
        }
    }
}
