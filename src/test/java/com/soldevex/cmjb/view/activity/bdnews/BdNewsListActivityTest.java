/*
 * Drives the SDK news list screen under Robolectric against the test server. Each test logs in,
 * opens the list with the "isfinsh" extra and waits until the feed and the bottom tip are shown,
 * then taps into an article through read. The channel test switches channels from the strip and
 * from the full-category panel. The reading test lowers the server's target so that one read
 * closes the task. The finished test checks that no reading ring and no extra count request
 * appear.
 */
package com.soldevex.cmjb.view.activity.bdnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.AppActivity;
import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class BdNewsListActivityTest extends AppTestBase {
    /**
     * Server path counted in the finished-task test, which expects exactly one request to it.
     */
    private static final String COUNT = "/api/v2/news/sdk/zhuan/count";

    private BdNewsListActivity open(boolean finished) {
        login();
        BdNewsListActivity list = Robolectric.buildActivity(BdNewsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BdNewsListActivity.class).putExtra("isfinsh", finished)).setup().get();
        // Both conditions matter. feed returns the bare container while it is empty, so a child
        // count above zero means the feed view is attached and holds items. The test also waits
        // for the bottom tip to be visible before using the screen.
        waitFor(() -> feed(list).getChildCount() > 0 && list.findViewById(R.id.bottom_tip).getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Returns the feed view inside baidu_content, or the container itself while it has no child.
     * An empty container has a child count of 0, so callers' waits keep polling instead of failing
     * on a cast.
     */
    private static ViewGroup feed(Activity list) {
        ViewGroup content = list.findViewById(R.id.baidu_content);
        return content.getChildCount() == 0 ? content : (ViewGroup) content.getChildAt(0);
    }

    /** Opens the feed's first article and returns its landing page. */
    private static Activity read(Activity list) {
        // The click must start AppActivity. Its intent is taken from the shadow and replayed into
        // a real AppActivity so the page's own views can be checked.
        feed(list).getChildAt(0).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(AppActivity.class, page).setup().get();
    }

    @Test
    public void showsChannelsAndTaskAndSwitchesChannelsInOneFeedView() {
        BdNewsListActivity list = open(false);
        assertEquals("推荐", text(list, R.id.name));
        assertEquals("(小提示：每篇文章至少阅读30秒)", text(list, R.id.pro_tip_text));
        assertEquals("看5篇可完成任务，已看0篇，加油！", text(list, R.id.pro_rw_text));
        LinearLayout cates = list.findViewById(R.id.cates);
        assertEquals(3, cates.getChildCount());

        // Picks the second channel in the strip; the text of its feed's first item, News 1001-1,
        // comes from the test server.
        cates.getChildAt(1).performClick();
        waitFor(() -> feed(list).getChildCount() > 0);
        assertEquals("娱乐", text(list, R.id.name));
        assertEquals("News 1001-1", ((TextView) feed(list).getChildAt(0)).getText().toString());

        list.findViewById(R.id.all).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.showallcates).getVisibility());
        ((LinearLayout) list.findViewById(R.id.allcates)).findViewWithTag(2).performClick();
        waitFor(() -> feed(list).getChildCount() > 0);
        assertEquals("体育", text(list, R.id.name));
        assertEquals(View.GONE, list.findViewById(R.id.showallcates).getVisibility());
        // After two channel switches the container still holds a single feed view, so a switch
        // replaces the feed rather than stacking a new one.
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.baidu_content)).getChildCount());
    }

    @Test
    public void readingAnArticleTurnsTheRingAndCountsItUntilTheTarget() {
        // With max 2 and count already at 1, one more article reaches the target, and interval 1
        // keeps the required reading within the 1100 ms idle below.
        server.news.interval = 1;
        server.news.max = 2;
        server.news.count = 1;
        BdNewsListActivity list = open(false);

        Activity page = read(list);
        waitFor(() -> page.findViewById(R.id.pro_cpv) != null);
        // Advances the main looper past the one-second reading, so the page's ring completes and
        // the page reports the article.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> list.finished);
        assertEquals(2, server.news.count);
        // Once the count hits the target, the server task keyed 24 has its st entry set to 1. Both
        // screens then show 2 of 2, and the page hides its progress panel.
        assertEquals(1, server.tasks.tasks.get(24).get("st"));
        assertEquals("100%", text(page, R.id.pro_text));
        assertEquals("看2篇可完成任务，已看2篇，加油！", text(list, R.id.pro_rw_text));
        assertEquals("看2篇可完成任务，已看2篇，加油！", text(page, R.id.pro_rw_text));
        assertEquals(View.GONE, page.findViewById(R.id.news_pro).getVisibility());
    }

    @Test
    public void aFinishedTaskKeepsThePlainList() throws Exception {
        Activity page = read(open(true));
        // The sleeps and the no-op wait give any late count request or ring time to appear, so the
        // asserts below show that they are absent.
        Thread.sleep(1000);
        waitFor(() -> true);
        Thread.sleep(500);
        assertEquals(1, server.count(COUNT));
        assertEquals(null, page.findViewById(R.id.pro_cpv));
    }
}
