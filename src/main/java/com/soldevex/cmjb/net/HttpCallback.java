package com.soldevex.cmjb.net;

import android.content.Context;
import android.util.ArrayMap;
import android.widget.Toast;

/**
 * Hooks of one request, all called on the main thread. Every hook is optional: onStart before the
 * request goes out, onSuccess with the answer's data when its code is 0, onError(map, context) with
 * the whole answer for any other code, onError() when no answer came, and onFinish after either.
 */
public class HttpCallback {

    public void onStart() {
    }

    public void onSuccess(ArrayMap<String, Object> data) {
    }

    /**
     * The default shows the server's message, so a subclass that calls super keeps that toast.
     */
    public void onError(ArrayMap<String, Object> map, Context context) {
        Object message = map.get("message");
        // With no context, or with a null or empty message, no toast is shown. Non-string messages
        // are shown through String.valueOf.
        if (context != null && message != null && !String.valueOf(message).isEmpty()) {
            Toast.makeText(context, String.valueOf(message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * HttpRequest calls this on a network failure, on an error status with no body, or on an
     * answer that is not a JSON object.
     */
    public void onError() {
    }

    public void onFinish() {
    }
}
