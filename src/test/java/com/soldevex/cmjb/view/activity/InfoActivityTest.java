/*
 * Opens the profile screen for a logged-in user with a WeChat package installed, then binds a
 * phone and WeChat and checks that each shows as bound. Setup registers the package before the
 * screen is built, so the screen sees WeChat from the start. The controller is kept in a field so
 * tests can pause and resume the same instance, which is how they make the profile show the new
 * binding. Afterwards each row is checked to have lost its click listener.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.shxq.lequb.wxapi.WXEntryActivity;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InfoActivityTest extends AppTestBase {
    /**
     * Held as a controller rather than the activity, so tests can drive pause() and resume() on
     * the same screen.
     */
    private ActivityController<InfoActivity> info;

    @Before
    public void openProfile() {
        // A package named com.tencent.mm with one signature is installed into the shadow package
        // manager, so the app finds WeChat present.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        login();
        info = Robolectric.buildActivity(InfoActivity.class).setup();
        // The uid arrives from the server, so it is waited for; once it shows, the username is
        // already set and is checked directly.
        waitFor(() -> text(R.id.uid).equals("10001"));
        assertEquals("乐趣用户", text(R.id.username));
    }

    /**
     * Goes through info.get() on each call, so it always reads the controller's current activity.
     */
    private String text(int id) {
        return ((TextView) info.get().findViewById(id)).getText().toString();
    }

    @Test
    public void bindingAPhoneShowsItBound() {
        info.get().findViewById(R.id.bindphone).performClick();
        Intent next = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(SettingPhoneActivity.class.getName(), next.getComponent().getClassName());
        SettingPhoneActivity phone = Robolectric.buildActivity(SettingPhoneActivity.class, next).setup().get();
        EditText number = phone.findViewById(R.id.phone);
        View submit = phone.findViewById(R.id.submit);
        submit.performClick();
        // An empty number gets the first toast. "2380013800" has only ten digits and gets the
        // format toast. The zero count then shows that neither attempt reached the bind request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        number.setText("2380013800");
        submit.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("/api/v2/user/bind_phone"));

        // Eleven digits pass the check, so the bind request is sent and the phone screen finishes.
        number.setText("13800138000");
        submit.performClick();
        waitFor(phone::isFinishing);
        assertEquals("13800138000", server.user.get("phone"));
        // Pause then resume makes the profile show the new binding; without it the wait below
        // would time out.
        info.pause().resume();
        waitFor(() -> text(R.id.bindphone_text).equals("已绑定"));
        // Once bound, the row has no click listener, so it cannot start a second binding.
        assertFalse(info.get().findViewById(R.id.bindphone).hasOnClickListeners());
    }

    @Test
    public void bindingWechatShowsItBound() {
        info.get().findViewById(R.id.bindwx).performClick();
        // Clicking the row stores a state in AppConfig.wxBindState with a fixed prefix. The
        // response below copies it into resp.state, so the response carries the state that this
        // click produced.
        assertTrue(AppConfig.wxBindState.startsWith("lqb241216_bind_"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-bind-code";
        resp.state = AppConfig.wxBindState;
        // The WeChat entry activity is built directly and onResp is called by hand with a
        // successful auth code.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        // Integer.valueOf(1).equals(...) stays false while has_wechat is still null and does not
        // throw; it turns true once the server stores 1.
        waitFor(() -> Integer.valueOf(1).equals(server.user.get("has_wechat")));
        info.pause().resume();
        waitFor(() -> text(R.id.bindwx_text).equals("已绑定"));
        // A bound WeChat row also hides its arrow.
        assertEquals(View.GONE, info.get().findViewById(R.id.wx_right_arrow).getVisibility());
        assertFalse(info.get().findViewById(R.id.bindwx).hasOnClickListeners());
    }
}
