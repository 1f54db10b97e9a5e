/*
 * Runs one request in three steps. execute calls onStart at once on the calling thread, reads the
 * saved token and rewrites the URL. It then hands the work to a shared pool, where send makes the
 * connection and turns the JSON answer into nested ArrayMaps and lists. deliver is posted back to
 * the main thread and picks one error or success hook, then onFinish. A failure at any point
 * before deliver ends as a null answer.
 */
package com.soldevex.cmjb.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.soldevex.cmjb.storage.CacheStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one form request to the app's backend on a worker thread and hands the JSON answer
 * {"code", "message", "data"} to its callback on the main thread. Without a method, a request is a
 * POST: the app names "GET" where it only reads.
 *
 * The system property "lequb.api" (for example http://127.0.0.1:8080), when set, replaces the
 * scheme and host of every URL, so that the app can run against another server.
 */
public class HttpRequest {
    /**
     * One pool is shared by all requests; a cached pool gives each request that runs at the same
     * time its own thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final HttpCallback callback;
    private final String method;

    public HttpRequest(Context context, HttpCallback callback) {
        this(context, callback, null);
    }

    public HttpRequest(Context context, HttpCallback callback, String method) {
        this.context = context;
        this.callback = callback;
        this.method = method;
    }

    public void execute(String url, String body) {
        if (callback != null) {
            callback.onStart();
        }
        // The token is read before the hand-off; with no context or an empty token, no token
        // header is sent.
        String token = context == null ? "" : CacheStore.of(context).getString("token");
        String target = rewrite(url);
        EXECUTOR.execute(() -> {
            ArrayMap<String, Object> answer;
            try {
                answer = send(target, body, token);
            } catch (IOException | JSONException e) {
                // A connection failure, an answer with no body stream or an answer that is not a
                // JSON object all end here as null, which deliver reports through onError().
                answer = null;
            }
            // An effectively final copy, so the posted lambda can capture it.
            ArrayMap<String, Object> result = answer;
            new Handler(Looper.getMainLooper()).post(() -> deliver(result));
        });
    }

    private void deliver(ArrayMap<String, Object> answer) {
        if (callback == null) {
            return;
        }
        if (answer == null) {
            callback.onError();
        } else if ("0".equals(String.valueOf(answer.get("code")))) {
            Object data = answer.get("data");
            // When data is missing or is not an object (an array, a string), onSuccess gets an
            // empty map rather than null.
            callback.onSuccess(data instanceof ArrayMap ? (ArrayMap<String, Object>) data : new ArrayMap<>());
        } else {
            callback.onError(answer, context);
        }
        // Called after every outcome, so a caller can end its loading state here.
        callback.onFinish();
    }

    private ArrayMap<String, Object> send(String url, String body, String token) throws IOException, JSONException {
        // The method is case-insensitive: "get" becomes GET.
        String verb = method != null ? method.toUpperCase() : "POST";
        boolean inQuery = "GET".equals(verb) && body != null && !body.isEmpty();
        // For example, url ".../info?x=1" with body "a=2" gives ".../info?x=1&a=2"; the body must
        // already be form-encoded.
        String address = inQuery ? url + (url.contains("?") ? "&" : "?") + body : url;
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(verb);
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("token", token);
            }
            // Any other verb with a non-null body sends it; an empty body still writes zero bytes
            // with the form content type.
            if (!"GET".equals(verb) && body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            // From 400 up the error stream is read, so the server's JSON error answer still
            // reaches onError(map, context).
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
            // The text is decoded only after all bytes are in, so a multi-byte character split
            // across two reads stays whole.
            return toMap(new JSONObject(text.toString("UTF-8")));
        } finally {
            // Runs on every path, including a thrown parse error.
            connection.disconnect();
        }
    }

    static String rewrite(String url) {
        String base = System.getProperty("lequb.api");
        if (base == null || base.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Recurses through toValue, so nested objects come out as nested maps.
     */
    static ArrayMap<String, Object> toMap(JSONObject json) throws JSONException {
        ArrayMap<String, Object> map = new ArrayMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSON null becomes null, so a key holding null reads like a missing key; numbers, strings
        // and booleans are kept as org.json gives them.
        return value == JSONObject.NULL ? null : value;
    }
}
