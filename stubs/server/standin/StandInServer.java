package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's backend (the "renralix" and "bamboo" hosts): one JDK HTTP server on
 * 127.0.0.1, at the port that src/main/assets/sdk_config.json names. It answers the endpoints the
 * SDK calls with the envelope the SDK reads ({"code":0,"data":...} or a code and "msg"),
 * computed from the request and the state it keeps. Used by the tests and the start; the app never
 * ships it. Each area of the SDK registers its endpoints in its own class.
 */
public final class StandInServer {
    /** One request as the server received it; params merge the query and a form or JSON body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** Computes the answer body of one endpoint. */
    public interface Endpoint {
        String answer(Request request) throws Exception;
    }

    private static StandInServer sInstance;

    public final int port;
    /** Every request received, oldest first. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StandInServer start() throws Exception {
        if (sInstance == null) {
            sInstance = new StandInServer(configuredPort());
        }
        return sInstance;
    }

    /** The port of the settings file's base URL (renralix_url). */
    static int configuredPort() throws Exception {
        String json = new String(Files.readAllBytes(new File("src/main/assets/sdk_config.json").toPath()), StandardCharsets.UTF_8);
        return URI.create(new JSONObject(json).getString("renralix_url")).getPort();
    }

    private StandInServer(int port) throws Exception {
        this.port = port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        LogEndpoints.register(this);
        PaymentEndpoints.register(this);
        AdvertEndpoints.register(this);
        AccountEndpoints.register(this);
        SignInEndpoints.register(this);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Registers an endpoint at an exact path, or at every path under it when it ends with '/'. */
    public void route(String path, Endpoint endpoint) {
        synchronized (endpoints) {
            endpoints.put(path, endpoint);
        }
    }

    /** The requests received at a path, oldest first. */
    public List<Request> requestsTo(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    public static String ok(Object data) {
        try {
            return new JSONObject().put("code", 0).put("msg", "").put("data", data == null ? new JSONObject() : data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Endpoint find(String path) {
        synchronized (endpoints) {
            Endpoint endpoint = endpoints.get(path);
            String prefix = path;
            while (endpoint == null && prefix.lastIndexOf('/') > 0) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                endpoint = endpoints.get(prefix + "/");
            }
            return endpoint;
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            String body = read(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-type");
            if (type != null && type.contains("json")) {
                JSONObject json = new JSONObject(body);
                for (String key : json.keySet()) {
                    params.put(key, String.valueOf(json.get(key)));
                }
            } else {
                parseForm(body, params);
            }
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestMethod(), path, params, headers, body);
            requests.add(request);
            Endpoint endpoint = find(path);
            String answer;
            int status = 200;
            if (endpoint == null) {
                status = 404;
                answer = fail(404, "no such endpoint: " + path);
            } else {
                answer = endpoint.answer(request);
            }
            System.out.println("[stand-in server] " + request.method + " " + path + " " + params + " -> " + answer);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void parseForm(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
