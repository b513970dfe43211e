package cn.callalin.android.core.protocol;

import android.util.Base64;

import cn.callalin.android.core.http.NameValuePair;
import cn.callalin.android.core.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the http calls a page asks for through the protocol (http/get, http/post) and returns the
 * body together with the response headers. Each call is tagged with the page's httpId so that
 * http/abort can cancel it.
 */
public class CallalinProtocolHttpClient {
    public enum ProtocolHttpMethod {
        Get, Post
    }

    private static final CallalinProtocolHttpClient INSTANCE = new CallalinProtocolHttpClient();

    private final OkHttpClient client = new OkHttpClient();

    public static CallalinProtocolHttpClient getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Reads the page's params, a JSON object of names and values; anything else gives no params.
     */
    public static List<NameValuePair> toFormParams(String params) {
        List<NameValuePair> list = new ArrayList<>();
        if (StringUtils.isNotEmpty(params)) {
            JSONObject json = parseObject(params);
            for (String key : json.keySet()) {
                list.add(new NameValuePair(key, json.getString(key)));
            }
        }
        return list;
    }

    public ProtocolHttpRequest httpGetWithExtraInfo(String httpId, String url, String header, boolean base64) throws IOException {
        return execute(newRequest(httpId, url, header).get().build(), base64);
    }

    public ProtocolHttpRequest httpPostWithExtraInfo(String httpId, String url, String header, String params, boolean base64) throws IOException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (NameValuePair pair : toFormParams(params)) {
            form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
        }
        return execute(newRequest(httpId, url, header).post(form.build()).build(), base64);
    }

    private Request.Builder newRequest(String httpId, String url, String header) {
        Request.Builder builder = new Request.Builder().url(url).tag(httpId);
        if (StringUtils.isNotEmpty(header)) {
            JSONObject json = parseObject(header);
            for (String name : json.keySet()) {
                builder.header(name, json.getString(name));
            }
        }
        return builder;
    }

    /**
     * The body goes back as text in the response's charset (UTF-8 when none), or as base64 when the
     * page asked for it; a status outside 2xx is an error.
     */
    private ProtocolHttpRequest execute(Request request, boolean base64) throws IOException {
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("http code " + response.code());
        }
        byte[] bytes = response.body().bytes();
        ProtocolHttpRequest result = new ProtocolHttpRequest();
        if (base64) {
            result.url = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } else {
            MediaType type = response.body().contentType();
            Charset charset = type == null ? null : type.charset();
            result.url = new String(bytes, charset == null ? Charset.forName("UTF-8") : charset);
        }
        result.params = new HashMap<>();
        for (String name : response.headers().names()) {
            // okhttp adds its own timing headers; the page gets the server's
            if (!name.startsWith("OkHttp-")) {
                result.params.put(name, response.header(name));
            }
        }
        return result;
    }

    private static JSONObject parseObject(String text) {
        try {
            Object value = JSON.parse(text);
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            }
        } catch (Exception e) {
            // not JSON: no entries
        }
        return new JSONObject();
    }
}
