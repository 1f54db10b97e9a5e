/*
 * Settings screen whose four buttons go through BaseActivity's click wiring. The profile entry
 * opens the profile when logged in and the WeChat login otherwise. Logout sends the logout
 * request, deletes the stored token, clears the login state shared in AppConfig and closes the
 * screen.
 */
package com.soldevex.cmjb.view.activity;

import android.os.Bundle;
import android.view.View;

import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.WxLoginActivity;

/**
 * Settings: the profile (or the login screen), customer service, and logging out.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setOnClickListener(new int[]{R.id.back, R.id.info, R.id.kefu, R.id.logout});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume rather than once in onLoad, so a login finished on the
        // login screen shows the logout button as soon as the user comes back here.
        findViewById(R.id.logout).setVisibility(AppConfig.isLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                // The login flag is read at tap time, so a user who logged out elsewhere is sent
                // to the login screen.
                startActivity(AppConfig.isLogin ? InfoActivity.class : WxLoginActivity.class);
                break;
            case R.id.kefu:
                startActivity(KeFuActivity.class);
                break;
            case R.id.logout:
                // The request carries the token, so it goes out before the token is dropped.
                new HttpRequest(mContext, null).execute("https://api.example/api/v2/user/logout", "");
                // CustomApplication rebuilds isLogin from this token at startup, so the token must
                // go along with the in-memory flags, or the next launch would look logged in
                // again.
                CacheStore.of(mContext).delete("token");
                AppConfig.isLogin = false;
                AppConfig.userInfo = null;
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
