/*
 * Holds an HTTP request payload as raw bytes together with the header list that describes it, and
 * builds it through four static factories. Each factory rejects null or empty input with an
 * InternalException that carries the same localized message. It then pairs the bytes with a
 * Content-Type header list from RequestEncoder; the bytes are form-encoded, passed as given,
 * gzip-compressed or run through RequestEncoder.encrypt. RequestEncoder.mergeHeaders later lays
 * these headers over a request's common headers, and the body's values win.
 */
package cn.callalin.android.core.api.request.body;

import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.request.encode.RequestEncoder;
import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.GzipUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

import java.util.List;

/**
 * 使用Body方式提交数据，可以更好的控制Header和Body内容
 */
public class RequestBody2 {

    /**
     * getContent returns this same array reference, so any change a caller makes to it also
     * changes the body.
     */
    private byte[] content;
    /**
     * The factories fill this with a mutable ArrayList from RequestEncoder.contentTypeHeaders, and
     * fromEncodedBytes appends to that list.
     */
    private List<Header> headers;

    public RequestBody2(byte[] content, List<Header> headers) {
        this.content = content;
        this.headers = headers;
    }

    /**
     * 获取内容
     *
     * @return byte[]
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * 获取Header
     *
     * @return 自定义Header
     */
    public List<Header> getHeaders() {
        return headers;
    }

    /**
     * The empty check covers only the list itself. encodeForm skips any pair that is null or has
     * an empty name or value, so a list such as [("a", "")] passes here but yields a zero-length
     * content array.
     */
    public static RequestBody2 fromForm(List<NameValuePair> pairs) throws InternalException {
        if (CollectionUtils.isEmpty(pairs)) {
            throw new InternalException(StringUtils.getString(R.string.core__http_post_body_error_tips));
        }

        return new RequestBody2(
                RequestEncoder.encodeForm(pairs),
                RequestEncoder.contentTypeHeaders("application/x-www-form-urlencoded")
        );
    }

    public static RequestBody2 fromBytes(byte[] originBytes) throws InternalException {
        if (originBytes == null || originBytes.length == 0) {
            throw new InternalException(StringUtils.getString(R.string.core__http_post_body_error_tips));
        }


        return new RequestBody2(
                originBytes,
                RequestEncoder.contentTypeHeaders("application/octet-stream"));
    }

    /**
     * The content is the compressed result of GzipUtils.compress, not the input, and the header
     * declares the gzip media type.
     */
    public static RequestBody2 fromGzip(byte[] originBytes) throws InternalException {
        if (originBytes == null || originBytes.length == 0) {
            throw new InternalException(StringUtils.getString(R.string.core__http_post_body_error_tips));
        }


        return new RequestBody2(
                GzipUtils.compress(originBytes),
                RequestEncoder.contentTypeHeaders("application/x-gzip"));
    }

    /**
     * 构建Body流，对body进行加密
     *
     * @param dataBytes   数据
     * @return 请求内容
     * @throws InternalException 内部错误
     */
    public static RequestBody2 fromEncodedBytes(byte[] dataBytes) throws InternalException {
        if (dataBytes == null || dataBytes.length == 0) {
            throw new InternalException(StringUtils.getString(R.string.core__http_post_body_error_tips));
        }

        List<Header> headers = RequestEncoder.contentTypeHeaders("application/octet-stream");
        // This append works only because contentTypeHeaders returns a mutable list when the media
        // type is non-empty.
        headers.add(new Header("Content-Encoding", "tnpn2", false));

        // Reassigns the local reference only; the caller's array goes to RequestEncoder.encrypt,
        // and the returned array becomes the body content.
        dataBytes = RequestEncoder.encrypt(dataBytes);

        return new RequestBody2(dataBytes, headers);
    }

}
