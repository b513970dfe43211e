/*
 * Writes byte arrays to files, with an optional retry into the app's internal files directory, and
 * builds ".temp" file paths in internal or external app storage. A write that still fails shows a
 * low-storage toast and returns null.
 */
package cn.callalin.android.jiakao.uygur.util;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.IoUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    public static File writeFile(final byte[] bytes, File targetFile, final boolean copyToInternalIfFailed) {
        FileOutputStream fos = null;
        File file = targetFile;
        try {
            // A target with no parent path makes getParentFile return null, and the
            // NullPointerException that follows is caught below as an ordinary write failure.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
        } catch (Exception e) {
            LogUtils.warn("默认替换", e);
            if (copyToInternalIfFailed) {
                // The retry passes false, so there is at most one fallback, into internal storage
                // as name + ".temp".
                file = getInternalTempFile(file.getName());
                file = writeFile(bytes, file, false);
            } else {
                // The toast appears when fallback is off, or when the internal retry itself fails.
                ToastUtils.show("存储空间不足，请释放内存重试！");
                file = null;
            }
        } finally {
            IoUtils.closeQuietly(fos);
        }
        // After a fallback this is the internal temp file; null is returned when no write
        // succeeded.
        return file;
    }

    public static File getInternalTempFile(String name){
        return new File(TaskExecutor.getContext().getFilesDir(), name + ".temp");
    }

    public static File getExternalTempFile(String name){
        return new File(TaskExecutor.getContext().getExternalFilesDir(null), name + ".temp");
    }
}
