/*
 * Checks the settings screen under Robolectric in both login states. Logged in, its rows open the
 * profile and customer-service screens, and logout empties the server's token, the static login
 * state in AppConfig and the cached token. Logged out, the logout row is hidden and the profile
 * row leads to the login screen.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.view.WxLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTestBase {

    /**
     * Clicks the view with this id and returns the class of the activity that the click started.
     * getNextStartedActivity removes that intent from the queue, so each call sees only the launch
     * from its own click.
     */
    private String next(SettingActivity settings, int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsOpenProfileAndCustomerServiceAndLogOut() {
        login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(InfoActivity.class.getName(), next(settings, R.id.info));
        assertEquals(KeFuActivity.class.getName(), next(settings, R.id.kefu));
        settings.findViewById(R.id.logout).performClick();
        // Logout goes through the server asynchronously, so the local state is checked only after
        // the server's token is empty.
        waitFor(() -> server.token.isEmpty());
        assertFalse(AppConfig.isLogin);
        assertNull(AppConfig.userInfo);
        assertEquals("", CacheStore.of(settings).getString("token"));
    }

    @Test
    public void loggedOutSettingsOfferTheLogin() {
        // Without login() the screen opens in the logged-out state.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
        assertEquals(WxLoginActivity.class.getName(), next(settings, R.id.info));
    }
}
