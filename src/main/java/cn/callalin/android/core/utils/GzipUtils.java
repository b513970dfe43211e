/*
 * Gzips a byte array in memory and rethrows any IOException as an unchecked exception.
 */
package cn.callalin.android.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip in memory.
 */
public class GzipUtils {

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // Closing writes the gzip trailer into out, so reading out before this would give a
            // truncated stream.
            gzip.close();
        } catch (IOException e) {
            // Writing to memory does not fail.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
