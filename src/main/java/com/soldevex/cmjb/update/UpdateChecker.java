/*
 * update sends a GET with no body to INFO_URL. On success it writes the answer into AppConfig and
 * only then calls the caller's onSuccess, so the caller sees the new settings. The error and
 * finish hooks are only passed on. The caller's onStart is never called, since the inner callback
 * does not pass it on.
 */
package com.soldevex.cmjb.update;

import android.content.Context;
import android.util.ArrayMap;

import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.view.BaseActivity;

/**
 * Fetches the user's info and the server's settings, keeps them in AppConfig, then hands the
 * answer on to the caller's callback.
 */
public class UpdateChecker {
    public static final String INFO_URL = "https://api.example/api/v2/user/info";

    private final Context context;
    private final HttpCallback callback;

    public UpdateChecker(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void update() {
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Both fields hold the same map object, so a change through one shows through the
                // other.
                AppConfig.userInfo = data;
                AppConfig.updateInfo = data;
                AppConfig.channel = BaseActivity.parseintOf(data.get("channel"));
                // Each of these three flags is on only when its value parses to 1.
                AppConfig.adsEnabled = BaseActivity.parseintOf(data.get("ads")) == 1;
                AppConfig.tryEntryEnabled = BaseActivity.parseintOf(data.get("try_entry")) == 1;
                AppConfig.useCustomBdNews = BaseActivity.parseintOf(data.get("custom_news")) == 1;
                AppConfig.updateUrl = BaseActivity.tostringOf(data.get("update_url"));
                AppConfig.fanbeiText = BaseActivity.tostringOf(data.get("fanbei_text"));
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ArrayMap<String, Object> map, Context context) {
                if (callback != null) {
                    // The caller's own onError(map, context) runs in place of the default, so the
                    // server's message is shown only if the caller's version shows it, for example
                    // by calling super.
                    callback.onError(map, context);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onFinish() {
                // Runs after the AppConfig writes on success, and after either error hook.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, "GET").execute(INFO_URL, null);
    }
}
