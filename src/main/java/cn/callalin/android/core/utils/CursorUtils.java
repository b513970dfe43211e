package cn.callalin.android.core.utils;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import cn.callalin.android.core.config.TaskExecutor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for cursors and streams, assets, app files and the display. A null Context stands for
 * the application context.
 */
public class CursorUtils {

    /**
     * Closes a cursor, database or stream; null is ignored and failures are only logged.
     */
    public static void close(Closeable c) {
        IoUtils.closeQuietly(c);
    }

    public static void closeQuietly(Closeable c) {
        IoUtils.closeQuietly(c);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        IoUtils.copy(in, out);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return TaskExecutor.getContext().getResources().getDisplayMetrics();
    }

    /**
     * The external cache dir when there is one, else the internal cache dir.
     */
    public static File getCacheDir() {
        Context context = TaskExecutor.getContext();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * A file at path under the app's data dir, e.g. "databases/".
     */
    public static File getFile(String path) {
        return new File(TaskExecutor.getContext().getFilesDir().getParentFile(), path);
    }

    /**
     * A file at path under the app's external files dir (the internal files dir when there is no
     * external storage); its parent dirs are created.
     */
    public static File getExternalFile(String path) {
        Context context = TaskExecutor.getContext();
        File root = context.getExternalFilesDir(null);
        File file = new File(root != null ? root : context.getFilesDir(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * The strings stored one a line under key in the app's default preferences, as a list (an
     * entry may itself be a comma-separated list of ids); empty when unset.
     */
    public static List<String> getStringList(Context context, String key) {
        String value = PreferenceManager.getDefaultSharedPreferences(context(context)).getString(key, null);
        return StringUtils.isEmpty(value) ? new ArrayList<String>() : splitLines(value);
    }

    /**
     * The url the picture at path is shown with for the MediaStore thumbnail kind. The one kind
     * in use, FULL_SCREEN_KIND, is the picture itself; null when the file is missing.
     */
    public static String getThumbnailPath(String path, int kind) {
        File file = new File(path);
        if (kind != MediaStore.Images.Thumbnails.FULL_SCREEN_KIND || !file.isFile()) {
            return null;
        }
        return Uri.fromFile(file).toString();
    }

    public static InputStream openAssetStream(Context context, String path) throws IOException {
        return context(context).getAssets().open(path);
    }

    /**
     * The lines of an asset file; empty when it cannot be read.
     */
    public static List<String> readAssetLines(Context context, String path) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(openAssetStream(context, path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            LogUtils.error("CursorUtils", "cannot read asset " + path, e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return lines;
    }

    /**
     * The whole text of an asset file (UTF-8); empty when it cannot be read.
     */
    public static String readAssetText(String path) {
        InputStream in = null;
        try {
            in = openAssetStream(null, path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.error("CursorUtils", "cannot read asset " + path, e);
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * The lines of text, split at \n or \r\n; empty for null.
     */
    public static List<String> splitLines(String text) {
        if (text == null) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(text.split("\r?\n")));
    }

    private static Context context(Context context) {
        return context != null ? context : TaskExecutor.getContext();
    }
}
