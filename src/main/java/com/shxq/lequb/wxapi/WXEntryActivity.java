/*
 * Receives WeChat's callback intent and lets IWXAPI dispatch it to onReq or onResp. A matching
 * auth reply becomes a login or a bind request to the app's server. The shared
 * AppConfig.wxBindState must equal the reply's state and is cleared before the request is sent,
 * and AppConfig.isLogin chooses between the two paths. Those paths close the screen from their
 * HTTP callbacks. Every other reply closes it at once.
 */
package com.shxq.lequb.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;

import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.update.UpdateChecker;
import com.soldevex.cmjb.util.AppUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat opens with its reply (the WeChat SDK names it). An auth reply whose state is
 * the one the app sent logs in with its code, or, when already logged in, binds WeChat to the
 * account; a cancelled or foreign reply changes nothing. It closes once the server answered.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the field because onNewIntent reuses it for later replies to this same instance.
        api = AppUtils.getWxApi(this);
        // An intent the SDK can't handle is not a WeChat reply, so the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest reply.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // An empty returned state is rejected, and an empty stored state can't match the
            // non-empty one that remains.
            if (auth.errCode == BaseResp.ErrCode.ERR_OK && !AppUtils.isEmpty(auth.state) && auth.state.equals(AppConfig.wxBindState)) {
                // A state answers one request only.
                AppConfig.wxBindState = "";
                if (AppConfig.isLogin) {
                    bind(auth.code);
                } else {
                    login(auth.code);
                }
                // Returns without finishing, leaving the HTTP callback to close the screen once
                // the server answers.
                return;
            }
            // Only ERR_USER_CANCEL gives the cancel toast. Any other auth reply, including an OK
            // one with a wrong state, gives the failure toast.
            AppUtils.showToast(this, auth.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消" : "授权失败，请重试");
        }
        // Replies that are not auth replies also land here and close the screen.
        finish();
    }

    private void login(String code) {
        // The request, the cache and the update check all use the application context, so none of
        // them holds this activity.
        Context context = getApplicationContext();
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // String.valueOf turns a missing token into the text "null", which is then stored
                // as the token.
                CacheStore.of(context).put("token", String.valueOf(data.get("token")));
                AppConfig.isLogin = true;
                // On login success the screen closes only after the update check finishes.
                new UpdateChecker(context, new HttpCallback() {
                    @Override
                    public void onFinish() {
                        finish();
                    }
                }).update();
            }

            @Override
            public void onError(ArrayMap<String, Object> map, Context context) {
                // The base error handling for the server's error map runs before the screen
                // closes.
                super.onError(map, context);
                finish();
            }

            @Override
            public void onError() {
                finish();
            }
        }).execute("https://api.example/api/v2/user/login", "code=" + code);
    }

    private void bind(String code) {
        new HttpRequest(getApplicationContext(), new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AppConfig.userInfo = data;
                AppUtils.showToast(WXEntryActivity.this, "绑定成功");
            }

            @Override
            public void onFinish() {
                finish();
            }
        }).execute("https://api.example/api/v2/user/bind_wechat", "code=" + code);
    }
}
