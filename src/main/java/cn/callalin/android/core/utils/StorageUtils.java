package cn.callalin.android.core.utils;

import android.content.Context;
import android.os.Environment;

import cn.callalin.android.core.config.TaskExecutor;

import java.io.File;

/**
 * The app's storage folders as paths.
 */
public class StorageUtils {

    /**
     * Root folder of the app's files, see {@link TaskExecutor#getStorageRoot()}.
     */
    public static String getRootDir() {
        return TaskExecutor.getStorageRoot().getAbsolutePath();
    }

    /**
     * The app's folder on external storage, or null when external storage is not mounted.
     */
    public static String getExternalDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = TaskExecutor.getContext().getExternalFilesDir(null);
        return dir == null ? null : dir.getParentFile().getAbsolutePath();
    }

    /**
     * The app's private data folder (parent of its files and cache folders).
     */
    public static String getInternalDir() {
        Context context = TaskExecutor.getContext();
        return context.getFilesDir().getParentFile().getAbsolutePath();
    }
}
