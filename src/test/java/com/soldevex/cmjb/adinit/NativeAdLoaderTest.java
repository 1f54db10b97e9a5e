/*
 * Checks NativeAdLoader inside the reward dialog's ad container. By default an AnyThink native ad
 * fills the toponad view, and on channel 2 a Pangle feed ad is shown instead. Load errors either
 * leave the container empty or fall back to an ad. Each test attaches a fresh loader and waits on
 * the server's report count, because shows and clicks are reported asynchronously.
 */
package com.soldevex.cmjb.adinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;

import org.junit.Test;

import java.util.Arrays;

public class NativeAdLoaderTest extends AdTestBase {

    @Test
    public void anyThinkNativeAdShowsInTheContainerReportsAndIsDestroyed() {
        LinearLayout container = adContainer();
        NativeAdLoader loader = new NativeAdLoader(container.getContext());
        loader.attachContainer(container);
        waitFor(() -> server.ads.reports.size() == 1);
        // Native ads are requested as type 22.
        assertEquals("22", requests("/api/v2/ads/action/load").get(0).get("type"));
        ViewGroup adView = container.findViewById(R.id.toponad);
        find(adView, "Ad").performClick();
        waitFor(() -> server.ads.reports.size() == 2);
        assertEquals(Arrays.asList("showed:t1", "clicked:t1"), server.ads.reports);

        // destroy must empty the ad view at once, with no looper run in between.
        loader.destroy();
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void pangleFeedAdShowsOnChannelTwoAndItsDislikeRemovesIt() {
        LinearLayout container = adContainer();
        AppConfig.channel = 2;
        new NativeAdLoader(container.getContext()).attachContainer(container);
        waitFor(() -> server.ads.reports.size() == 1);
        assertEquals("pangle", requests("/api/v2/ads/action/showed").get(0).get("platformname"));
        find(container, "广告").performClick();
        waitFor(() -> server.ads.reports.size() == 2);

        // The × view removes the ad synchronously, so the container is empty without any wait.
        find(container, "×").performClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void loadErrorsFallBackOrStaySilent() {
        LinearLayout container = adContainer();
        server.ads.loadError = 40303;
        new NativeAdLoader(container.getContext()).attachContainer(container);
        waitFor(() -> server.count("/api/v2/ads/action/load") == 1);
        // Waiting half a second past the load request shows that nothing is drawn for 40303.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, ((ViewGroup) container.findViewById(R.id.toponad)).getChildCount());

        server.ads.loadError = 50001;
        new NativeAdLoader(container.getContext()).attachContainer(container);
        waitFor(() -> server.ads.reports.size() == 1);
        // Code 50001 still puts an ad into the view.
        assertTrue(((ViewGroup) container.findViewById(R.id.toponad)).getChildCount() > 0);
    }
}
