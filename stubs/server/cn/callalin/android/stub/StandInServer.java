/*
 * Stand-in for the app's API servers, for tests (a test source root, never shipped). An HTTP
 * server on 127.0.0.1 and a free port; each part registers the paths its jobs call with route()
 * and keeps its state in memory, answering from the requests it gets.
 *
 * Hosts: start() sets the system property "callalin.api.host" to this server's base url, and the
 * code reads that property where it defines a host: account.api.ApiClient.getApiHost() (the
 * account and verify APIs) and GeetestDialog (the captcha page, served by VerifyRoutes). Other
 * clients read the same property in their getApiHost().
 */
package cn.callalin.android.stub;

import cn.callalin.android.core.jni.Riddle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class StandInServer extends ExternalResource {
    public static final String HOST_PROPERTY = "callalin.api.host";

    /**
     * Answers one path. Returns the envelope's data (a JSONObject, Map, bean or null), or a Raw
     * reply for full control; throws ApiError for a success:false envelope.
     */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /**
     * One request as the server read it. The body is already decoded (Riddle for
     * "Content-Encoding: tnpn2", gunzip for application/x-gzip); form holds the fields of a
     * form-encoded body. rawQuery is the query as sent (null when none), e.g. to check its sign.
     */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String rawQuery;
        public final Map<String, String> form;
        public final Headers headers;
        public final byte[] body;
        public final boolean encoded;
        public final String remoteAddress;

        Call(String method, String path, Map<String, String> query, String rawQuery,
             Map<String, String> form, Headers headers, byte[] body, boolean encoded,
             String remoteAddress) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.rawQuery = rawQuery;
            this.form = form;
            this.headers = headers;
            this.body = body;
            this.encoded = encoded;
            this.remoteAddress = remoteAddress;
        }

        /**
         * A form field, else a query parameter of that name; null when neither has it.
         */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /**
     * Ends a call with {"success":false,"errorCode":errorCode,"message":message,"data":data}.
     */
    public static class ApiError extends Exception {
        final int errorCode;
        final Object data;

        public ApiError(int errorCode, String message) {
            this(errorCode, message, null);
        }

        public ApiError(int errorCode, String message, Object data) {
            super(message);
            this.errorCode = errorCode;
            this.data = data;
        }
    }

    /**
     * A reply written as given: status, content type, extra headers and body.
     */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Raw json(Object json) {
            String text = JSON.toJSONString(json, SerializerFeature.WriteMapNullValue);
            return new Raw(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /**
     * Binds 127.0.0.1 on a free port and points HOST_PROPERTY at it.
     */
    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        System.setProperty(HOST_PROPERTY, baseUrl());
        return this;
    }

    /**
     * As a test's @Rule: started before the test's @Before steps, stopped after its @After steps.
     */
    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        System.clearProperty(HOST_PROPERTY);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Every request served so far, oldest first, less the IP-city lookups that the app's start work
     * sends whenever the main thread first idles.
     */
    public List<Call> calls() {
        List<Call> served = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (!call.path.endsWith(IpLocateRoutes.CITY_CODE)) {
                    served.add(call);
                }
            }
        }
        return served;
    }

    /**
     * The {success:true, errorCode:0, message:null, data} envelope, for handlers that add
     * top-level fields (e.g. checkTime) and return it through Raw.json.
     */
    public static JSONObject envelope(Object data) {
        JSONObject json = new JSONObject(true);
        json.put("success", true);
        json.put("errorCode", 0);
        json.put("message", null);
        json.put("data", data);
        return json;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Raw reply;
        try {
            Call call = read(exchange);
            calls.add(call);
            Handler handler = routes.get(call.path);
            if (handler == null) {
                byte[] text = ("no route " + call.path).getBytes(StandardCharsets.UTF_8);
                reply = new Raw(404, "text/plain", text);
            } else {
                reply = answer(handler, call);
            }
        } catch (Exception e) {
            reply = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean noBody = reply.body == null || reply.body.length == 0 || reply.status == 304;
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private static Raw answer(Handler handler, Call call) {
        try {
            Object data = handler.handle(call);
            return data instanceof Raw ? (Raw) data : Raw.json(envelope(data));
        } catch (ApiError e) {
            JSONObject json = new JSONObject(true);
            json.put("success", false);
            json.put("errorCode", e.errorCode);
            json.put("message", e.getMessage());
            json.put("data", e.data);
            return Raw.json(json);
        }
    }

    private static Call read(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        byte[] body = readAll(exchange.getRequestBody());
        String encoding = headers.getFirst("Content-Encoding");
        boolean encoded = encoding != null && encoding.contains("tnpn2");
        if (encoded) {
            body = Riddle.d(body, "");
        }
        String contentType = headers.getFirst("Content-Type");
        contentType = contentType == null ? "" : contentType;
        if (contentType.contains("application/x-gzip")) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        Map<String, String> form = contentType.contains("application/x-www-form-urlencoded")
                ? parse(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        return new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                parse(rawQuery), rawQuery, form, headers, body, encoded,
                exchange.getRemoteAddress().getAddress().getHostAddress());
    }

    private static Map<String, String> parse(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
