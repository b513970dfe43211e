/*
 * Appends one line to the file for tag under files/logs, prefixed with the current time, and
 * creates the directory as needed; a write failure is logged as a warning and the line is lost.
 */
package cn.callalin.android.core.utils;

import cn.callalin.android.core.config.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * Keeps log lines in files, one per tag: files/logs/&lt;tag&gt;.log. A file that passes 512 KB
 * is started afresh.
 */
public class LogRecorder {
    private static final long MAX_SIZE = 512 * 1024;

    public static synchronized void record(String tag, String msg) {
        File dir = new File(TaskExecutor.getContext().getFilesDir(), "logs");
        File file = new File(dir, tag + ".log");
        OutputStream out = null;
        try {
            dir.mkdirs();
            // The stream appends only while the file is under MAX_SIZE; at 512 KB or more it opens
            // in truncate mode, so this line becomes the first of a new file.
            out = new FileOutputStream(file, file.length() < MAX_SIZE);
            out.write((DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss") + " " + msg + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.warn("LogRecorder", e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
