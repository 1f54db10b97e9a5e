/*
 * Checks that launching the app through the splash screen starts the ad SDK and preloads ads once
 * for each new user. start follows the intent the splash screen starts into MainActivity. The
 * preload list kept by TTAdSdk's mediation manager is compared by size before and after each
 * start.
 */
package com.soldevex.cmjb.adinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class AdStartTest extends AdTestBase {

    private void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Building MainActivity from the captured intent takes the same path as a launch from the
        // launcher.
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    @Test
    public void appStartsTheAdSdkAndPreloadsOncePerNewUser() {
        start();
        waitFor(TTAdSdk::isInitSuccess);
        List<IMediationPreloadRequestInfo> preloaded = TTAdSdk.getMediationManager().preloaded;
        // The count after the first, logged-out start is the baseline, whatever it holds.
        int before = preloaded.size();

        login();
        // A uuid that is unique to each run makes this a user the app has not seen before. The
        // test expects exactly this to trigger two preloads.
        server.user.put("uuid", "u" + System.nanoTime());
        server.users.settings.put("update_url", "https://app-api.example/lequb.apk");
        start();
        assertEquals(before + 2, preloaded.size());
        assertEquals(7, ((MediationPreloadRequestInfo) preloaded.get(before)).adType);
        assertEquals(8, ((MediationPreloadRequestInfo) preloaded.get(before + 1)).adType);
        assertTrue(AppConfig.interstitialPreloadStarted);

        // A second start for the same user must add nothing to the list.
        start();
        assertEquals(before + 2, preloaded.size());
    }
}
