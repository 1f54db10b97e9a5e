/*
 * Checks the WeChat login round trip. The login screen's button stores a request state in
 * AppConfig.wxBindState, and a WeChat reply handed straight to WXEntryActivity.onResp either logs
 * the app in or leaves it logged out. Each test calls requestLogin first so that a state exists.
 * reply then echoes that state back, or passes a different one. Login results come back
 * asynchronously, so the checks follow waitFor calls that idle the main looper.
 */
package com.shxq.lequb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.view.WxLoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppTestBase {

    @Before
    public void installWechat() {
        // Registers a package under WeChat's package name with the package manager before each
        // test, so WeChat appears to be installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Plays WeChat: its reply to the login screen's request, with the given state. */
    private WXEntryActivity reply(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        // A fresh entry activity serves each reply. setup() drives it to resumed, and then onResp
        // is called directly rather than through an intent.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        return entry;
    }

    private ActivityController<WxLoginActivity> requestLogin() {
        ActivityController<WxLoginActivity> login = Robolectric.buildActivity(WxLoginActivity.class).setup();
        login.get().findViewById(R.id.login).performClick();
        // The click must have stored a new state with this prefix. The replies below echo it back,
        // or deliberately use another, to exercise the state check.
        assertTrue(AppConfig.wxBindState.startsWith("lqb241216_login_"));
        return login;
    }

    @Test
    public void weChatsReplyLogsIn() {
        ActivityController<WxLoginActivity> login = requestLogin();
        // Echoing the stored state back makes the reply count as an answer to the app's own
        // request.
        WXEntryActivity entry = reply(BaseResp.ErrCode.ERR_OK, "wx-code", AppConfig.wxBindState);
        // The login request is asynchronous, so the test waits for the entry activity to finish
        // and then for the user info to arrive.
        waitFor(entry::isFinishing);
        waitFor(() -> AppConfig.userInfo != null);
        assertTrue(AppConfig.isLogin);
        assertFalse(server.token.isEmpty());
        assertEquals(server.token, CacheStore.of(entry).getString("token"));
        assertEquals("10001", AppConfig.userInfo.get("uuid"));
        // After a successful login, the login screen is expected to finish as soon as it resumes.
        login.pause().resume();
        assertTrue(login.get().isFinishing());
        // Clearing the in-memory flag and running Application.onCreate again mimics a restart. The
        // flag must come back from what was saved, which includes the token checked above.
        AppConfig.isLogin = false;
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue("a restart stays logged in", AppConfig.isLogin);
    }

    @Test
    public void foreignOrCancelledReplyLeavesTheAppLoggedOut() {
        requestLogin();
        String state = AppConfig.wxBindState;
        // This state has the right prefix but is not the stored value, so the reply must be
        // rejected with the failure toast.
        reply(BaseResp.ErrCode.ERR_OK, "wx-code", "lqb241216_login_1");
        assertEquals("授权失败，请重试", ShadowToast.getTextOfLatestToast());
        // A cancel carries the real state and no code, and it gets a toast of its own.
        reply(BaseResp.ErrCode.ERR_USER_CANCEL, null, state);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        // With a condition that is always true, waitFor just idles the main looper once, flushing
        // anything the replies posted before the checks run.
        waitFor(() -> true);
        assertFalse(AppConfig.isLogin);
        assertNull(AppConfig.userInfo);
        assertEquals("", CacheStore.of(RuntimeEnvironment.getApplication()).getString("token"));
        // Neither reply may reach the server's login endpoint.
        assertEquals(0, server.count("/api/v2/user/login"));
    }
}
