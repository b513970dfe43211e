package cn.callalin.android.core.jni;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The body encoding of requests sent with "Content-Encoding: tnpn2" and of enc-stream responses.
 * Layout: an 8-byte random nonce, then the data XORed with a keystream of SHA-256 blocks over
 * key, nonce and a block counter. e encodes with the empty key; d(bytes, key) reverses an
 * encoding made with that key.
 */
public class Riddle {
    private static final int NONCE_LENGTH = 8;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] e(byte[] data) {
        byte[] nonce = new byte[NONCE_LENGTH];
        RANDOM.nextBytes(nonce);
        byte[] out = Arrays.copyOf(nonce, NONCE_LENGTH + data.length);
        xor(data, 0, out, NONCE_LENGTH, data.length, "", nonce);
        return out;
    }

    public static byte[] d(byte[] data, String key) {
        if (data.length < NONCE_LENGTH) {
            throw new IllegalArgumentException("encoded data too short: " + data.length);
        }
        byte[] out = new byte[data.length - NONCE_LENGTH];
        xor(data, NONCE_LENGTH, out, 0, out.length, key, Arrays.copyOf(data, NONCE_LENGTH));
        return out;
    }

    private static void xor(byte[] in, int inOffset, byte[] out, int outOffset, int length,
                            String key, byte[] nonce) {
        MessageDigest sha256;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] keyBytes = key.getBytes(Charset.forName("UTF-8"));
        byte[] block = null;
        for (int i = 0; i < length; i++) {
            int blockIndex = i / 32;
            if (i % 32 == 0) {
                sha256.update(keyBytes);
                sha256.update(nonce);
                sha256.update(new byte[]{(byte) (blockIndex >>> 24), (byte) (blockIndex >>> 16),
                        (byte) (blockIndex >>> 8), (byte) blockIndex});
                block = sha256.digest();
            }
            out[outOffset + i] = (byte) (in[inOffset + i] ^ block[i % 32]);
        }
    }
}
