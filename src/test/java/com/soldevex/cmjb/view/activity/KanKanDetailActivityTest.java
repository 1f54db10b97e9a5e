/*
 * Opens the look-and-earn article screen with the extras its records row passes. It checks the
 * progress bar, which fills from time on the page, from taps and from swipes, and the payout once
 * the bar is full. It also checks the result handed back and the confirm dialog on leaving early.
 * The server's news timings are set before open() so the screen reads them when it loads. Touches
 * go straight to the WebView through dispatchTouchEvent.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class KanKanDetailActivityTest extends AppTestBase {

    /** Opens the first look-and-earn article with the extras of its records screen's row. */
    private KanKanDetailActivity open() {
        // login() lives in open() itself, so every test gets a user. The casts unbox the article
        // map's values, which must hold Integer and String.
        login();
        // Reads row 0 of the server's kankan list when called, so aFinishedArticleSaysSo must set
        // is_ok before calling open() for the flag to reach the intent.
        Map<String, Object> article = server.accounts.kankan.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanKanDetailActivity.class)
                .putExtra("id", (int) article.get("id")).putExtra("ref", (String) article.get("ref"))
                .putExtra("title", (String) article.get("title")).putExtra("jinbi", (int) article.get("jinbi"))
                .putExtra("is_ok", (int) article.get("is_ok"));
        return Robolectric.buildActivity(KanKanDetailActivity.class, intent).setup().get();
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tip)).getText().toString();
    }

    /**
     * obtain(downTime 0, eventTime 0, action, x 10, y, metaState 0) makes a single-pointer event
     * at x 10; only y varies, which is enough for vertical swipes.
     */
    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void tapsAndSwipesFillTheBarWhichPaysAndHandsTheResultBack() {
        // With a 3-second target and 1 for each of time on the page, a tap and a swipe, the bar
        // goes to one third on opening, two thirds after the tap and full after the swipe.
        server.news.maxTime = 3;
        server.news.defaultTime = 1;
        server.news.clickTime = 1;
        server.news.scrollTime = 1;
        KanKanDetailActivity kankan = open();
        View bar = kankan.findViewById(R.id.jd);
        View page = kankan.findViewById(R.id.webview);
        // The bar's full width is the display width less 30dp. For example, a 480px display at
        // density 1.5 gives 480 − 45 = 435, and the waits then expect 435/3 = 145 and 435*2/3 =
        // 290 through integer division.
        int full = kankan.getResources().getDisplayMetrics().widthPixels - kankan.diptopx(30);
        waitFor(() -> bar.getLayoutParams().width == full / 3);
        assertEquals("浏览满3秒可领取100金币", tip(kankan));

        touch(page, MotionEvent.ACTION_DOWN, 100);
        touch(page, MotionEvent.ACTION_UP, 100);
        waitFor(() -> bar.getLayoutParams().width == full * 2 / 3);
        // The swipe goes down at y 400, moves through 400, 350, 300, 250, 200, 150 and goes up at
        // 100: an upward drag of 300px.
        touch(page, MotionEvent.ACTION_DOWN, 400);
        for (int i = 0; i < 6; i++) {
            touch(page, MotionEvent.ACTION_MOVE, 400 - i * 50);
        }
        touch(page, MotionEvent.ACTION_UP, 100);
        waitFor(() -> tip(kankan).equals("今日已完成，明天可再领"));
        // At full width the article pays: 100 points on the server and is_ok set to 1.
        assertEquals(full, bar.getLayoutParams().width);
        assertEquals(100, server.user.get("point"));
        assertEquals(1, server.accounts.kankan.get(0).get("is_ok"));

        // The back button on a finished article returns RESULT_OK, with the fb_ extras the records
        // screen reads.
        kankan.findViewById(R.id.back).performClick();
        assertTrue(kankan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(kankan).getResultCode());
        assertEquals(100, shadowOf(kankan).getResultIntent().getIntExtra("fb_jinbi", 0));
        assertEquals("阅读完成，获得100金币", shadowOf(kankan).getResultIntent().getStringExtra("fb_msg"));
    }

    @Test
    public void leavingUnfinishedAsksFirst() {
        KanKanDetailActivity kankan = open();
        // Waits for the tip so the article state has loaded before close is pressed.
        waitFor(() -> !tip(kankan).isEmpty());
        kankan.findViewById(R.id.close).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The ok button dismisses the dialog and keeps reading; the screen stays open.
        dialog.getWindow().findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(kankan.isFinishing());

        kankan.onBackPressed();
        // The channel button on the next dialog leaves with RESULT_CANCELED, and no points were
        // paid.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.channel).performClick();
        assertTrue(kankan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(kankan).getResultCode());
        assertEquals(0, (int) server.user.get("point"));
    }

    @Test
    public void aFinishedArticleSaysSo() {
        server.accounts.kankan.get(0).put("is_ok", 1);
        KanKanDetailActivity kankan = open();
        assertEquals("今日已完成，明天可再领", tip(kankan));
        kankan.findViewById(R.id.close).performClick();
        assertTrue(kankan.isFinishing());
        // A finished article shows the done tip, closes without asking, and sends no click report.
        assertEquals(0, server.count("/api/v2/kan/click"));
    }
}
