/*
 * Opens the main screen right away when no one is logged in; otherwise it waits for the user-info
 * request to end first.
 */
package com.soldevex.cmjb.view;

import android.content.Intent;
import android.os.Bundle;

import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.update.UpdateChecker;

/**
 * The launcher: fetches the logged-in user's info and the server's settings, then opens the main
 * screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_splash);
        setStatusBarFullTransparent(false);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        if (!AppConfig.isLogin) {
            openMain();
            return;
        }
        new UpdateChecker(this, new HttpCallback() {
            @Override
            public void onFinish() {
                // Called from onFinish rather than onSuccess, so the main screen opens once the
                // request has ended.
                openMain();
            }
        }).update();
    }

    private void openMain() {
        // Skipped when the screen is already closing, so the main screen is not opened a second
        // time.
        if (!isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
