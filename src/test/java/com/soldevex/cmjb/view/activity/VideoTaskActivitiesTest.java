/*
 * Exercises the feed-video task screen and the ad breaks of the web video screen, advancing the
 * main looper by hand so timed callbacks run. The VideoActivity tests open a feed and watch a
 * video through the SDK's landing activity. They then check the server's task counter, the
 * progress text and how many count reports were sent. The SVideoActivity tests wait for an ad
 * break, check that play pauses and resumes, and check that a failed ad still lets the next break
 * come.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.baidu.mobads.sdk.api.AppActivity;
import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class VideoTaskActivitiesTest extends AppTestBase {

    /**
     * ATSDK.failLoads is static, so it is cleared after every test to keep failing loads from
     * reaching the next test.
     */
    @After
    public void resetStandIns() {
        ATSDK.failLoads = false;
    }

    private VideoActivity openVideoTask(boolean finished) {
        // The isfinsh extra carries the given flag. The wait needs both the feed container and its
        // first child to have children, so the first video item exists before anyone clicks it.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("isfinsh", finished)).setup().get();
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.baidu_content)).getChildCount() > 0
                && ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.baidu_content)).getChildAt(0)).getChildCount() > 0);
        return activity;
    }

    /** Opens the feed's first video; its page shows as the SDK's landing page, and loads. */
    private static Activity watchVideo(VideoActivity activity) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.baidu_content)).getChildAt(0)).getChildAt(0).performClick();
        // The click only queues an intent. Building the landing activity from that intent and
        // idling the main looper for one second covers the 1-second task interval the tests set.
        Activity page = Robolectric.buildActivity(AppActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    @Test
    public void videoWatchedForTheIntervalCountsAndShowsTheProgress() {
        login();
        // With an interval of 1 s, a maximum of 3 and one already counted, the text reads 已看1个.
        // One watched video moves it to 2, on both the landing page and the feed.
        server.videos.taskInterval = 1;
        server.videos.taskMax = 3;
        server.videos.taskCount = 1;
        VideoActivity activity = openVideoTask(false);
        waitFor(() -> ((TextView) activity.findViewById(R.id.pro_rw_text)).getText().toString().equals("看3个可完成任务，已看1个，加油！"));

        Activity page = watchVideo(activity);
        waitFor(() -> page.findViewById(R.id.pro_rw_text) != null);
        assertEquals(2, server.videos.taskCount);
        assertEquals("看3个可完成任务，已看2个，加油！", ((TextView) page.findViewById(R.id.pro_rw_text)).getText().toString());
        assertEquals("看3个可完成任务，已看2个，加油！", ((TextView) activity.findViewById(R.id.pro_rw_text)).getText().toString());
    }

    @Test
    public void reachingTheMaximumCompletesTheTaskAndLaterVideosCountNothing() throws Exception {
        login();
        // A maximum of 2 with one already counted means the next watched video completes the task.
        // That sets taskComplete and marks task 22 with st 1 on the server.
        server.videos.taskInterval = 1;
        server.videos.taskMax = 2;
        server.videos.taskCount = 1;
        VideoActivity activity = openVideoTask(false);
        Activity page = watchVideo(activity);
        waitFor(() -> activity.taskComplete);
        assertEquals(1, server.tasks.tasks.get(22).get("st"));
        // After completion, a second video on the same feed and one on a feed opened with isfinsh
        // true must send no further count reports.
        page.finish();
        watchVideo(activity);
        watchVideo(openVideoTask(true));
        // The sleeps give background requests time to arrive, and the idle runs any callbacks they
        // posted. countReports must still find the single report.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(1, countReports());
    }

    /**
     * Counts the video count reports whose isfirstopen is 0; reports sent with any other value are
     * left out.
     */
    private int countReports() {
        return (int) server.log.stream().filter(r -> r.path.equals("/api/v2/video/zhuan/count") && r.get("isfirstopen").equals("0")).count();
    }

    /** Lets a second of play pass; true once an ad break has begun. */
    private static boolean breakCame(SVideoActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.adPlaying;
    }

    /** Lets a second of play pass; true once the given number of ad breaks asked for an ad. */
    private boolean breakCame(SVideoActivity activity, int breaks) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return server.count("/api/v2/ads/action/load") >= breaks;
    }

    @Test
    public void adBreakPausesPlayAndTheAdsEndResumesIt() {
        login();
        // breakSeconds of 30 sets when the break comes. The ref extra is the page the WebView must
        // load.
        server.videos.breakSeconds = 30;
        SVideoActivity activity = Robolectric.buildActivity(SVideoActivity.class,
                new Intent().putExtra("ref", "https://m.video.example/v/1")).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://m.video.example/v/1", shadowOf(webView).getLastLoadedUrl());
        waitFor(() -> breakCame(activity));
        // The break must pause the WebView, set adPlaying and show the ad dialog. When the dialog
        // closes, play resumes, the server records showed:t1 and the user holds 100 points.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(activity.adPlaying);
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        assertTrue(dialog.isShowing());

        waitFor(() -> !dialog.isShowing());
        assertFalse(activity.adPlaying);
        assertTrue(server.ads.reports.contains("showed:t1"));
        assertEquals(100, (int) server.users.number("point"));
    }

    @Test
    public void failedAdResumesPlayAndTheNextBreakComes() {
        login();
        server.videos.breakSeconds = 30;
        // Every ad load fails, so the break ends with no dialog showing. A second load request
        // then proves that the next break still comes.
        ATSDK.failLoads = true;
        SVideoActivity activity = Robolectric.buildActivity(SVideoActivity.class,
                new Intent().putExtra("ref", "https://m.video.example/v/1")).setup().get();
        waitFor(() -> breakCame(activity, 1));
        waitFor(() -> !activity.adPlaying);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        waitFor(() -> breakCame(activity, 2));
    }
}
