/*
 * Opens the daily sign-in screen. It checks the streak header, the seven-day strip and the
 * envelopes, and each sign-in path: directly, after a video, through a checklist, via a video task
 * on the main screen's task tab, and opening envelopes. open() waits for seven day cells, so every
 * test starts with the sign data loaded. Dialogs are read through latestDialog(), which gives null
 * unless the latest AlertDialog is still showing, so waits can tell a closed dialog from a new
 * one.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class QianDaoActivityTest extends AppTestBase {
    private static final String SIGN = "/api/v2/reward/sign";
    private ActivityController<QianDaoActivity> controller;
    private QianDaoActivity screen;

    private void open() {
        login();
        controller = Robolectric.buildActivity(QianDaoActivity.class).setup();
        screen = controller.get();
        waitFor(() -> week().getChildCount() == 7);
    }

    private ViewGroup week() {
        return screen.findViewById(R.id.qiandao_content);
    }

    private ViewGroup envelopes() {
        return screen.findViewById(R.id.qiandao_hongbao_content);
    }

    /**
     * Counts log entries matching both path and method, so other methods on the same path are not
     * counted.
     */
    private long requests(String path, String method) {
        return server.log.stream().filter(r -> r.path.equals(path) && r.method.equals(method)).count();
    }

    private static View latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null both before any dialog exists and after the latest one is dismissed.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    private void waitForDialogText(int id, String text) {
        // The checks run in order, so findViewById and text are reached only on a showing dialog
        // that has the view. latestDialog() is called afresh each time because the dialog can
        // change between calls.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(id) != null && text(latestDialog(), id).equals(text));
    }

    @Test
    public void showsTheStreakTheWeekAndTheEnvelopes() {
        // With a 3-day streak, the fourth cell (index 3) is today, and only some day badges show.
        server.signs.days = 3;
        open();
        assertEquals("已连续签到3天,继续努力~", text(screen.getWindow().getDecorView(), R.id.sign_day));
        assertEquals("1天", text(week().getChildAt(0), R.id.txt));
        assertEquals("今天", text(week().getChildAt(3), R.id.txt));
        ViewGroup badges = screen.findViewById(R.id.qiandao_content_top);
        assertEquals(View.VISIBLE, badges.findViewWithTag("2_daliang").getVisibility());
        assertEquals(View.VISIBLE, badges.findViewWithTag("4_suipian").getVisibility());
        assertEquals(View.GONE, badges.findViewWithTag("6_daliang").getVisibility());
        // Four envelopes. The first is open to claim, with its tip visible. The second is the
        // day-7 one and is still locked at 3 days.
        assertEquals(4, envelopes().getChildCount());
        assertEquals(View.VISIBLE, envelopes().getChildAt(0).findViewById(R.id.point_tip).getVisibility());
        assertEquals(View.INVISIBLE, envelopes().getChildAt(1).findViewById(R.id.point_tip).getVisibility());
        assertEquals("第7天", text(envelopes().getChildAt(1), R.id.day_num));
    }

    @Test
    public void signsInStraightAway() {
        open();
        screen.findViewById(R.id.qiandao).performClick();
        waitForDialogText(R.id.tip, "签到成功");
        // A plain sign-in shows 100 in the success dialog and credits 100 points on the server.
        assertEquals("100", text(latestDialog(), R.id.jinbi));
        assertTrue(server.signs.signedToday);
        assertEquals(100, server.user.get("point"));
    }

    @Test
    public void signsInAfterTheVideo() {
        // With video set, the sign-in goes through one reward report and an ad served with type 2
        // before the server records the day.
        server.signs.video = true;
        open();
        screen.findViewById(R.id.qiandao).performClick();
        waitFor(() -> server.signs.signedToday);
        assertEquals(1, server.count("/api/v2/ads/action/reward"));
        assertTrue(server.ads.served.values().stream().anyMatch(ad -> ad.get("type").equals(2)));
    }

    @Test
    public void signsInThroughTheChecklist() {
        // One checklist task with num 1 and progress 0, so the tip reads (0/1).
        server.signs.tasks.add(ApiServer.map("id", 1, "name", "看一个视频", "note", "看完即可", "num", 1, "progress", 0));
        open();
        screen.findViewById(R.id.qiandao).performClick();
        assertEquals("(0/1)", text(latestDialog(), R.id.tip));
        latestDialog().findViewById(R.id.btn).performClick();
        ViewGroup rows = latestDialog().findViewById(com.kwad.sdk.R.id.content);
        assertEquals("看一个视频", text(rows.getChildAt(0), com.kwad.sdk.R.id.title));
        rows.getChildAt(0).performClick();
        // Clicking the task row closes the dialog, and a reward report follows.
        assertNull(latestDialog());
        waitFor(() -> server.count("/api/v2/ads/action/reward") == 1);
        // Keeps the first day cell from before resume. The wait ends when the strip holds a
        // different view, which shows the screen rebuilt it on returning.
        View before = week().getChildAt(0);
        controller.pause().resume(); // back from the video's screen
        waitFor(() -> week().getChildAt(0) != before);
        screen.findViewById(R.id.qiandao).performClick();
        assertEquals("(1/1)", text(latestDialog(), R.id.tip));
        // At 1/1 nothing has been signed yet; the POST comes only from the dialog button below.
        assertEquals(0, requests(SIGN, "POST"));
        latestDialog().findViewById(R.id.btn).performClick();
        waitForDialogText(R.id.tip, "签到成功");
        assertTrue(server.signs.signedToday);
    }

    @Test
    public void aVideoTaskFirstLeadsToTheTaskTabWithThatTask() {
        login();
        // The main screen is built first, so it is open when the sign-in screen finishes and sends
        // it to the task tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.signs.vdownId = 12;
        open();
        screen.findViewById(R.id.qiandao).performClick();
        waitForDialogText(com.kwad.sdk.R.id.message, "完成一个视频任务后即可签到");
        latestDialog().findViewById(R.id.ok).performClick();
        // The server must see a videodown index request whose id is "12" as a string, the id set
        // above.
        waitFor(() -> server.log.stream().anyMatch(r -> r.path.equals("/api/v2/videodown/index") && r.get("id").equals("12")));
        assertTrue(screen.isFinishing());
        assertFalse(main.isFinishing());
        // The task tab's text turns #F6221D, showing that the main screen switched to it.
        assertEquals(Color.parseColor("#F6221D"), ((TextView) main.findViewById(R.id.tab_task)).getCurrentTextColor());
    }

    @Test
    public void opensAnEnvelopeToWechatAndPollsItsPayout() {
        server.signs.days = 3;
        server.user.put("has_wechat", 1);
        // A bound WeChat and a payout time of 0 let the envelope pay at once.
        server.cash.payMillis = 0;
        open();
        envelopes().getChildAt(0).performClick();
        assertEquals("0.3元现金红包◎拆开到账微信", text(latestDialog(), com.kwad.sdk.R.id.text));
        latestDialog().findViewById(R.id.open).performClick();
        waitForDialogText(R.id.tip, "预计10秒内到账，请留意您的微信钱包");
        assertEquals("0.3", text(latestDialog(), R.id.money));
        // The opened envelope leaves the list (4 to 3). One state poll then brings the paid
        // message.
        waitFor(() -> envelopes().getChildCount() == 3);
        waitForDialogText(R.id.showmsg, "0.3元已打款到微信，请查收");
        assertEquals(1, server.count("/api/v2/cash/exchange/state"));
        latestDialog().findViewById(R.id.channel).performClick();
    }

    @Test
    public void lockedEnvelopesTellTheDaysLeft() {
        server.signs.days = 3;
        open();
        envelopes().getChildAt(1).performClick();
        // The day-7 envelope needs 7 − 3 = 4 more days. The dialog and the toast from its open
        // button both say so.
        assertEquals("还需连续签到4天", text(latestDialog(), R.id.desc));
        latestDialog().findViewById(R.id.open).performClick();
        assertEquals("还需连续签到4天", ShadowToast.getTextOfLatestToast());
        latestDialog().findViewById(R.id.channel).performClick();
        envelopes().getChildAt(3).performClick();
        // By the same subtraction, 362 days left at a 3-day streak means day 365.
        assertEquals("还需连续签到362天", text(latestDialog(), R.id.desc));
        // Neither locked envelope sends an envelope request.
        assertEquals(0, server.count("/api/v2/reward/sign/red_envelope"));
    }
}
