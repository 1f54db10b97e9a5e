/*
 * Drives MainActivity's mini-drama tab under Robolectric. One test checks the feed's first text,
 * and that pausing and resuming the activity records a "mini" watch entry and three cost requests.
 * The other checks that server choice 1, or choice 2 with a failed content SDK init, yields a
 * CpuAdView. Both tests reach the feed through miniDramaFeed, and the @After hook clears the
 * static init-failure flag.
 */
package com.soldevex.cmjb.view.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.CpuAdView;
import com.bytedance.sdk.dp.DPSdk;
import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.view.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class VideoTabTest extends AppTestBase {

    @After
    public void resetStandIns() {
        // The flag is static, so leaving it set would make the content SDK init fail in later
        // tests too.
        DPSdk.failInit = false;
    }

    private static View miniDramaFeed(MainActivity activity) {
        MainActivity.selectTabWithMode(1);
        View tab = activity.getSupportFragmentManager().findFragmentByTag("tab1_1").getView();
        // The feed fills in after the tab appears, so this polls until feed_content holds a child.
        waitFor(() -> ((ViewGroup) tab.findViewById(R.id.feed_content)).getChildCount() > 0);
        return ((ViewGroup) tab.findViewById(R.id.feed_content)).getChildAt(0);
    }

    @Test
    public void miniDramaShowsTheDramaFeedAndReportsTheWatchTimeOnLeaving() {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> texts = new ArrayList<>();
        texts(miniDramaFeed(main.get()), texts);
        assertTrue(texts.get(0), texts.get(0).startsWith("短剧"));

        main.pause();
        waitFor(() -> server.videos.watched.containsKey("mini"));
        main.resume();
        waitFor(() -> server.count("/api/v2/video/cost") == 3);
    }

    @Test
    public void serverOrAFailedContentSdkPicksTheBaiduFeed() {
        server.videos.miniFeed = 1;
        assertTrue(miniDramaFeed(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof CpuAdView);

        server.videos.miniFeed = 2;
        DPSdk.failInit = true;
        assertTrue(miniDramaFeed(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof CpuAdView);
    }
}
