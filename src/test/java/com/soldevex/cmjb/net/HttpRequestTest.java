/*
 * Checks HttpRequest against the test server. The system property lequb.api redirects any request
 * URL to the server while keeping its path and query. Answers are handed to an HttpCallback.
 * recorder logs each callback in order and keeps the data it received, so each test can check
 * which branch ran and that onFinish came last. Success, an error code and no answer each take
 * their own branch.
 */
package com.soldevex.cmjb.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.ArrayMap;

import com.soldevex.cmjb.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

public class HttpRequestTest extends AppTestBase {
    private final List<String> calls = new ArrayList<>();
    private ArrayMap<String, Object> received;

    private final HttpCallback recorder = new HttpCallback() {
        @Override
        public void onSuccess(ArrayMap<String, Object> data) {
            received = data;
            calls.add("success");
        }

        @Override
        public void onError(ArrayMap<String, Object> map, Context context) {
            // Calling super keeps the base class's handling, which shows the answer's message as a
            // toast in the error test.
            super.onError(map, context);
            received = map;
            calls.add("error");
        }

        @Override
        public void onError() {
            calls.add("no answer");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    };

    @Test
    public void settingReplacesSchemeAndHostOnly() {
        String url = "https://api.task.example/api/v2/zhuan/done?id=3";
        // With the property set, the scheme and host become the local server's address while the
        // path and query stay unchanged.
        assertTrue(HttpRequest.rewrite(url).matches("http://127\\.0\\.0\\.1:\\d+/api/v2/zhuan/done\\?id=3"));
        System.clearProperty("lequb.api");
        // Once the property is cleared, the URL passes through unchanged.
        assertEquals(url, HttpRequest.rewrite(url));
    }

    @Test
    public void successHandsOnDataWithObjectsAsMapsAndArraysAsLists() {
        // The route echoes parameter a and returns a list holding one object, to check how nested
        // JSON is converted.
        server.route("/t/ok", r -> ApiServer.map("list", List.of(ApiServer.map("id", 7)), "echo", r.get("a")));
        new HttpRequest(RuntimeEnvironment.getApplication(), recorder).execute("https://api.example/t/ok", "a=1&b=2");
        waitFor(() -> calls.contains("finish"));

        assertEquals(List.of("success", "finish"), calls);
        // The form value comes back as the string "1", while the nested id stays the number 7.
        assertEquals("1", received.get("echo"));
        ArrayList<?> list = (ArrayList<?>) received.get("list");
        assertEquals(7, ((ArrayMap<?, ?>) list.get(0)).get("id"));
    }

    @Test
    public void otherCodeHandsOnTheWholeAnswerAndShowsItsMessage() {
        server.route("/t/bad", r -> {
            // Any code other than success goes to onError with the whole answer, including its
            // details object.
            throw new ApiServer.ApiError(40360, "请先完成视频任务", ApiServer.map("id", 5));
        });
        // The third argument sends the request as GET, and null means there are no parameters.
        new HttpRequest(RuntimeEnvironment.getApplication(), recorder, "GET").execute("https://app.example/t/bad", null);
        waitFor(() -> calls.contains("finish"));

        assertEquals(List.of("error", "finish"), calls);
        assertEquals(40360, received.get("code"));
        assertEquals(5, ((ArrayMap<?, ?>) received.get("details")).get("id"));
        assertEquals("请先完成视频任务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAnswerCallsTheNoArgumentError() {
        // The property is read before stop and set again after it, so the request still goes to
        // the server's address, now closed.
        String api = System.getProperty("lequb.api");
        server.stop();
        System.setProperty("lequb.api", api);
        new HttpRequest(RuntimeEnvironment.getApplication(), recorder).execute("https://app.example/t/ok", null);
        waitFor(() -> calls.contains("finish"));

        // With no answer, the no-argument onError runs and is still followed by onFinish.
        assertEquals(List.of("no answer", "finish"), calls);
    }
}
