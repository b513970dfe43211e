package cn.callalin.android.core.utils;

import android.net.Uri;

import cn.callalin.android.core.crypto.HashUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * URL encoding, parsing and request signing.
 */
public class UrlUtils {

    /**
     * s encoded for a URL query in charset; "" for null.
     */
    public static String encode(String s, String charset) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * s decoded from URL encoding in charset; null stays null.
     */
    public static String decode(String s, String charset) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The host of url, or null when it has none.
     */
    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * url with the request sign for signKey added as the last query parameter:
     * sign = lower-case hex MD5 of (url + signKey), UTF-8. The key itself never goes out.
     */
    public static String signUrl(String url, String signKey) {
        byte[] digest = HashUtils.md5((url + signKey).getBytes(Charset.forName("UTF-8")));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            sign.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return url + (url.indexOf('?') == -1 ? "?" : "&") + "sign=" + sign;
    }

    /**
     * pathAndQuery signed with the client's sign key, see {@link #signUrl}.
     */
    public static String appendQuery(String pathAndQuery, String signKey) {
        return signUrl(pathAndQuery, signKey);
    }

    /**
     * url signed with key, see {@link #signUrl}; the url stays readable so it can be requested as
     * it is.
     */
    public static String encrypt(String url, String key) {
        return signUrl(url, key);
    }
}
