package cn.callalin.android.core.api.cache.impl;

import cn.callalin.android.core.api.cache.CacheKeyGenerator;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The md5 of the uri in hex, which is safe as a file name.
 */
public class DefaultCacheKeyGenerator implements CacheKeyGenerator {
    @Override
    public String generate(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
