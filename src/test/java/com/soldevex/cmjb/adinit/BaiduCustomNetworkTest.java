/*
 * Drives the app's Baidu adapter classes through the mediation layer's custom-slot hook. A slot
 * put into TTAdSdk.customSlots under a placement key names the adapter class that serves that
 * placement. Each ad test shows one ad and checks the reports that reach the server and the bid
 * cached in CacheStore. It then shows a second ad to see the cached price forwarded as an "other"
 * report.
 */
package com.soldevex.cmjb.adinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.soldevex.cmjb.adn.baidu.BaiduCustomerConfig;
import com.soldevex.cmjb.adn.baidu.BaiduCustomerInterstitial;
import com.soldevex.cmjb.adn.baidu.BaiduCustomerNative;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.storage.CacheStore;

import org.junit.Test;

import java.util.Arrays;

/** The app's Baidu adapters, created by the mediation layer for the code ids it serves through Baidu. */
public class BaiduCustomNetworkTest extends AdTestBase {

    private static TTAdSdk.CustomSlot baidu(Class adapter) {
        // The adapter is identified only by its class name. The remaining slot fields are the same
        // for both ad tests.
        return new TTAdSdk.CustomSlot(adapter.getName(), "bd-slot", "baidu", 0, "", 1);
    }

    @Test
    public void mediationStartsTheBaiduNetwork() {
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read.
        boolean[] started = {false};
        TTAdSdk.customInitClass = BaiduCustomerConfig.class.getName();
        try {
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    started[0] = true;
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
            waitFor(() -> started[0]);
        } finally {
            TTAdSdk.customInitClass = null;
        }
    }

    @Test
    public void interstitialShowsThroughBaiduAndForwardsTheWinningBidNextTime() {
        Activity activity = screen();
        // Under channel 2 the other tests see Pangle serve; here the placement is handed to Baidu
        // instead.
        AppConfig.channel = 2;
        BDAdConfig.ecpmLevel = "80";
        BDAdConfig.clickAds = true;
        // The key ends in the ad type 18 that is loaded below.
        TTAdSdk.customSlots.put("placement-10001-18", baidu(BaiduCustomerInterstitial.class));

        InterstitialAdManagerTest.Events first = new InterstitialAdManagerTest.Events();
        InterstitialAdManager.getInstance().loadAd(activity, 18, first);
        // Two reports are expected: the show, and the click that clickAds produces.
        waitFor(() -> first.calls.contains("closed") && server.ads.reports.size() == 2);
        assertTrue(server.ads.reports.containsAll(Arrays.asList("showed:t1", "clicked:t1")));
        // The winning price is cached under the adapter's name as a baidu-prefixed entry, with 80
        // stored as 80.0.
        assertTrue(CacheStore.of(activity).getString("BaiduCustomerInterstitial").startsWith("baidu|80.0|"));

        InterstitialAdManagerTest.Events second = new InterstitialAdManagerTest.Events();
        InterstitialAdManager.getInstance().loadAd(activity, 18, second);
        // The second load forwards the cached bid. The report carries the code id, channel 2 and
        // the price 80 from the first show.
        waitFor(() -> second.calls.contains("closed") && server.ads.reports.contains("other:10001:2:80"));

        // An empty price makes the load fail, so the ad without a price is never shown.
        BDAdConfig.ecpmLevel = "";
        InterstitialAdManagerTest.Events unpriced = new InterstitialAdManagerTest.Events();
        InterstitialAdManager.getInstance().loadAd(activity, 18, unpriced);
        waitFor(() -> unpriced.calls.contains("failed"));
    }

    @Test
    public void nativeAdShowsThroughBaiduAndForwardsTheWinningBidNextTime() {
        LinearLayout container = adContainer();
        AppConfig.channel = 2;
        BDAdConfig.ecpmLevel = "80";
        TTAdSdk.customSlots.put("placement-10002-22", baidu(BaiduCustomerNative.class));

        new NativeAdLoader(container.getContext()).attachContainer(container);
        waitFor(() -> server.ads.reports.size() == 1);
        assertEquals("baidu", requests("/api/v2/ads/action/showed").get(0).get("platformname"));
        // The click lands on the view whose only text is the ad label, and the click report
        // follows.
        find(container, "百度广告").performClick();
        waitFor(() -> server.ads.reports.contains("clicked:t1"));
        // Clicking the × view must empty the container.
        find(container, "×").performClick();
        waitFor(() -> container.getChildCount() == 0);

        new NativeAdLoader(container.getContext()).attachContainer(container);
        // As with the interstitial, the second native load reports the previous winning price.
        waitFor(() -> server.ads.reports.contains("other:10002:2:80"));
    }
}
