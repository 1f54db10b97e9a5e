/*
 * Exercises the home tab of MainActivity against the test server. openHome logs in, adds a step
 * sensor, walks a baseline of 20000 steps plus the day's count, and waits until the coins and the
 * three step envelopes are shown. The tests then tap the tab's reward entries (the bubble, the
 * rain, the step envelopes, the trial-app task and the news feed). Each entry is followed through
 * the dialogs and videos it opens, up to the points the server books. Dialog views are always read
 * from ShadowDialog's latest dialog.
 */
package com.soldevex.cmjb.view.fragment;

import static com.soldevex.cmjb.view.custom.StepsAppWidgetTest.addStepSensor;
import static com.soldevex.cmjb.view.custom.StepsAppWidgetTest.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.baidu.mobads.sdk.api.AppActivity;
import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.activity.XianJinHongBaoActivity;
import com.soldevex.cmjb.view.custom.StepCounter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.HomeApi;

public class HomeSdkFragmentTest extends AppTestBase {
    /**
     * Kept so a test can pause and resume the main activity to make the fragment run its return
     * checks.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The step sensor from openHome, for tests that keep walking after the screen is up.
     */
    private Sensor sensor;

    /** Logged in, with the steps walked today, the app starts on the home tab. */
    private View openHome(int steps) {
        login();
        sensor = addStepSensor();
        AppConfig.stepCounter = new StepCounter(RuntimeEnvironment.getApplication());
        walk(sensor, 20000);
        // 20000 is taken as the day's starting count, so the screen shows exactly the steps passed
        // in.
        walk(sensor, 20000 + steps);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The home fragment is found under the tag tab0.
        View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        waitFor(() -> text(home, R.id.jinbi).length() > 0 && ((LinearLayout) home.findViewById(R.id.step_hongbao)).getChildCount() == 3);
        return home;
    }

    private static View inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while no dialog has been shown; views are looked up through the dialog's
        // window.
        return dialog == null ? null : dialog.getWindow().findViewById(id);
    }

    /** The text of a view in the latest dialog, "" while there is none. */
    private static String dialogText(int id) {
        return inDialog(id) instanceof TextView ? ((TextView) inDialog(id)).getText().toString() : "";
    }

    @Test
    public void redPacketEntryOpensTheCashRedPacketPage() {
        View home = openHome(0);
        home.findViewById(R.id.xianjin_hongbao).performClick();
        assertEquals(XianJinHongBaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTodaysStepsAndEarnings() {
        server.users.add("point", 12345);
        View home = openHome(1500);
        assertEquals("1500", text(home, R.id.steps));
        assertEquals("12345", text(home, R.id.jinbi));
        // 12345 coins at 10000 to the yuan make 1.2345, shown as ≈1.23元. The server also receives
        // 1500 as the footstep count.
        assertEquals("≈1.23元", text(home, R.id.money));
        assertEquals(1500, server.users.number("footstep"), 0);
        LinearLayout envelopes = home.findViewById(R.id.step_hongbao);
        assertEquals("1000步\n领50金币", ((TextView) envelopes.getChildAt(0)).getText().toString());
        assertEquals("3000步\n100金币", ((TextView) envelopes.getChildAt(1)).getText().toString());
        // 22500 less the 20000 start is 2500. It is checked with no wait, so the screen follows
        // the sensor at once.
        walk(sensor, 22500);
        assertEquals("2500", text(home, R.id.steps));
    }

    @Test
    public void bubbleIsClaimedAfterItsVideoAndComesBackWhenItsCountdownEnds() {
        View home = openHome(0);
        View bubble = home.findViewById(R.id.qipao_hongbao_float);
        waitFor(() -> bubble.getVisibility() == View.VISIBLE);
        bubble.performClick();
        inDialog(R.id.open).performClick();
        waitFor(() -> dialogText(R.id.jinbi).equals("60"));
        // The dialog shows the doubled 30, which is 60, and the server's points are 100 + 60.
        assertEquals(100 + 2 * 30, server.users.number("point"), 0);
        waitFor(() -> bubble.getVisibility() == View.INVISIBLE);

        server.home.bubbleReadyAt[1] = 0; // the two minutes pass on the server too
        // Two minutes of main-looper time run out the bubble's countdown, after which the bubble
        // is visible again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(View.VISIBLE, bubble.getVisibility());
    }

    @Test
    public void rainAndStepEnvelopeAreClaimedWithOrWithoutTheVideoThenTheScreenResets() {
        View home = openHome(3200);
        View rain = home.findViewById(R.id.hongbaoyu);
        waitFor(() -> rain.getVisibility() == View.VISIBLE);
        rain.performClick();
        inDialog(R.id.open).performClick();
        waitFor(() -> server.home.rainClaimed && rain.getVisibility() == View.GONE);
        // The rain pays 2 × 100 after the video.
        assertEquals(100 + 2 * 100, server.users.number("point"), 0);

        // With ad loads failing, the 3000-step envelope (3200 steps walked) is claimed without a
        // video and pays a plain 100. The flag is cleared in finally so it cannot carry into other
        // tests.
        ATSDK.failLoads = true;
        try {
            LinearLayout envelopes = home.findViewById(R.id.step_hongbao);
            envelopes.getChildAt(1).performClick();
            inDialog(R.id.open).performClick();
            waitFor(() -> dialogText(R.id.jinbi).equals("100"));
            waitFor(() -> ((TextView) envelopes.getChildAt(1)).getText().toString().equals("3000步\n已领取"));
            assertEquals(100 + 2 * 100 + 100, server.users.number("point"), 0);
        } finally {
            ATSDK.failLoads = false;
        }
    }

    @Test
    public void stepsSyncSaysWeChatIsMissing() {
        View home = openHome(0);
        home.findViewById(R.id.sync).performClick();
        waitFor(() -> "同步微信步数失败，请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trialTaskSeesTheInstallAndPaysOnceTriedLongEnough() {
        Application app = RuntimeEnvironment.getApplication();
        // Installed beforehand so that the task's launch resolves to this component.
        ComponentName trialApp = new ComponentName("com.example.trial", "com.example.trial.Main");
        installApp(trialApp);
        View home = openHome(0);
        HomeSdkFragment fragment = (HomeSdkFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        waitFor(() -> home.findViewById(R.id.shiwan).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.shiwan).performClick();
        waitFor(() -> dialogText(R.id.jine).equals("0.3"));
        Dialog task = ShadowDialog.getLatestDialog();
        // Videos play for 15 s, so the install broadcast sent below arrives while one is playing.
        ATSDK.playMillis = 15000; // the install comes while the video plays
        inDialog(R.id.btn).performClick();
        // The fragment's package receiver must be registered, and the video's show reported,
        // before the install is announced.
        waitFor(() -> fragment.packageReceiver != null && server.count("/api/v2/ads/action/showed") == 1);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.trial")));
        // Ends the 15 s video. The button then reads 点击试玩 and the fragment has stored the package
        // name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        ATSDK.playMillis = 0;
        waitFor(() -> text(task.getWindow().getDecorView(), R.id.btn).equals("点击试玩"));
        assertEquals("com.example.trial", HomeSdkFragment.downloadedPackage);

        task.getWindow().findViewById(R.id.btn).performClick();
        assertEquals(trialApp, shadowOf(main).getNextStartedActivity().getComponent());
        // Moving the start time back a minute makes the trial count as long enough. The pause and
        // resume make the fragment check it, pay 0.3 and close the task dialog.
        HomeSdkFragment.appStartTime -= 60000;
        controller.pause().resume();
        waitFor(() -> dialogText(R.id.showmsg).equals("0.3元已打款到微信，请查收"));
        assertFalse(task.isShowing());
        // The paid state stops the polls.
        assertNull(fragment.rewardTimer);
        inDialog(R.id.channel).performClick();
    }

    @Test
    public void newsReadToTheGoalIsRewardedAfterTheVideo() {
        View home = openHome(0);
        ViewGroup feed = (ViewGroup) ((ViewGroup) home.findViewById(R.id.news_content)).getChildAt(0);
        waitFor(() -> text(home, R.id.news_count).startsWith("今日阅读0/3篇") && feed.getChildCount() > 0);
        // Each read opens AppActivity, which is built and finished to return to the list. After
        // NEWS_TARGET reads the goal dialog shows 3篇.
        for (int i = 0; i < HomeApi.NEWS_TARGET; i++) {
            feed.getChildAt(0).performClick();
            Robolectric.buildActivity(AppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().finish();
        }
        assertEquals("3篇", dialogText(R.id.count));
        inDialog(R.id.ok).performClick();
        // After the video the reward is 2 × NEWS_COIN and one video cost is booked. The day's
        // count then goes back to 0/3.
        waitFor(() -> dialogText(R.id.jinbi).equals(String.valueOf(2 * HomeApi.NEWS_COIN)));
        assertEquals(1, server.count("/api/v2/video/cost"));
        waitFor(() -> text(home, R.id.news_count).startsWith("今日阅读0/3篇"));
    }
}
