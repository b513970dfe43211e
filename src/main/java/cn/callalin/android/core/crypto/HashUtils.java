package cn.callalin.android.core.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of byte arrays.
 */
public class HashUtils {

    /**
     * The 16-byte MD5 digest of data.
     */
    public static byte[] md5(byte[] data) {
        return digest("MD5", data);
    }

    /**
     * The 20-byte SHA-1 digest of data.
     */
    public static byte[] sha1(byte[] data) {
        return digest("SHA-1", data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5 and SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
