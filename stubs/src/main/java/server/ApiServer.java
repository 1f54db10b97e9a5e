// Stand-in for the app's own backend (the *.example hosts), which cannot be had: a small HTTP
// server on 127.0.0.1 that answers the paths the app calls from an in-memory state. Hosts are
// ignored; paths decide.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /** One path's answer: the data of a code-0 answer, or an ApiError for any other code. */
    public interface Route {
        Object answer(Request request) throws ApiError;
    }

    /** A request's method, path, its query and form parameters, and the login token it carries. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String token;

        Request(String method, String path, Map<String, String> params, String token) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.token = token;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** An answer with a code other than 0. */
    public static class ApiError extends Exception {
        public final int code;
        public final Object details;

        public ApiError(int code, String message) {
            this(code, message, null);
        }

        public ApiError(int code, String message, Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** The paths asked so far, with their parameters, in order. */
    public final List<Request> log = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The one user's account: uuid, nickname, avatar, point, balance, ticket, fragment, ... */
    public final Map<String, Object> user = new LinkedHashMap<>();
    /** The token of the logged-in session; requests without it are not the user's. */
    public String token = "";

    public final UserApi users;
    public final AdsApi ads;
    public final VideoApi videos;
    public final SignApi signs;
    public final LotteryApi lottery;
    public final NewsApi news;
    public final AccountApi accounts;
    public final TaskApi tasks;
    public final CashApi cash;
    public final HomeApi home;
    public final HelpApi help;

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        users = new UserApi(this);
        ads = new AdsApi(this);
        videos = new VideoApi(this);
        signs = new SignApi(this);
        lottery = new LotteryApi(this);
        news = new NewsApi(this);
        accounts = new AccountApi(this);
        tasks = new TaskApi(this);
        cash = new CashApi(this);
        home = new HomeApi(this);
        help = new HelpApi(this);
    }

    /**
     * Starts a server with a new state and points the app at it (the "lequb.api" setting).
     */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http.start();
        System.setProperty("lequb.api", "http://127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("lequb.api");
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The number of requests made to the path so far. */
    public int count(String path) {
        return (int) log.stream().filter(r -> r.path.equals(path)).count();
    }

    public boolean loggedIn(Request request) {
        return !token.isEmpty() && token.equals(request.token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            parse(body.toString("UTF-8"), params);
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, token == null ? "" : token);
        log.add(request);
        JSONObject answer = new JSONObject();
        try {
            Route route = routes.get(request.path);
            if (route == null) {
                throw new ApiError(404, "没有这个接口：" + request.path);
            }
            Object data;
            synchronized (this) {
                data = route.answer(request);
            }
            answer.put("code", 0);
            answer.put("message", "ok");
            answer.put("data", json(data == null ? new LinkedHashMap<>() : data));
        } catch (ApiError e) {
            try {
                answer.put("code", e.code);
                answer.put("message", e.getMessage());
                if (e.details != null) {
                    answer.put("details", json(e.details));
                }
            } catch (org.json.JSONException ignored) {
                // The keys and values are plain.
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static Object json(Object value) throws org.json.JSONException {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), json(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(json(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    /** A map from alternating keys and values, for answers. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }
}
