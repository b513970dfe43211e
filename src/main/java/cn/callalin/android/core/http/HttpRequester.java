/*
 * Builds OkHttp requests with a stored User-Agent and fixed Accept-Encoding values, sends them,
 * and turns the reply into bytes or text. Each public request method starts from newRequestBuilder
 * and adds caller headers, query parameters or a body. Every method except getResponse ends in
 * executeForBytes, which rejects non-2xx codes with HttpException and passes the body to
 * decodeResponseBytes. That decoder chooses gunzip, DESede decryption or both from the
 * Content-Type, Content-Encoding and X-Simple-Token headers. CachedHttpClient calls the same
 * decoder on cached bytes. A shared default instance is built with ten-second timeouts and the
 * redirect flag off.
 */
package cn.callalin.android.core.http;

import android.os.Build;
import android.webkit.WebSettings;

import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.request.body.RequestBody2;
import cn.callalin.android.core.api.request.body.Header;
import cn.callalin.android.core.api.request.encode.RequestEncoder;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.jni.Riddle;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.IoUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.core.utils.StringUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import lombok.SneakyThrows;

/**
 * 模拟浏览器，发送 http 请求
 */
public class HttpRequester {
    /**
     * Built with the HttpRequesterBuilder defaults, so this shared instance skips configureSsl.
     * Creating it at class load also runs buildUserAgent, which reads preferences and the
     * application context, so the context must be ready before HttpRequester is first touched.
     */
    private static HttpRequester defaultInstance = (new HttpRequesterBuilder()).build();
    /**
     * Resolved once per instance during construction and sent on every request that
     * newRequestBuilder starts.
     */
    private String userAgent = buildUserAgent();
    /**
     * Package-private so RedirectInterceptor can clone it and read its SSL redirect setting.
     */
    OkHttpClient client = new OkHttpClient();

    protected HttpRequester(boolean followRedirects) {
        // The interceptor is installed on every instance, whatever the redirect flag says.
        client.networkInterceptors().add(new RedirectInterceptor(this));
        // One flag controls both the TLS setup and redirect following; when it is false, OkHttp
        // keeps its own settings for both.
        if (followRedirects) {
            configureSsl();
        }
    }

    protected HttpRequester() {
        this(false);
    }

    private void configureSsl() {
        TrustManager tm = new TrustAllManager(this);
        SSLContext sslContext = null;
        SSLSocketFactory sslSocketFactory = null;

        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make init fall back to the platform
            // defaults. Server trust goes through TrustAllManager, which defers to the system
            // trust store.
            sslContext.init(null, new TrustManager[]{tm}, null);
            sslSocketFactory = sslContext.getSocketFactory();
            getClient().setSslSocketFactory(sslSocketFactory);
            getClient().setHostnameVerifier(new AllowAllHostnameVerifier(this));
        } catch (Exception e) {
            // If TLS setup fails, the error is only logged and the client keeps its earlier socket
            // factory and verifier, while redirect following below is still switched on.
            LogUtils.error("Exception", null, e);
        }

        getClient().setFollowRedirects(true);
        getClient().setFollowSslRedirects(true);
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * 简单的 Get 请求
     */
    public String get2(String url, List<Header> headers) {
        Request.Builder builder = newRequestBuilder();
        builder.url(url);
        // Caller headers are applied after the defaults, so a non-append header with the same
        // name, such as User-Agent, replaces the default one.
        addHeaders(url, builder, headers);
        return executeToString(builder.build());
    }

    public String post(String url, RequestBody2 body, List<Header> headers) {
        Request.Builder builder = newRequestBuilder();
        builder.url(url);
        addHeaders(url, builder, RequestEncoder.mergeHeaders(headers, body));
        // With a null body no post() is set, so the request goes out as a GET.
        if (body != null) {
            // The media type is taken from the body's own headers through RequestEncoder, and the
            // raw content bytes are sent.
            builder.post(RequestBody.create(MediaType.parse(RequestEncoder.getContentType(body.getHeaders())), body.getContent()));
        }
        return executeToString(builder.build());
    }

    public byte[] getBytes(String url) throws IOException {
        Request.Builder builder = newRequestBuilder();
        builder.url(url);
        try {
            return executeForBytes(builder.build());
        } catch (Exception e) {
            // Every failure, HttpException included, is logged and then reduced to one IOException
            // with a fixed message that carries no cause.
            LogUtils.error("默认替换", e);
            throw new IOException("网络连接失败");
        }
    }

    public InputStream getStream(String url) throws IOException {
        byte[] data = getBytes(url);
        // A null or empty body gives null rather than an empty stream, so callers must check for
        // null.
        return (data == null || data.length == 0) ? null : new ByteArrayInputStream(data);
    }

    /**
     * 不需要 gzip 的请求，返回原始数据流
     */
    public StreamResponse getResponse(String url) throws IOException {
        Request.Builder builder = newRequestBuilder();

        // 去掉 gzip 相关的请求头
        builder.removeHeader("Accept-Encoding");
        builder.removeHeader("Content-Encoding");
        builder.url(url);

        // The body is neither status-checked nor decoded. The caller gets the raw stream, its code
        // and its length, which is -1 when unknown, and must close the stream.
        final Response response = client.newCall(builder.build()).execute();

        return new StreamResponse(response.body().contentLength(), response.body().byteStream(), response.code());
    }

    @SneakyThrows
    private String executeToString(Request request) {
        try {
            String content = execute2(request);
            LogUtils.debug("hadeslee", request.method() + " , url = " + request.httpUrl() + " , content = " + content);
            return content;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
            throw new IOException("网络连接失败");
        }
    }

    String execute2(Request request) throws HttpException, IOException {
        return executeWithCharset(request, "UTF-8");
    }

    String executeWithCharset(Request request, String charset) throws HttpException, IOException {
        byte[] data = executeForBytes(request);
        // A null byte result stays null instead of becoming an empty string.
        return data == null ? null : new String(data, charset);
    }

    protected byte[] executeForBytes(Request request) throws HttpException, IOException {
        // 执行网络请求
        final Response response = client.newCall(request).execute();
        if (response == null) {
            throw new IOException("response is null");
        }
        // Only codes 200 to 299 go on to decoding. For example, 204 is decoded, while 304 or 404
        // closes the body and throws HttpException carrying that code.
        if (response.code() < 200 || response.code() >= 300) {
            response.body().close();
            throw new HttpException("http code is not 2XX", response.code());
        }

        // 尝试按照需求解码
        try {
            // Decode and cipher failures are wrapped in IOException, so callers see only
            // IOException or HttpException.
            return decodeBody(response);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * 构建一个初始化好的网络请求结构体
     */
    public Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        // Because every builder starts with the defaults, a later header() call replaces a default
        // and addHeader() adds to it.
        addDefaultHeaders(builder);
        return builder;
    }

    private void addDefaultHeaders(Request.Builder builder) {
        builder.header("User-Agent", userAgent);
        // header() sets one Accept-Encoding value and addHeader() appends a second, so the request
        // carries two. Since Accept-Encoding is set explicitly, OkHttp does not unzip gzip bodies
        // itself, which is why decodeResponseBytes does it.
        builder.header("Accept-Encoding", "gzip");
        builder.addHeader("Accept-Encoding", "tnpn4");
    }

    /**
     * 为请求添加请求头
     */
    protected void addHeaders(String url, Request.Builder builder, List<Header> headers) {
        // A null builder or an empty list does nothing, and any single header without a name or
        // value is skipped.
        if (builder != null && !CollectionUtils.isEmpty(headers)) {
            for (Header param : headers) {
                if (!StringUtils.isEmpty(param.getName()) && !StringUtils.isEmpty(param.getValue())) {
                    if (!param.isAppend()) {
                        builder.header(param.getName(), param.getValue());
                    } else {
                        builder.addHeader(param.getName(), param.getValue()); // okhttp use add method
                    }
                }
            }
        }
    }

    void applyConnectTimeout(long timeout) {
        // These three setters take milliseconds, matching the values HttpRequesterBuilder holds.
        client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
    }

    void applyReadTimeout(long timeout) {
        client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
    }

    void applyWriteTimeout(long timeout) {
        client.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
    }

    private static String buildUserAgent() {
        // The agent is cached in preferences, so once saved it takes precedence over the WebView
        // default on later runs.
        String userAgent = PreferenceUtils.getString("Callalin-UA", "userAgent", null);
        if (!StringUtils.isNotEmpty(userAgent)) {
            // WebSettings.getDefaultUserAgent exists only from API 17, so older devices go
            // straight to the fixed fallback string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(TaskExecutor.getContext());
            }
            if (StringUtils.isEmpty(userAgent)) {
                userAgent = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 3.5.21022;)";
            }
            // The value is saved even when it is the fallback, so later instances read it back
            // instead of resolving it again.
            PreferenceUtils.putString("Callalin-UA", "userAgent", userAgent);
        }
        return userAgent;
    }

    public static HttpRequester getDefault() {
        return defaultInstance;
    }

    private static byte[] md5(String in) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        return md5.digest(in.getBytes("UTF-8"));
    }

    private static byte[] sha1(String in) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest sh = MessageDigest.getInstance("SHA-1");
        return sh.digest(in.getBytes("UTF-8"));
    }

    /**
     * Any value that StringUtils.isEmpty flags becomes an empty string before it reaches the form
     * and query builders.
     */
    private static String emptyIfBlank(String in) {
        return StringUtils.isEmpty(in) ? "" : in;
    }

    private static Cipher createDecryptCipher(String token) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        byte[] md5bytes = md5(token);
        byte[] sha1bytes = sha1(token);
        // The 24-byte DESede key is the 16-byte MD5 of the token followed by the first 8 of the 20
        // SHA-1 bytes. For example, SHA-1 bytes 0 to 7 fill key positions 16 to 23.
        byte[] key = new byte[24];
        System.arraycopy(md5bytes, 0, key, 0, 16);
        System.arraycopy(sha1bytes, 0, key, 16, 8);

        DESedeKeySpec keySpec = new DESedeKeySpec(key);
        SecretKey keyFactory = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);
        // ECB mode needs no IV, and PKCS5 padding is stripped by doFinal, so the output can be
        // shorter than the input.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyFactory);
        return cipher;
    }

    /**
     * Inflates the whole gzip payload into memory; closing the buffered stream also closes the
     * gzip and byte streams beneath it.
     */
    private static byte[] gunzip(byte[] in) throws IOException {
        BufferedInputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(in);
            GZIPInputStream gis = new GZIPInputStream(bais);
            input = new BufferedInputStream(gis);
            output = new ByteArrayOutputStream();
            IoUtils.copy(input, output);
            return output.toByteArray();
        } finally {
            IoUtils.close(output);
            IoUtils.close(input);
        }
    }

    private static byte[] decrypt(byte[] in, String token) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // With a token, decryption runs only when the length is a multiple of the 8-byte block.
        // For example, 24 bytes are decrypted while 25 bytes come back unchanged.
        if (StringUtils.isNotEmpty(token)) {
            Cipher cipher = createDecryptCipher(token);
            if (cipher != null && in.length % 8 == 0) {
                in = cipher.doFinal(in);
            }
        } else {
            in = Riddle.d(in, "");
        }
        return in;
    }

    /**
     * // Complex Encode
     * <p/>
     * application/gzip-enc-stream: gzip->crypto
     * application/enc-stream: crypto
     * <p/>
     * // Media
     * <p/>
     * text/plain 文本
     * image/... 图片
     * // Content-Encoding: gzip
     * // text/plain, application/octet-stream, application/enc -stream, application/gzip-enc-stream
     *
     * @param response
     * @return
     * @throws IOException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws javax.crypto.BadPaddingException
     * @throws java.security.spec.InvalidKeySpecException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.InvalidKeyException
     */
    public static byte[] decodeBody(Response response) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Reads the whole body into memory, which also closes it, and converts the headers with
        // toMultimap for the shared decoder.
        return decodeResponseBytes(response.body().bytes(), response.headers().toMultimap());
    }

    public static byte[] decodeResponseBytes(byte[] body, Map<String, List<String>> headers) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Empty headers or a null body skip decoding, and the input comes back unchanged.
        if (!CollectionUtils.isEmpty(headers) && body != null) {
            // Only the first value of each header is read. A missing Content-Type counts as
            // text/plain and a missing Content-Encoding as default, and neither triggers decoding
            // on its own.
            String contentType = CollectionUtils.isEmpty(headers.get("Content-Type"))
                    ? "text/plain"
                    : headers.get("Content-Type").get(0);

            String contentEncoding = CollectionUtils.isEmpty(headers.get("Content-Encoding"))
                    ? "default"
                    : headers.get("Content-Encoding").get(0);

            String encodeTk = CollectionUtils.isEmpty(headers.get("X-Simple-Token"))
                    ? null
                    : headers.get("X-Simple-Token").get(0);

            // The combined type is checked first, and for it the body is decrypted and then
            // gunzipped. A gzip Content-Encoding is honoured only when neither encrypted type
            // matches; for example, text/plain with gzip is only gunzipped.
            if (contentType.contains("application/gzip-enc-stream")) {
                body = gunzip(decrypt(body, encodeTk));
            } else if (contentType.contains("application/enc-stream")) {
                body = decrypt(body, encodeTk);
            } else if (contentEncoding.contains("gzip")) {
                body = gunzip(body);
            }
        }
        return body;
    }

    /**
     * 使用referer的get
     */
    @Deprecated
    @SneakyThrows
    public String httpGetWithReferer(String url, String referer, String charset) {
        Request.Builder builder = newRequestBuilder();
        builder.url(url);
        // Referer is sent only when one is given, and a blank charset falls back to UTF-8 for
        // decoding the reply.
        if (StringUtils.isNotEmpty(referer)) {
            builder.header("Referer", referer);
        }

        if (StringUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }

        try {
            String content = executeWithCharset(builder.build(), charset);
            LogUtils.debug("hadeslee", "httpGet,url=" + url + " ,content=" + content);
            return content;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
            throw new IOException("网络连接失败");
        }
    }

    @Deprecated
    public String httpGetSimple(String url) {
        return httpGetWithParams(url, null);
    }

    @Deprecated
    @SneakyThrows
    public String httpGetWithParams(String url, List<NameValuePair> params) {
        Request.Builder builder = newRequestBuilder();
        if (CollectionUtils.isNotEmpty(params)) { // 存在有效参数
            // Parameters are added to the parsed URL as query parameters, with encoding done by
            // HttpUrl. A param with no value still appears, with an empty value.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            for (NameValuePair param : params) {
                urlBuilder.addQueryParameter(param.getName(), emptyIfBlank(param.getValue()));
            }
            builder.url(urlBuilder.build());
        } else {
            builder.url(url);
        }

        try {
            String content = execute2(builder.build());
            LogUtils.debug("hadeslee", "httpGet,url=" + url + " ,content=" + content);
            return content;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
            throw new IOException("网络连接失败");
        }
    }

    @SneakyThrows
    public String httpPostForm(String url, List<NameValuePair> params) {
        Request.Builder builder = newRequestBuilder();
        builder.url(url);
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        // params must not be null here, unlike in httpGetWithParams, which checks for an empty
        // list first.
        for (NameValuePair param : params) {
            formBuilder.add(param.getName(), emptyIfBlank(param.getValue()));
        }
        builder.post(formBuilder.build());

        try {
            String content = execute2(builder.build());
            LogUtils.debug("hadeslee", "httpPost,url=" + url + " ,content=" + content);
            return content;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
            throw new IOException("网络连接失败");
        }
    }

    public String executeBuilder(Request.Builder builder) throws HttpException, IOException {
        // Unlike the wrappers around it, this passes HttpException and IOException to the caller
        // unchanged and writes no log.
        return execute2(builder.build());
    }

    public String httpPost(String url, String content) {
        return httpPostWithCharsets(url, content, null, null, null);
    }

    @SneakyThrows
    public String httpPostWithCharsets(String url, String content, String referer, String columCharset, String contentCharset) {
        try {
            Request.Builder builder = newRequestBuilder();
            builder.url(url);
            if (StringUtils.isNotEmpty(referer)) {
                builder.header("Referer", referer);
            }

            // columCharset encodes the outgoing body and contentCharset decodes the reply; each
            // falls back to UTF-8 when blank.
            if (StringUtils.isEmpty(columCharset)) {
                columCharset = "UTF-8";
            }
            if (StringUtils.isEmpty(contentCharset)) {
                contentCharset = "UTF-8";
            }

            // The content is posted verbatim as form-urlencoded, so any form encoding must already
            // be applied by the caller.
            builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), content.getBytes(columCharset)));
            String resp = executeWithCharset(builder.build(), contentCharset);
            LogUtils.debug("hadeslee", "httpPost,url=" + url + " ,content=" + resp);
            return resp;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
            throw new IOException("网络连接失败");
        }
    }
}
