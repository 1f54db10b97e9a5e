/*
 * Opens the records screen with an "act" extra choosing which list it shows, for a logged-in user,
 * and checks the rows, the empty view and the look-and-earn flow. open() waits first for the
 * detail request and then for either rows or the empty view, so each test starts from a settled
 * screen. The last test feeds a result back as if the article screen had closed. It then checks
 * the reward dialog, a second detail request and the row's refreshed label.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class DetailActivityTest extends AppTestBase {

    @Before
    public void logIn() {
        login();
    }

    private DetailActivity open(String act) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("act", act);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Both halves matter: a detail request must have been seen, and the screen must not have
        // closed itself in response.
        waitFor(() -> server.count("/api/v2/user/detail") > 0 && !detail.isFinishing());
        // Either a row or the visible empty view ends loading, so the same helper serves lists
        // with and without data.
        waitFor(() -> ((LinearLayout) detail.findViewById(R.id.list)).getChildCount() > 0
                || detail.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void coinRecordsListWhatWasEarned() {
        server.users.add("point", 100, "看视频奖励");
        server.users.add("ticket", 2);
        List<String> texts = new ArrayList<>();
        // texts() gathers the text of every view under the decor view in order. Index 1 is the
        // screen title, and 2 and 4 are the record's reason and signed amount. The size of five
        // pins down the whole visible text.
        texts(open("jinbi").getWindow().getDecorView(), texts);
        assertEquals("金币记录", texts.get(1));
        assertEquals("看视频奖励", texts.get(2));
        assertEquals("+100", texts.get(4));
        assertEquals(5, texts.size());
    }

    @Test
    public void emptyListShowsAsEmpty() {
        // Relies on the server holding no records for "yaoqing"; the list stays childless and the
        // empty view is shown.
        DetailActivity detail = open("yaoqing");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty).getVisibility());
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void lookAndEarnArticleOpensItsPageAndItsRewardShowsOnReturn() {
        DetailActivity detail = open("kankan");
        LinearLayout list = detail.findViewById(R.id.list);
        // The three rows come from server.accounts.kankan as the server starts; this test seeds
        // nothing for them.
        assertEquals(3, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(KanKanDetailActivity.class.getName(), page.getComponent().getClassName());
        // Row 0 hands the article's id, ref, title, reward and is_ok to the article screen; is_ok
        // 0 marks it not yet finished.
        assertEquals(1, page.getIntExtra("id", 0));
        assertEquals("https://news.example/kan/1.html", page.getStringExtra("ref"));
        assertEquals("看看赚文章1", page.getStringExtra("title"));
        assertEquals(100, page.getIntExtra("jinbi", 0));
        assertEquals(0, page.getIntExtra("is_ok", -1));

        // The article is marked done on the server before the result arrives, so the refresh that
        // follows has a changed row to show.
        server.accounts.kankan.get(0).put("is_ok", 1);
        // receiveResult delivers RESULT_OK as if the article screen had finished. Its fb_ extras
        // carry the amount and message that the reward dialog shows.
        shadowOf(detail).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("fb_jinbi", 100)
                .putExtra("fb_num", 2).putExtra("fb_str", "kan1-1").putExtra("fb_msg", "阅读完成，获得100金币"));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("100", ((TextView) reward.findViewById(R.id.jinbi)).getText().toString());
        assertEquals("阅读完成，获得100金币", ((TextView) reward.findViewById(R.id.tip)).getText().toString());
        // A count of 2 means the result triggered exactly one more detail request after the one
        // made on opening.
        waitFor(() -> server.count("/api/v2/user/detail") == 2);
        waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.num)).getText().toString().equals("已完成"));
    }
}
