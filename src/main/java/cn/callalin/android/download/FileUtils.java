/*
 * Static string helpers for downloads: slicing a URL's extension, hex-encoding an MD5 digest, and
 * checking that an extension is a short, dot-prefixed alphanumeric token.
 */
package cn.callalin.android.download;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    public static String getFileExtension(String url) {
        // Returns text from the last dot on, including the dot, e.g. "a/b.zip" gives ".zip". It
        // returns null when there is no dot, and a null url throws.
        int index = url.lastIndexOf('.');
        return index != -1 ?
                url.substring(index) :
                null;
    }

    public static String md5(String s) {
        String str = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md5.update(s.getBytes());
            byte[] digest = md5.digest();
            StringBuffer buf = new StringBuffer();
            for (byte b : digest) {
                // Masking to 0..255 and padding to two lowercase hex digits gives a fixed
                // 32-character result for the 16-byte digest.
                buf.append(String.format("%02x", b & 0xFF));
            }
            str = buf.toString();
        } catch (NoSuchAlgorithmException e) {}
        return str;
    }

    public static boolean isValidExtension(String extension) {
        boolean result = false;
        if (extension != null) {
            int len = extension.length();
            // Length includes the dot, so at most nine characters may follow it. An empty string
            // throws at charAt(0), and "." alone passes.
            if (len <= 10 && extension.charAt(0) == '.') {
                result = true;
                for (int i = 1; i < len; i++) {
                    char c = extension.charAt(i);
                    if ((c < 'a' || c > 'z') &&
                            (c < 'A' || c > 'Z') &&
                            (c < '0' || c > '9')) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
