package cn.callalin.android.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Size of the file at path in bytes; 0 when it is missing.
     */
    public static int getFileSize(String path) {
        return (int) new File(path).length();
    }

    /**
     * The part of path after its last dot, or "" when the file name has none.
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /**
     * The whole content of file; empty when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            IoUtils.copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            LogUtils.error("FileUtils", e);
            return new byte[0];
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
