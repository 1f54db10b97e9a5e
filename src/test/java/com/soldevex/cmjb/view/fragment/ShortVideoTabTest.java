/*
 * Robolectric tests drive MainActivity's short-video tab against the fake server, and the `login`,
 * `waitFor`, `text` and `server` members they use are inherited from AppTestBase. Each test sets
 * server fields such as `ringSeconds` or `dailyTurns` before `openShortVideo`, so the tab reads
 * them on its first load. `readPage` clicks the first feed item and builds the page from the
 * recorded intent. `reading` then moves the main looper on until the page's ring, bonus or cap
 * views reach the asserted state. The last test adds SVideoFragment by itself and checks how its
 * WebView handles downloads and links.
 */
package com.soldevex.cmjb.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.AppActivity;
import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.fview.FloatingMagnetView;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.WxLoginActivity;
import com.soldevex.cmjb.view.activity.SVideoActivity;
import com.soldevex.cmjb.view.custom.CircularProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class ShortVideoTabTest extends AppTestBase {
    /**
     * Set only by `openShortVideo`, so it stays null in a test that builds its activity another
     * way; `closeMain` relies on that.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Gives every media source a 500 ms duration with no preparation delay, so sounds the tab
     * plays can prepare and finish under the shadow player.
     */
    @Before
    public void playSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Must run after a test has set its server values, because `setup()` runs create, start and
     * resume, and the tab loads from the server then; calling it again replaces `controller` and
     * `main`.
     */
    private void openShortVideo() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        MainActivity.selectTabWithMode(0);
    }

    /** Ends the tab's page watcher, whose wall-clock timer would otherwise take the next test's pages. */
    @After
    public void closeMain() {
        // The web test builds MainActivity without `controller`, so the field is null there and
        // nothing is destroyed.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Opens the feed's first item; the ring then comes onto its page. */
    private Activity readPage() {
        // The feed nests each item as `baidu_content` > container > item, so the wait needs both
        // levels to have children before the first item is clicked.
        ViewGroup content = main.findViewById(R.id.baidu_content);
        waitFor(() -> content.getChildCount() > 0 && ((ViewGroup) content.getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        // Under Robolectric a click only records the intent, so the page exists only once
        // AppActivity is built from it; `getNextStartedActivity` also consumes the intent, which
        // lets a second `readPage` pick up the next one.
        Activity page = Robolectric.buildActivity(AppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> page.findViewById(R.id.cpv) != null);
        return page;
    }

    /** Lets reading time pass until the condition holds. */
    private static void reading(BooleanSupplier condition) {
        // Each poll moves the looper 200 ms before checking, so the ring's posted timers fire
        // between checks; `waitFor` alone decides when to give up.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /**
     * The cast holds because the tests read it only while an AlertDialog is the latest dialog.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static FloatingMagnetView ring(Activity page) {
        View view = page.findViewById(R.id.cpv);
        // Climbs the parents of `cpv` to the draggable container, so `cpv` must sit somewhere
        // inside a FloatingMagnetView.
        while (!(view instanceof FloatingMagnetView)) {
            view = (View) view.getParent();
        }
        return (FloatingMagnetView) view;
    }

    /** Scrolling the page, which turns a ready ring, leaves it still. */
    private static void assertRingStaysOnScroll(Activity page) {
        ((ScrollView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).scrollTo(0, 10);
        // The content root's first child is scrolled by 10 px, then 500 ms of looper time pass so
        // any turn the scroll started would have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A progress of 0 after that time shows the capped ring did not start turning.
        assertEquals(0, ((CircularProgressView) page.findViewById(R.id.cpv)).getProgress());
    }

    @Test
    public void tabButtonsSwitchBetweenShortVideoAndMiniDrama() {
        openShortVideo();
        // `xsp` shows `tab1_1` and hides `tab1_0`, and `dsp` then reverses both; the fragments are
        // found by tag, so they must already exist once the tab has opened.
        main.findViewById(R.id.xsp).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1_0").isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("tab1_1").isHidden());
        main.findViewById(R.id.dsp).performClick();
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("tab1_0").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1_1").isHidden());
    }

    @Test
    public void readingTurnsTheRingWhichEarnsCoinsShowsTheBonusAndStopsAtTheDailyCap() {
        login();
        // A one-second ring finishes a turn quickly, and one daily turn makes that first turn
        // reach the daily cap.
        server.videos.ringSeconds = 1;
        server.videos.dailyTurns = 1;
        openShortVideo();
        Activity page = readPage();
        reading(() -> page.findViewById(R.id.bonus).getVisibility() == View.VISIBLE);
        // One turn pays 50 coins: the bonus text shows it, and the server's `point` goes from 0 to
        // 50.
        assertEquals("金币+50", text(page, R.id.bonus));
        assertEquals(50, (int) server.users.number("point"));

        // Once the only daily turn is used, the `tomorrow_get` label takes the cap text and must
        // be on screen.
        reading(() -> text(page, R.id.tomorrow_get).equals("明天再领"));
        assertTrue(page.findViewById(R.id.tomorrow_get).isShown());
        assertRingStaysOnScroll(page);

        // The reading is reported only when the page closes, and the server records it under the
        // key "news".
        page.finish();
        waitFor(() -> server.videos.watched.containsKey("news"));
    }

    @Test
    public void sessionCapCoversTheRing() {
        login();
        server.videos.ringSeconds = 1;
        // With one turn per session, the first turn ends the session, so the `noclick` cover and
        // the `news_tip` show over the ring.
        server.videos.sessionTurns = 1;
        openShortVideo();
        Activity page = readPage();
        reading(() -> page.findViewById(R.id.noclick).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.news_tip).getVisibility());
        assertRingStaysOnScroll(page);
    }

    @Test
    public void ringOpensTheCoinRulesThenTheRedEnvelopeOnceUnlocked() {
        login();
        server.videos.ringSeconds = 1;
        // With a target of one, a single finished turn unlocks the envelope state (`cpv_hongbao`).
        server.videos.envelopeTarget = 1;
        openShortVideo();
        Activity page = readPage();
        waitFor(() -> page.findViewById(R.id.cpv_jinbi).getVisibility() == View.VISIBLE); // the coin state came
        // The guide box is dismissed through its `suspension_box_know` button before the ring is
        // clicked.
        page.findViewById(R.id.suspension_box_know).performClick();
        ring(page).performClick();
        // In the coin state, a ring click opens the rules dialog, which is identified by its title
        // and closed with `ok`.
        AlertDialog rules = latest();
        assertEquals("刷视频领金币", ((TextView) rules.findViewById(R.id.title)).getText().toString());
        rules.findViewById(R.id.ok).performClick();

        reading(() -> page.findViewById(R.id.cpv_hongbao).getVisibility() == View.VISIBLE);
        ring(page).performClick();
        AlertDialog envelope = latest();
        envelope.findViewById(R.id.open).performClick();
        // Opening the envelope closes it and shows a new reward dialog worth 300; the server's
        // envelope count is back at 0 after the claim.
        waitFor(() -> latest() != envelope);
        assertFalse(envelope.isShowing());
        assertEquals("300", ((TextView) latest().findViewById(R.id.jinbi)).getText().toString());
        assertEquals(0, server.videos.envelopeCount);
    }

    @Test
    public void eachPageOpenedIsCountedAndTheNextKeepsTheRingsDraggedPositionAndSeenGuide() {
        login();
        openShortVideo();
        Activity page = readPage();
        // One second of looper time lets the page finish loading before the guide box is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page loads
        waitFor(() -> page.findViewById(R.id.suspension_box).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.suspension_box_know).performClick();
        FloatingMagnetView ring = ring(page);
        float top = ring.getY();
        // Synthetic drag: down at `top+20`, a move to `top+220`, then up there, at 0, 10 and 20
        // ms; this moves the ring about 200 px, so its Y must differ from `top` by more than 1 px.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, top + 20, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, top + 220, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, top + 220, 0));
        assertNotEquals(top, ring.getY(), 1);
        page.finish();

        // The second page puts the ring at a top margin equal to the dragged Y cut to an int, and
        // keeps the guide box gone because it was already seen.
        Activity next = readPage();
        waitFor(() -> text(next, R.id.suspension_box_text).startsWith("浏览资讯"));
        assertEquals((int) ring.getY(), ((FrameLayout.LayoutParams) ring(next).getLayoutParams()).topMargin);
        assertEquals(View.GONE, next.findViewById(R.id.suspension_box).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next.finish();
        // Each page is counted when it closes, so two pages give `videosOpened` == 2.
        waitFor(() -> server.videos.videosOpened == 2);
    }

    @Test
    public void luckyBagOpensAfterItsAnimationAndCanBeOpenedAgainAfterTheCountdown() {
        login();
        openShortVideo();
        // Waits for the ready label of the lucky bag before clicking it.
        waitFor(() -> text(main, R.id.fudai_state).equals("点击开启福袋"));
        main.findViewById(R.id.fudai).performClick();
        AlertDialog bag = latest();
        // The bag dialog is replaced by the reward dialog only after its animation has run on
        // looper time.
        reading(() -> latest() != bag);
        AlertDialog reward = latest();
        assertEquals("200", ((TextView) reward.findViewById(R.id.jinbi)).getText().toString());
        // The reward shows 200 coins, and the server's remaining bag count reads 2 after this
        // opening.
        assertEquals(2, server.videos.pocketLeft);

        // Four seconds pass before `channel` is clicked on the reward dialog; after that the bag
        // label turns into a countdown that starts with the asserted prefix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        reward.findViewById(R.id.channel).performClick();
        waitFor(() -> text(main, R.id.fudai_state).startsWith("看资讯 "));
        main.findViewById(R.id.fudai).performClick();
        // Clicking the bag during the countdown opens a dialog whose `time` text is the countdown
        // part of the label.
        assertEquals(text(main, R.id.fudai_state), "看资讯 " + ((TextView) latest().findViewById(R.id.time)).getText());
    }

    @Test
    public void luckyBagWaitsForTomorrowOrForTheLogin() {
        login();
        // With no bags left, both the label and the toast on click show the same tomorrow text.
        server.videos.pocketLeft = 0;
        openShortVideo();
        waitFor(() -> text(main, R.id.fudai_state).equals("明天再领"));
        main.findViewById(R.id.fudai).performClick();
        assertEquals("明天再领", ShadowToast.getTextOfLatestToast());

        // The server token and the static login fields of AppConfig are cleared together, so the
        // newly opened tab sees a logged-out user; a bag click then starts WxLoginActivity.
        server.token = "";
        com.soldevex.cmjb.config.AppConfig.isLogin = false;
        com.soldevex.cmjb.config.AppConfig.userInfo = null;
        openShortVideo();
        assertEquals("看资讯 开福袋", text(main, R.id.fudai_state));
        main.findViewById(R.id.fudai).performClick();
        assertEquals(WxLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back from the login, the feed loads again in place of the first one.
        ViewGroup content = main.findViewById(R.id.baidu_content);
        waitFor(() -> content.getChildCount() > 0);
        View first = content.getChildAt(0);
        login();
        // After logging in, pause and resume reload the feed; a count of 1 shows the new feed
        // replaced the first one rather than being added beside it.
        controller.pause().resume();
        waitFor(() -> content.getChildAt(0) != first);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void webVariantDownloadsThroughTheDownloaderAndOpensOtherVideosInTheVideoPage() {
        login();
        // No controller is kept here, so `closeMain` leaves this activity alone.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SVideoFragment web = new SVideoFragment();
        // `commitNow` attaches the fragment at once, so `getView()` is not null on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, web).commitNow();
        WebView webView = web.getView().findViewById(R.id.webview);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // The first URL carries `catid=0` and `preferscolortheme=light`.
        assertEquals("https://m.video.example/channel?catid=0&preferscolortheme=light", shadowOf(webView).getLastLoadedUrl());

        // A package download passed to the WebView's listener queues exactly one DownloadManager
        // request and shows the start toast.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://dl.example/app.apk", "", "", "application/vnd.android.package-archive", 100);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        // Links to other pages start SVideoActivity with the link in `ref` and the theme parameter
        // added: with `&` when the link has a query (`?id=2`), and with `?` when it has none
        // (`/v/3`).
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/v/2?id=2");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://other.example/v/2?id=2&preferscolortheme=light", intent.getStringExtra("ref"));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/v/3");
        assertEquals("https://other.example/v/3?preferscolortheme=light", shadowOf(main).getNextStartedActivity().getStringExtra("ref"));
    }
}
