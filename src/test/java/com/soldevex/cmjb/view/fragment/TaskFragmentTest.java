/*
 * Robolectric tests of the task tab, the fragment tagged "tab2" in MainActivity, run against the
 * fake server inherited from AppTestBase. Each test seeds `server.users` or `server.tasks`, then
 * `openTab` clicks `tab_task` and waits for the task rows and all seven stage cells. `row` finds a
 * row by its title text, and the reward helpers read the latest dialog. Assertions check both the
 * screen and the server: task `st`/`done` values, stage `state` values and endpoint call counts.
 * The two trial tests instrument a package so that the clock they time play with follows the main
 * looper, which lets `idleFor` cover a minute of play.
 */
package com.soldevex.cmjb.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.fendasz.moku.planet.ui.MokuActivity;
import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.WxLoginActivity;
import com.soldevex.cmjb.view.activity.CsjNewsActivity;
import com.soldevex.cmjb.view.activity.DetailActivity;
import com.soldevex.cmjb.view.activity.QianDaoActivity;
import com.soldevex.cmjb.view.activity.SettingActivity;
import com.soldevex.cmjb.view.activity.SettingPhoneActivity;
import com.soldevex.cmjb.view.activity.VideoActivity;
import com.soldevex.cmjb.view.activity.WaiMaiActivity;
import com.soldevex.cmjb.view.activity.WebDouYinActivity;
import com.soldevex.cmjb.view.activity.ZhuanPanActivity;
import com.soldevex.cmjb.view.activity.bdnews.BdNewsListActivity;
import com.soldevex.cmjb.view.dialog.ShareDialog;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaskFragmentTest extends AppTestBase {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void resetStandIns() {
        // The ATSDK fields are static and outlive a test, so they are put back to no clicks and no
        // play time for the next one.
        ATSDK.clickAds = false;
        ATSDK.playMillis = 0;
    }

    private void openTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_task).performClick();
        // The tab counts as loaded only when task rows exist and the stage list has exactly seven
        // cells.
        waitFor(() -> rows().getChildCount() > 0 && ((ViewGroup) main.findViewById(R.id.suipian_list)).getChildCount() == 7);
    }

    private ViewGroup rows() {
        // The row list is found by the `content` id taken from an SDK's R class.
        return main.findViewById(com.kwad.sdk.R.id.content);
    }

    /**
     * Checks rows in order and returns the first whose `title` or `qiandao_title` matches; an
     * unknown title fails the test with its name.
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

    private static String dialogText(int id) {
        // Reads a view from the window of the latest AlertDialog, so a dialog must have been shown
        // first.
        return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id));
    }

    @Test
    public void headerAndStagesClaimWithAndWithoutVideo() {
        login();
        server.users.add("point", 25000);
        openTab();
        waitFor(() -> "25000".equals(text(main.findViewById(R.id.jinbi))));
        // 25000 coins are shown as 2.50 in the money field, so 10000 coins count as 1.00.
        assertEquals("≈2.50元", text(main.findViewById(R.id.money)));
        ViewGroup cells = main.findViewById(R.id.suipian_list);
        // The first stage cell starts as the current one.
        assertEquals("当前", text(cells.getChildAt(0).findViewById(R.id.txt)));

        // `cg_btn` claims stage 1 without a video: 100 coins, the balance goes from 25000 to
        // 25100, and cell 0 changes to the passed label.
        main.findViewById(R.id.cg_btn).performClick();
        assertEquals("100", rewardCoins());
        waitFor(() -> "已过关".equals(text(((ViewGroup) main.findViewById(R.id.suipian_list)).getChildAt(0).findViewById(R.id.txt))));
        assertEquals(25100, server.users.number("point"), 0);

        // stage 2 asks for a reward video first
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((ViewGroup) main.findViewById(R.id.suipian_list)).getChildAt(1).performClick();
        // Stage 2 pays 200 after exactly one reward-ad action call, and the server marks stage
        // index 1 with state 1.
        assertEquals("200", rewardCoins());
        assertEquals(1, server.count("/api/v2/ads/action/reward"));
        assertEquals(1, server.tasks.stages.get(1).get("state"));
    }

    @Test
    public void lastStageBoxClaimsTheCurrentStageThenPlaysItsAnimation() {
        login();
        // Stages 0 to 4 are marked done, so index 5 is the current stage when the tab opens.
        for (int i = 0; i < 5; i++) {
            server.tasks.stages.get(i).put("state", 1);
        }
        openTab();
        ((ViewGroup) main.findViewById(R.id.suipian_list)).getChildAt(6).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn).performClick();
        // A click on the last cell opens a box whose `btn` claims the current stage: 600 coins.
        assertEquals("600", rewardCoins());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Once that stage is claimed, cell 6 becomes current; clicking it now shows a dialog with
        // a `lottie` view and pays 700, and the server marks stage 6 done.
        waitFor(() -> "当前".equals(text(((ViewGroup) main.findViewById(R.id.suipian_list)).getChildAt(6).findViewById(R.id.txt))));
        ((ViewGroup) main.findViewById(R.id.suipian_list)).getChildAt(6).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.lottie) != null);
        assertEquals("700", rewardCoins());
        assertEquals(1, server.tasks.stages.get(6).get("state"));

        // a stage already done only says so
        ((ViewGroup) main.findViewById(R.id.suipian_list)).getChildAt(2).performClick();
        // A finished stage pays nothing and only shows the toast.
        assertEquals("该关卡已完成~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsShowGoCountdownAndClaim() {
        login();
        server.tasks.progress(6, true);
        server.tasks.progress(3, false);
        openTab();
        assertEquals("去完成", text(row("看视频试玩(二)").findViewById(R.id.btn)));
        assertEquals("1/3", text(row("看视频试玩").findViewById(R.id.jindu_text)));
        // After the seeded progress, this row shows 1/3 and its button turns into a two-digit
        // mm:ss cooldown.
        waitFor(() -> text(row("看视频试玩").findViewById(R.id.btn)).matches("\\d\\d:\\d\\d"));
        // The list shows again on resume; at the cooldown's end it reloads once.
        controller.pause().resume();
        // Resume fetches the task index a second time; 61 s later the cooldown's end adds exactly
        // one more fetch, and the extra 500 ms confirms no further reload.
        waitFor(() -> server.count("/api/v2/zhuan/index") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> server.count("/api/v2/zhuan/index") == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, server.count("/api/v2/zhuan/index"));
        assertEquals(View.VISIBLE, row("签到提醒").findViewById(R.id.btn_lingqu).getVisibility());

        // Clicking the claimable reminder row pays 200, sets task 3's `st` to 2 and changes its
        // button to the done label.
        row("签到提醒").performClick();
        assertEquals("200", rewardCoins());
        assertEquals(2, server.tasks.tasks.get(3).get("st"));
        waitFor(() -> "已完成".equals(text(row("签到提醒").findViewById(R.id.btn))));
    }

    @Test
    public void rowsOpenWhatTheyName() {
        login();
        openTab();
        // LinkedHashMap keeps the titles in insertion order, so rows are clicked in a fixed order
        // and a failed assertion names its row.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("每日签到", QianDaoActivity.class);
        screens.put("幸运转盘", ZhuanPanActivity.class);
        screens.put("邀请好友", ShareDialog.class);
        screens.put("绑定手机号", SettingPhoneActivity.class);
        screens.put("看看赚", DetailActivity.class);
        screens.put("看视频", VideoActivity.class);
        screens.put("看新闻", BdNewsListActivity.class);
        screens.put("外卖红包", WaiMaiActivity.class);
        screens.put("刷抖音", WebDouYinActivity.class);
        screens.put("看穿山甲资讯", CsjNewsActivity.class);
        screens.put("截图任务", MokuActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            row(screen.getKey()).performClick();
            // Reading the intent also consumes it, so each row's check sees only the launch from
            // its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screen.getKey(), screen.getValue().getName(), started.getComponent().getClassName());
            if (screen.getValue() == MokuActivity.class) {
                assertEquals("10001", started.getStringExtra("userId"));
            }
        }

        row("刷短视频").performClick();
        // This row starts no activity; the check is the asserted text color of the `tab_video`
        // label.
        assertEquals(0xFFF6221D, ((TextView) main.findViewById(R.id.tab_video)).getCurrentTextColor());

        row("美团红包").performClick();
        // The deep-link intent arrives later than the click, so the test waits before reading its
        // URI.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("imeituan://www.meituan.com/home"), shadowOf(main).getNextStartedActivity().getData());
        // With `checkActivities(true)`, a launch that nothing can resolve throws instead of being
        // recorded, so the next row falls back to its install toast.
        shadowOf(main.getApplication()).checkActivities(true);
        row("支付宝红包").performClick();
        waitFor(() -> "请先安装支付宝App".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggingOutBlanksTheHeaderAndRowsAskForLogin() {
        login();
        server.users.add("point", 300);
        openTab();
        // The header is read from the fragment tagged "tab2" so the same view is checked before
        // and after logout.
        View header = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        waitFor(() -> "300".equals(text(header.findViewById(R.id.jinbi))));
        // Logout runs from a separately built SettingActivity; pause, resume and an idle looper
        // redraw the tab without the user.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.logout).performClick();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-", text(header.findViewById(R.id.jinbi)));
        assertEquals("", text(header.findViewById(R.id.money)));
        // Logging out shows no toast, and a row click afterwards starts WxLoginActivity.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        row("外卖红包").performClick();
        assertEquals(WxLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoTaskPaysAfterTheVideo() {
        login();
        openTab();
        row("看视频试玩").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The intro dialog shows +300; its button plays the video, which pays 300 and sets task
        // 6's `done` to 1.
        assertEquals("+300", dialogText(R.id.jine));
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn).performClick();
        assertEquals("300", rewardCoins());
        assertEquals(1, server.tasks.tasks.get(6).get("done"));
    }

    /** Instrumented, the screen's wall clock is the looper's clock, which the test moves on. */
    @Test
    @Config(instrumentedPackages = "com.soldevex.cmjb.view.fragment")
    public void trialTaskSeesTheInstallAndPaysAfterSixtySeconds() {
        login();
        openTab();
        row("体验试玩").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        // 15 s of play means the install broadcast lands while the video is still running.
        ATSDK.playMillis = 15000; // the install comes while the video plays
        intro.getWindow().findViewById(R.id.btn).performClick();
        TaskFragment tab = (TaskFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        // The broadcast is sent only once the install receiver exists and the ad was reported
        // shown once, or it would be missed.
        waitFor(() -> tab.packageReceiver != null && server.count("/api/v2/ads/action/showed") == 1);
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != intro);
        assertTrue(dialogText(R.id.step).contains("45秒")); // 15 of the 60 seconds were played during the video
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn).performClick(); // the app has no launcher entry
        assertEquals("找不到该APP，请勿卸载", ShadowToast.getTextOfLatestToast());

        // the user plays the app for a minute and comes back
        controller.pause();
        // Paused for 61 s, more than the 45 s still needed, so resume pays 1500 and sets task 31's
        // `st` to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.resume();
        assertEquals("1500", rewardCoins());
        assertEquals(2, server.tasks.tasks.get(31).get("st"));
    }

    /** Instrumented, the server's clock, which times the play, is the looper's clock. */
    @Test
    @Config(instrumentedPackages = "server")
    public void downloadTrialSeesTheInstallWhileTheVideoPlaysAndPaysAfterSixtySecondsOfPlay() {
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        // The game gets a launchable component here, so the offer's button can later start it.
        installApp(game);
        // With `clickAds` on, the video's app is clicked, and 15 s of play leaves time for the
        // install broadcast.
        ATSDK.clickAds = true;
        ATSDK.playMillis = 15000;
        login();
        openTab();
        row("下载试玩").performClick();
        waitDialog(R.id.jine);
        assertEquals("+1000", dialogText(R.id.jine));
        dialog().getWindow().findViewById(R.id.btn).performClick();
        // the video's app is clicked, and installed while the video plays
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof TaskFragment.InstallBroadcastReceiver));
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // The install during the video is reported to the download endpoint exactly once.
        waitFor(() -> server.count("/api/v2/videodown2/down") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // After the 15 s video, the offer dialog shows 1500 coins.
        waitDialog(R.id.jinbi_tag);
        assertEquals("金币:1500", dialogText(R.id.jinbi_tag));

        AlertDialog offer = dialog();
        offer.getWindow().findViewById(R.id.btn).performClick();
        assertEquals(game, shadowOf(main).getNextStartedActivity().getComponent());
        waitFor(() -> !offer.isShowing());
        controller.pause();
        // Only 10 s away is less than the 60 s needed, so resume shows the pending dialog with 10
        // seconds played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.resume();
        waitFor(() -> dialog() != offer && dialog().isShowing());
        assertEquals("待领奖励", dialogText(com.kwad.sdk.R.id.title));
        assertEquals("已试玩10秒", dialogText(com.kwad.sdk.R.id.time));

        AlertDialog pending = dialog();
        pending.getWindow().findViewById(R.id.btn).performClick();
        waitFor(() -> !pending.isShowing());
        controller.pause();
        // Another 61 s of play passes the 60 s mark, so resume pays 1500 and sets task 27's `st`
        // to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.resume();
        assertEquals("1500", rewardCoins());
        assertEquals(2, server.tasks.tasks.get(27).get("st"));
    }

    @Test
    public void voiceTaskShowsOneRewardForAllSteps() {
        login();
        openTab();
        row("语音红包").performClick();
        // A single reward dialog shows 200 coins and 16 in `tixianquan`.
        assertEquals("200", rewardCoins());
        assertEquals("16", dialogText(R.id.tixianquan));
        // The server records as many steps as `SpeechVoiceSdk.rewardSteps`, so that one dialog
        // covers every step.
        assertEquals(SpeechVoiceSdk.rewardSteps, server.tasks.voiceSteps.size());
    }

    @Test
    public void calendarReminderIsWrittenOnceAllowed() {
        login();
        openTab();
        RoboCursor calendars = new RoboCursor();
        // One calendar row with id 1 gives the reminder a calendar to write into.
        calendars.setResults(new Object[][]{{1L}});
        shadowOf(main.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        row("签到提醒").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.open).performClick();
        shadowOf(main.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        // The permissions are granted, then the result is replayed with the request code the
        // activity asked with; 0 is `PERMISSION_GRANTED`.
        int request = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(request, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, new int[]{0, 0});
        // At least two inserts are expected; the event is picked out by the Events URI and its
        // title is checked.
        waitFor(() -> shadowOf(main.getContentResolver()).getInsertStatements().size() >= 2);
        assertEquals("乐趣宝签到提醒", shadowOf(main.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)).findFirst().get().getContentValues().get("title"));
        // Writing the reminder sets task 3's `st` to 1 on the server.
        waitFor(() -> (int) server.tasks.tasks.get(3).get("st") == 1);
    }

    @Test
    public void calendarRefusedForGoodOpensTheSettings() {
        login();
        // With `calendarpre` stored as "1", `open` goes straight to the app details settings and
        // asks for no permission.
        CacheStore.of(org.robolectric.RuntimeEnvironment.getApplication()).put("calendarpre", "1");
        openTab();
        row("签到提醒").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.open).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
