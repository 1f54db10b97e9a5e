/*
 * Tests the prize-wheel screen: spins left, the sign-in week, a spin to each prize kind, a video
 * before a spin when no free spin remains, and the phone exchange by fragments. open() waits for
 * the seven week cells and the user info. draws() counts POST requests to the lottery path, one
 * per spin. spin(n) taps start, waits for the n-th draw, runs five seconds of the wheel and
 * returns the prize dialog. wheelAngle() reads where the wheel's last animation stops.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ZhuanPanActivityTest extends AppTestBase {
    private static final String LOTTERY = "/api/v2/reward/lottery/index";
    /**
     * Set by open() and used by the helpers. controller lets a test pause and resume the screen so
     * it reloads the user.
     */
    private ActivityController<ZhuanPanActivity> controller;
    private ZhuanPanActivity screen;

    private void open() {
        login();
        controller = Robolectric.buildActivity(ZhuanPanActivity.class).setup();
        screen = controller.get();
        // The week row must hold its 7 cells and the user info must be loaded before any assertion
        // reads them.
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.content)).getChildCount() == 7 && AppConfig.userInfo != null);
    }

    private long draws() {
        return server.log.stream().filter(r -> r.path.equals(LOTTERY) && r.method.equals("POST")).count();
    }

    private static int imageOf(View root, int id) {
        // Compares the resource id that Robolectric records for the drawable, not its pixels.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Where the wheel rests: its angle, in degrees, at the end of its last turn. */
    private double wheelAngle() {
        // The wheel's animation is evaluated at start time plus duration, its final frame. For a
        // rotation by θ, the matrix holds cos θ at MSCALE_X and sin θ at MSKEW_Y, so atan2 gives θ
        // in degrees within (-180, 180], e.g. 157.5 for the coin prize.
        Animation turn = screen.findViewById(R.id.zhuanpan_jiangpin).getAnimation();
        Transformation end = new Transformation();
        turn.getTransformation(turn.getStartTime() + turn.getDuration(), end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    /** Taps start, waits for the answer to the n-th of three draws, and lets the wheel turn to its prize. */
    private View spin(int n) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.start_btn).performClick();
        // With three spins a day, the n-th draw leaves 3 − n, e.g. 今日剩余2次 after the first. Five
        // seconds of looper time then let the wheel finish turning before its prize dialog opens.
        waitFor(() -> draws() == n && text(screen.getWindow().getDecorView(), R.id.lottery_count).equals("今日剩余" + (3 - n) + "次，次日更新"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    @Test
    public void showsTheSpinsLeftAndTheSignInWeek() {
        // With 9 sign-in days, the first week cell reads 8天 and the third cell is today.
        server.signs.days = 9;
        open();
        // Five spins a day show before any draw.
        assertEquals("今日剩余5次，次日更新", text(screen.getWindow().getDecorView(), R.id.lottery_count));
        assertEquals(R.drawable.zhuanpan_cj_btn, imageOf(screen.getWindow().getDecorView(), R.id.start_btn));
        ViewGroup week = screen.findViewById(R.id.content);
        assertEquals("8天", text(week.getChildAt(0), R.id.day));
        assertEquals("今天", text(week.getChildAt(2), R.id.day));
        assertEquals(R.drawable.zhuanpan_suipian_ok, imageOf(week.getChildAt(1), R.id.pic));
        assertEquals(R.drawable.zhuanpan_suipian_suo, imageOf(week.getChildAt(2), R.id.pic));
        assertEquals(R.drawable.zhuanpan_suipian_shouji, imageOf(week.getChildAt(6), R.id.pic));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.getquan).getVisibility());
        screen.findViewById(R.id.go_qiandao).performClick();
        assertEquals(QianDaoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spinsToEachPrizeKindUntilNoneAreLeft() {
        server.lottery.freeSpins = 3;
        server.lottery.spinsPerDay = 3;
        open();
        // This tap starts the first spin. spin(1)'s own tap lands while the wheel turns and is
        // ignored, so draws stay at 1.
        screen.findViewById(R.id.start_btn).performClick();
        View coins = spin(1); // its tap comes while the first spin runs, and does nothing
        assertEquals(1, draws());
        assertEquals("200", text(coins, R.id.jinbi));
        assertEquals(157.5, wheelAngle(), 0.01);
        assertEquals("0.5", text(spin(2), R.id.suipian));
        assertEquals(22.5, wheelAngle(), 0.01);
        View gift = spin(3);
        assertEquals(67.5, wheelAngle(), 0.01);
        assertTrue(gift.findViewById(R.id.libaobg) != null);
        // Three seconds later the gift dialog has closed by itself, and an ad-load request with
        // class 10001 and type 21 follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        waitFor(() -> server.log.stream().anyMatch(r -> r.path.equals("/api/v2/ads/action/load") && r.get("class").equals("10001") && r.get("type").equals("21")));
        assertEquals("今日剩余0次，次日更新", text(screen.getWindow().getDecorView(), R.id.lottery_count));
        // With no spins left, the tap only shows the count as a toast. The server holds 3 draws,
        // 200 points and 0.5 fragments from the three prizes.
        screen.findViewById(R.id.start_btn).performClick();
        assertEquals("今日剩余0次，次日更新", ShadowToast.getTextOfLatestToast());
        assertEquals(3, draws());
        assertEquals(200, server.user.get("point"));
        assertEquals(0.5, server.user.get("fragment"));
    }

    @Test
    public void playsTheVideoBeforeASpinWhenTheServerAsks() {
        // freeSpins of 0 gives the start button its video image. The tap leads to one type 14 ad
        // load and one reward report, besides the single draw, which takes the count from 5 to 4.
        server.lottery.freeSpins = 0;
        open();
        assertEquals(R.drawable.zhuanpan_cj_btn_video, imageOf(screen.getWindow().getDecorView(), R.id.start_btn));
        screen.findViewById(R.id.start_btn).performClick();
        waitFor(() -> text(screen, R.id.lottery_count).equals("今日剩余4次，次日更新"));
        AlertDialog before = dialog();
        screen.findViewById(R.id.start_btn).performClick(); // while the wheel turns: does nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> dialog() != before);
        assertEquals(1, draws());
        assertEquals(1, server.count("/api/v2/ads/action/reward"));
        assertEquals(1, server.log.stream().filter(r -> r.path.equals("/api/v2/ads/action/load") && "14".equals(r.get("type"))).count());
        assertTrue(server.ads.served.values().stream().anyMatch(ad -> ad.get("type").equals(14)));
    }

    @Test
    public void exchangesAPhoneOnlyWithEnoughFragments() {
        // 0.5 of 200 fragments shows as 0.5/200. The shortfall in the tip is 200 − 0.5 = 199.5.
        server.user.put("fragment", 0.5);
        open();
        assertEquals("0.5/200", text(screen.getWindow().getDecorView(), R.id.jindu));
        assertEquals(5000, ((ProgressBar) screen.findViewById(R.id.jindu_tiao)).getProgress());
        // Each tap on huan moves to the next phone title.
        screen.findViewById(R.id.huan).performClick();
        assertEquals("iphone14", text(screen.getWindow().getDecorView(), R.id.title));
        screen.findViewById(R.id.huan).performClick();
        assertEquals("华为p50", text(screen.getWindow().getDecorView(), R.id.title));
        screen.findViewById(R.id.btn).performClick();
        View tips = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("集齐200枚手机碎片才能兑换手机，还差199.5枚，可通过签到、闯关、抽奖等方式获得手机碎片", text(tips, com.kwad.sdk.R.id.message));
        // Once the resume has reloaded 200 fragments, the exchange gets past the count check and
        // shows only the 请联系客服 toast.
        server.user.put("fragment", 200);
        controller.pause().resume();
        waitFor(() -> "200".equals(String.valueOf(AppConfig.userInfo.get("fragment"))));
        screen.findViewById(R.id.btn).performClick();
        assertEquals("请联系客服", ShadowToast.getTextOfLatestToast());
    }
}
