/*
 * Builds the parts of an outgoing request: URLs that carry a random "_r" parameter plus caller
 * parameters, Content-Type header lists, merged header lists, form bodies and encrypted payloads.
 * RequestBody2's factories call contentTypeHeaders, encodeForm and encrypt to assemble a body.
 * mergeHeaders then lays that body's headers over a request's common headers. Form encoding goes
 * through the private appendPercentEncoded, which writes each name and value into an okio Buffer
 * and escapes bytes through the HEX_DIGITS table.
 */
package cn.callalin.android.core.api.request.encode;

import android.support.annotation.NonNull;

import cn.callalin.android.core.api.params.CommonParams;
import cn.callalin.android.core.api.request.body.Header;
import cn.callalin.android.core.api.request.body.RequestBody2;
import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.core.jni.Riddle;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okio.Buffer;

public class RequestEncoder {

    /**
     * Builds relativeUrl with its parameters, then adds the optional extra query, and finally
     * prefixes baseUrl by plain concatenation, so no separator is inserted between baseUrl and
     * relativeUrl.
     */
    public static String buildSignedUrl(String baseUrl, String relativeUrl, String query, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(relativeUrl);
        // Copies the caller's entries into a new map, so the caller's map is never modified.
        Map<String, String> internalParams = new HashMap<>();
        // The random value is a UUID with its four dashes removed, which leaves 32 hex characters.
        // It is put in first, so a caller entry keyed "_r" overwrites it.
        internalParams.put("_r", UUID.randomUUID().toString().replace("-", ""));
        if (!CollectionUtils.isEmpty(params)) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                internalParams.put(e.getKey(), e.getValue());
            }
        }

        CommonParams.appendParams(builder, "4.7", internalParams, true, null);
        return baseUrl + appendQuery(builder.toString(), query);
    }

    /**
     * 创建Content-Type
     *
     * @param mediaType MediaType
     * @return headerList
     */
    @NonNull
    public static List<Header> contentTypeHeaders(String mediaType) {
        // An empty media type yields Collections.emptyList(), which throws
        // UnsupportedOperationException on add. Only the non-empty branch returns a list that
        // callers can append to.
        if (StringUtils.isEmpty(mediaType)) {
            return Collections.emptyList();
        } else {
            List<Header> headers = new ArrayList<>();
            headers.add(new Header("Content-Type", mediaType, false));
            return headers;
        }
    }

    /**
     * 获取Content-Type的值
     *
     * @param headers headers
     * @return type
     */
    public static String getContentType(List<Header> headers) {
        if (CollectionUtils.isEmpty(headers)) {
            return null;
        }

        // Names match case-insensitively and the first match wins, so with "content-type: a"
        // listed before "Content-Type: b" the result is "a".
        for (Header header : headers) {
            if ("Content-Type".equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }

        return null;
    }

    /**
     * Common Headers 和 附加 Headers，重复的使用从RequestBody来的
     *
     * @param headers     headers
     * @param requestBody requestBody
     * @return mergeHeaders
     */
    public static List<Header> mergeHeaders(List<Header> headers, RequestBody2 requestBody) {
        // Body headers override common headers of the same name. When the body has no headers, the
        // common list comes back unchanged.
        if (requestBody == null || CollectionUtils.isEmpty(requestBody.getHeaders())) {
            return headers;
        }

        if (CollectionUtils.isEmpty(headers)) {
            // Returns the body's own list object, so later changes to the result also change the
            // body's headers.
            return requestBody.getHeaders();
        } else {
            // In this branch the caller's list is changed in place and returned, so it must
            // support remove and add. Example: common [content-type: text/plain, X-A: 1] and body
            // [Content-Type: application/octet-stream] give [X-A: 1, Content-Type:
            // application/octet-stream]; the replaced header moves to the end.
            for (Header updateHeader : requestBody.getHeaders()) {
                String headerName = updateHeader.getName();
                // A body header with an empty name is skipped and adds nothing.
                if (StringUtils.isEmpty(headerName)) {
                    continue;
                }

                // Removes every entry with this name, ignoring case, not just the first one, so
                // duplicates in the common list collapse into the single body value added below.
                Iterator<Header> iterator = headers.iterator();
                while (iterator.hasNext()) {
                    if (headerName.equalsIgnoreCase(iterator.next().getName())) {
                        iterator.remove();
                    }
                }
                headers.add(new Header(updateHeader.getName(), updateHeader.getValue()));
            }

            return headers;
        }
    }

    /**
     * 对内容进行加密处理
     *
     * @param originBytes 原始数据
     * @return 加密后内容
     */
    public static byte[] encrypt(byte[] originBytes) {
        // Returns whatever Riddle.e produces for the input. RequestBody2.fromEncodedBytes pairs
        // this result with its own Content-Encoding header.
        return Riddle.e(originBytes);
    }

    /**
     * 表单数据进行编码
     *
     * @param pairs 数据
     * @return 编码后数据
     */
    public static byte[] encodeForm(List<NameValuePair> pairs) {
        // An empty list yields null rather than an empty array; RequestBody2.fromForm rejects that
        // case before it calls here.
        if (CollectionUtils.isEmpty(pairs)) {
            return null;
        }

        Buffer encodedForm = new Buffer();
        for (NameValuePair pair : pairs) {
            // A null pair, or a pair with an empty name or value, is dropped whole, so it leaves
            // no stray "&" or "=".
            if (pair == null || StringUtils.isEmpty(pair.getName()) || StringUtils.isEmpty(pair.getValue())) {
                continue;
            }
            // The separator is written only when earlier output exists. Every written pair adds at
            // least "n=v", so a non-empty buffer means a pair was already written.
            if (encodedForm.size() > 0) {
                encodedForm.writeByte('&');
            }

            // Name and value are both encoded with the same escape set, with alreadyEncoded false,
            // plusIsSpace true and asciiOnly true. Example: name "a b" and value "中" become
            // "a%20b=%E4%B8%AD", and a "+" becomes "%2B".
            appendPercentEncoded(
                    encodedForm,
                    pair.getName(),
                    0,
                    pair.getName().length(),
                    " \"':;<=>@[]^`{}|/\\?#&!$(),~",
                    false, true, true);

            encodedForm.writeByte('=');

            appendPercentEncoded(
                    encodedForm,
                    pair.getValue(),
                    0,
                    pair.getValue().length(),
                    " \"':;<=>@[]^`{}|/\\?#&!$(),~",
                    false, true, true);
        }

        // Reads and drains the buffer; if every pair was skipped, the result is a zero-length
        // array.
        return encodedForm.readByteArray();
    }

    /**
     * The digits are uppercase, so escapes come out as "%2B" rather than "%2b".
     */
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * 对字符串进行百分号编码并写入out
     */
    private static void appendPercentEncoded(Buffer out, String encoded,
                                             int pos, int limit, String encodeSet, boolean alreadyEncoded,
                                             boolean plusIsSpace, boolean asciiOnly) {
        // Created only when the first character that needs escaping appears, then reused. The
        // drain loop below empties it, so each later code point starts clean.
        Buffer utf8Buffer = null; // Lazily allocated.
        int codePoint;
        // Steps by code point, not by char. A character outside the Basic Multilingual Plane spans
        // two chars, and Character.charCount then advances i by 2, so surrogate halves are never
        // encoded separately. limit is an exclusive char index.
        for (int i = pos; i < limit; i += Character.charCount(codePoint)) {
            codePoint = encoded.codePointAt(i);
            if (alreadyEncoded
                    && (codePoint == '\t' || codePoint == '\n'
                    || codePoint == '\f' || codePoint == '\r')) {
                // Skip this character.
            } else if ((codePoint == '+' && plusIsSpace)) {
                // Encode '+' as '%2B' unless already encoded.
                out.writeUtf8(alreadyEncoded ? "+" : "%2B");
            } else if (codePoint < 0x20 || codePoint == 0x7f
                    || (codePoint >= 0x80 && asciiOnly)
                    || encodeSet.indexOf(codePoint) != -1
                    || (codePoint == '%' && !alreadyEncoded)) {
                // Percent encode this character.
                if (utf8Buffer == null) {
                    utf8Buffer = new Buffer();
                }
                utf8Buffer.writeUtf8CodePoint(codePoint);

                while (!utf8Buffer.exhausted()) {
                    // Masking with 0xff turns the signed byte into 0..255 before the two nibble
                    // lookups. Example: byte 0xE4 gives HEX_DIGITS[14] 'E' and HEX_DIGITS[4] '4',
                    // written as "%E4".
                    int b = utf8Buffer.readByte() & 0xff;
                    out.writeByte('%');
                    out.writeByte(HEX_DIGITS[(b >> 4) & 0xf]);
                    out.writeByte(HEX_DIGITS[b & 0xf]);
                }
            } else {
                // This character doesn't need encoding. Just copy it over.
                out.writeUtf8CodePoint(codePoint);
            }
        }
    }

    /**
     * Returns the first argument untouched when originQuery is empty; otherwise
     * UrlUtils.appendQuery joins the two.
     */
    private static String appendQuery(String serverError, String originQuery) {
        if (!StringUtils.isEmpty(originQuery)) {
            serverError = UrlUtils.appendQuery(serverError, originQuery);
        }
        return serverError;
    }
}
