/*
 * Opens screens built around one WebView and reads the URL each one loaded. Also checks that the
 * news screen attaches its content-feed fragment, or finishes with a toast when the content SDK
 * fails to start.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bytedance.sdk.dp.DPSdk;
import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TaskPagesTest extends AppTestBase {

    /**
     * Builds the screen through create, start and resume, then reads the last URL given to its
     * R.id.webview. The cast fails for any screen whose view with that id is not a WebView.
     */
    private static String page(Class<? extends android.app.Activity> screen) {
        android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void takeawayAndDouyinPagesLoadTheirSites() {
        assertEquals("https://h5.waimai.meituan.com/waimai/mindex/home", page(WaiMaiActivity.class));
        assertEquals("https://www.douyin.com/", page(WebDouYinActivity.class));
    }

    @Test
    public void csjNewsShowsTheContentFeedOrLeaves() {
        CsjNewsActivity news = Robolectric.buildActivity(CsjNewsActivity.class).setup().get();
        assertTrue(news.getSupportFragmentManager().findFragmentById(R.id.feed_content).isAdded());

        // A static switch that makes the SDK's init fail. The finally block clears it, so other
        // tests in the same JVM still get a working feed.
        DPSdk.failInit = true;
        try {
            CsjNewsActivity failed = Robolectric.buildActivity(CsjNewsActivity.class).setup().get();
            assertTrue(failed.isFinishing());
            assertEquals("内容加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            DPSdk.failInit = false;
        }
    }
}
