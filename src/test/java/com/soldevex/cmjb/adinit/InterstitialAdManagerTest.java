/*
 * Checks InterstitialAdManager against the test server. Which network serves an interstitial
 * depends on AppConfig.channel and on the channel the server answers with. Error codes from the
 * load request either silence the ad, fail it or fall back. Events records listener calls in
 * order, and show loads an ad and waits until it closes or fails. Reports land in
 * server.ads.reports as strings such as showed:t1, so the checks count them.
 */
package com.soldevex.cmjb.adinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.anythink.core.api.ATSDK;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.soldevex.cmjb.config.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class InterstitialAdManagerTest extends AdTestBase {

    /** Writes down each event as it comes. */
    static class Events extends InterstitialAdManager.InterstitialListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAdClosed() {
            calls.add("closed");
        }

        @Override
        public void onAdFailed() {
            calls.add("failed");
        }

        @Override
        public void onAdExposed() {
            calls.add("exposed");
        }
    }

    private Events show(Activity activity, int type) {
        Events events = new Events();
        InterstitialAdManager.getInstance().loadAd(activity, type, events);
        // Either terminal call ends the wait. A load that neither closes nor fails makes the test
        // time out.
        waitFor(() -> events.calls.contains("closed") || events.calls.contains("failed"));
        return events;
    }

    @Test
    public void interstitialGoesThroughTheNetworkTheServerAnswersAndReportsClicks() {
        Activity activity = screen();
        // With both SDKs clicking, each show yields one show report and one click report.
        ATSDK.clickAds = true;
        TTAdSdk.clickAds = true;
        assertEquals(Arrays.asList("closed"), show(activity, 18).calls);
        waitFor(() -> server.ads.reports.size() == 2);

        AppConfig.channel = 2;
        assertEquals(Arrays.asList("closed"), show(activity, 18).calls);
        waitFor(() -> server.ads.reports.size() == 4);
        assertEquals("pangle", requests("/api/v2/ads/action/showed").get(1).get("platformname"));
        assertEquals("pangle", requests("/api/v2/ads/action/clicked").get(1).get("platformname"));

        // When the server answers channel 3, type 21 calls exposed before closed and adds only a
        // show report.
        server.ads.channel = 3;
        assertEquals(Arrays.asList("exposed", "closed"), show(activity, 21).calls);
        waitFor(() -> server.ads.reports.size() == 5);
        // The reports are compared as sets, so the check does not depend on the order in which
        // they arrive.
        assertEquals(new HashSet<>(Arrays.asList("showed:t1", "clicked:t1", "showed:t2", "clicked:t2", "showed:t3")), new HashSet<>(server.ads.reports));
        assertEquals("21", requests("/api/v2/ads/action/showed").get(2).get("type"));
    }

    @Test
    public void serverCodesSilenceReportOrFallBack() {
        Activity activity = screen();
        // Code 40303 must produce no listener call and no toast. The test waits half a second past
        // the load request to show that nothing follows.
        server.ads.loadError = 40303;
        Events silent = new Events();
        InterstitialAdManager.getInstance().loadAd(activity, 18, silent);
        waitFor(() -> server.count("/api/v2/ads/action/load") == 1);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(new ArrayList<>(), silent.calls);
        assertNull(ShadowToast.getTextOfLatestToast());

        server.ads.loadError = 40304;
        assertEquals(Arrays.asList("failed"), show(activity, 18).calls);
        assertEquals("今日广告次数已用完", ShadowToast.getTextOfLatestToast());

        // Code 50001 falls back to a show whose report carries an empty platform name.
        server.ads.loadError = 50001;
        assertEquals(Arrays.asList("closed"), show(activity, 18).calls);
        waitFor(() -> server.count("/api/v2/ads/action/showed") == 1);
        assertEquals("", requests("/api/v2/ads/action/showed").get(0).get("platformname"));
    }
}
