/*
 * Opens the ticket centre for a logged-in user and drives its header and task rows, finding each
 * row by its visible title. open() first runs UpdateChecker.update() and waits for
 * AppConfig.userInfo, then builds the screen and waits for rows. Each action is checked through
 * the reward dialog from rewardCoins(), the screen's views and the server's tasks, request log and
 * user numbers. One test runs with the activity package instrumented, so the screen's clock
 * follows the main looper, which the test advances with idleFor.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.update.UpdateChecker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LingQuanActivityTest extends AppTestBase {
    /**
     * The controller is kept so the trial test can pause and resume the same screen.
     */
    private ActivityController<LingQuanActivity> controller;
    private LingQuanActivity screen;

    /** Logged in, with the user's info the app's start loads, the ticket centre open. */
    private void open() {
        login();
        // The screen relies on AppConfig.userInfo. update() is run to load it, and the next line
        // waits until it is set.
        new UpdateChecker(RuntimeEnvironment.getApplication(), new HttpCallback()).update();
        waitFor(() -> AppConfig.userInfo != null);
        controller = Robolectric.buildActivity(LingQuanActivity.class).setup();
        screen = controller.get();
        waitFor(() -> rows().getChildCount() > 0);
    }

    private ViewGroup rows() {
        // The rows are children of the view with the content id from com.kwad.sdk.R, not from the
        // app's R.
        return screen.findViewById(com.kwad.sdk.R.id.content);
    }

    /**
     * Matches either title view, so rows with a qiandao_title are found too. The first match wins.
     * A missing title fails the test with an AssertionError naming it.
     */
    private View row(String title) {
        for (int i = 0; i < rows().getChildCount(); i++) {
            View row = rows().getChildAt(i);
            if (title.equals(text(row.findViewById(R.id.title))) || title.equals(text(row.findViewById(R.id.qiandao_title)))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void headerAndListFromTheServerThenAClaim() {
        server.tasks.progress(3, false);
        open();
        assertEquals("做任务领提现券，已领0张", text(screen.findViewById(R.id.lq_jindu_ms)));
        assertEquals("0/10", text(screen.findViewById(R.id.lq_jindu_text)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lq_linqu).getVisibility());
        // Header and rows come from the server as loaded: 0 of 10 claimed and the claim button
        // visible.
        assertEquals("去完成", text(row("看视频试玩").findViewById(R.id.btn)));
        assertEquals(View.VISIBLE, row("签到提醒").findViewById(R.id.btn_lingqu).getVisibility());

        // The sign-reminder row pays 200 at once. The header then moves to 1/10 and the claim
        // button turns INVISIBLE, keeping its space.
        row("签到提醒").performClick();
        assertEquals("200", rewardCoins());
        waitFor(() -> "1/10".equals(text(screen.findViewById(R.id.lq_jindu_text))));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.lq_linqu).getVisibility());
    }

    @Test
    public void rowsOpenScreensOrReturnToWithdraw() {
        open();
        row("外卖红包").performClick();
        assertEquals(WaiMaiActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        row("看视频").performClick();
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The default of true means the assertion fails if the extra is missing, not only if it is
        // true.
        assertEquals(false, video.getBooleanExtra("isfinsh", true));

        row("每日签到").performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(QianDaoActivity.class.getName(), signIn.getComponent().getClassName());
        // A RESULT_OK from the sign-in screen makes the ticket centre finish with RESULT_OK
        // itself.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void shortVideoRowSwitchesTabAndReturns() {
        open();
        row("刷短视频").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void ticketVideoPaysWhatItsRowOffersAndCountsIt() {
        open();
        // Two rounds, each paying 100 with the dialog dismissed. The row's counter goes to 1/5 and
        // then 2/5. done is a fresh local in each round so the lambda can capture it.
        for (int n = 1; n <= 2; n++) {
            row("看视频领提现券").performClick();
            assertEquals("100", rewardCoins());
            dialog().dismiss();
            String done = n + "/5";
            waitFor(() -> done.equals(text(row("看视频领提现券").findViewById(R.id.jindu_text))));
        }
        assertEquals("做任务领提现券，已领2张", text(screen.findViewById(R.id.lq_jindu_ms)));
        assertEquals(2, server.count("/api/v2/zhuan/video"));
        // Reads the first reward report in the log, which must carry type "9" as a string.
        // findFirst().get() throws if no such report was made.
        assertEquals("9", server.log.stream().filter(r -> r.path.equals("/api/v2/ads/action/reward")).findFirst().get().get("type"));
        // The delta of 0 selects the double overload and demands exactly 2 tickets.
        assertEquals(2, server.users.number("ticket"), 0);
    }

    @Test
    public void videoTaskDialogPaysAfterTheVideo() {
        open();
        row("看视频试玩").performClick();
        // The dialog for this row opens asynchronously, so it is waited for before its amount is
        // read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("+300", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.jine)));
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn).performClick();
        assertEquals("300", rewardCoins());
        // Its button pays 300 and marks the server's task at index 6 as done.
        assertEquals(1, server.tasks.tasks.get(6).get("done"));
    }

    /** Instrumented, the screen's wall clock is the looper's clock, which the test moves on. */
    @Test
    @Config(instrumentedPackages = "com.soldevex.cmjb.view.activity")
    public void trialTaskSeesTheInstallAndPaysAfterSixtySeconds() {
        open();
        row("体验试玩").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        // Set before the click, so the video it starts runs 15000 ms of looper time, during which
        // the install broadcast arrives.
        ATSDK.playMillis = 15000; // the install comes while the video plays
        intro.getWindow().findViewById(R.id.btn).performClick();
        // The broadcast is sent only once the screen's receiver is registered and one showed
        // report has been made; sent earlier, it would be missed.
        waitFor(() -> screen.packageReceiver != null && server.count("/api/v2/ads/action/showed") == 1);
        screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // Advancing 15 seconds ends the video. playMillis goes back to 0 right after, so later
        // videos do not wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        ATSDK.playMillis = 0;
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != intro);
        assertTrue(text(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.step)).contains("45秒")); // 15 of the 60 seconds were played during the video
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn).performClick(); // the app has no launcher entry
        assertEquals("找不到该APP，请勿卸载", ShadowToast.getTextOfLatestToast());

        controller.pause();
        // While paused the clock moves 61 seconds. With 15 already played, that is past the 60
        // needed, so resume pays 1500 and sets task 31's st to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.resume();
        assertEquals("1500", rewardCoins());
        assertEquals(2, server.tasks.tasks.get(31).get("st"));
    }

    @Test
    public void trialWithoutUsageAccessAsksForIt() {
        open();
        AppOpsManager appOps = (AppOpsManager) screen.getSystemService(Context.APP_OPS_SERVICE);
        // The usage-stats op is set to MODE_IGNORED for this app's uid and package, so the screen
        // finds no usage access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_IGNORED);
        row("注册试玩").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The first click is on the intro dialog. The second is on the dialog shown after it,
        // which opens the usage-access settings; no start request is sent.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(0, server.count("/api/v3/videodown3/start"));
    }

    @Test
    public void voiceTaskShowsOneRewardForAllSteps() {
        open();
        row("语音红包").performClick();
        assertEquals("200", rewardCoins());
        // A single reward of 200 is shown, while the server has recorded two steps.
        assertEquals(2, server.tasks.voiceSteps.size());
    }

    @Test
    public void alipayAndMeituanOpenTheirAppOrSayItIsMissing() {
        // Task 16's st is set before open() so its row loads in that state.
        server.tasks.tasks.get(16).put("st", 2);
        open();
        row("支付宝红包").performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("alipays://platformapi/startapp?appId=20000067"), shadowOf(screen).getNextStartedActivity().getData());

        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, so the Meituan row takes its not-installed path and shows the
        // toast.
        shadowOf(screen.getApplication()).checkActivities(true);
        row("美团红包").performClick();
        waitFor(() -> "请先安装美团App".equals(ShadowToast.getTextOfLatestToast()));
    }
}
