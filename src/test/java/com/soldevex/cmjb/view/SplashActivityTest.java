/*
 * Drives the launch screen after login() and checks that it starts the main screen with the user's
 * info already loaded. The main activity is then built from the very intent the splash started, so
 * its tab labels are checked on the screen as the splash would open it.
 */
package com.soldevex.cmjb.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void startReachesMainScreenWithTheUsersInfo() {
        login();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it;
        // getNextStartedActivity on the next line then takes it off the queue.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // uuid is read from the shared AppConfig.userInfo map, so the user info must already be
        // loaded once the next screen has been started.
        assertEquals("10001", AppConfig.userInfo.get("uuid"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("首页", ((TextView) main.findViewById(R.id.tab_home)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tab_mine)).getText().toString());
    }
}
