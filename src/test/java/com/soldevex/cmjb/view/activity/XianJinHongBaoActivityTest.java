/*
 * Exercises the help red-packet screen against the server's help data: status, total, deadline and
 * invites. open() logs in and builds the screen, and openHelping() waits for the help log after
 * setting up a packet in progress. Calling pause().resume() makes the screen reload after the data
 * changes. The tests cover the result dialogs, helping by video and by invitation, paging of the
 * help log, the tab switch, and that opening asks each endpoint once.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.view.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

public class XianJinHongBaoActivityTest extends AppTestBase {
    /**
     * Set by open(), so that tests can pause and resume the same screen to make it reload.
     */
    private ActivityController<XianJinHongBaoActivity> controller;

    private XianJinHongBaoActivity open() {
        login();
        controller = Robolectric.buildActivity(XianJinHongBaoActivity.class).setup();
        return controller.get();
    }

    /** A red packet collected earlier, 80 of 100 yuan helped, an hour left. */
    private XianJinHongBaoActivity openHelping() {
        server.help.status = 0;
        server.help.total = 80;
        // The deadline is one hour (3600000 ms) ahead of now.
        server.help.deadline = System.currentTimeMillis() + 3600000L;
        XianJinHongBaoActivity activity = open();
        // The footer row exists only after the help log has loaded, so waiting for its text waits
        // for the first page.
        waitFor(() -> !footer(activity.findViewById(R.id.listview)).isEmpty());
        return activity;
    }

    /** The help log's last line: whether more pages follow. */
    private static String footer(ListView log) {
        // The adapter's last row is the footer. getView with a null convertView builds a fresh
        // row, so its R.id.item_bottom text can be read.
        return text(log.getAdapter().getView(log.getAdapter().getCount() - 1, null, log), R.id.item_bottom);
    }

    @Test
    public void pageShowsTheRedPacketAndEachResult() {
        XianJinHongBaoActivity activity = open();
        // A new red packet: the collect dialog, then its time runs.
        waitDialog(R.id.zhuli_hongbao);
        assertEquals("80.0", text(dialog().getWindow().getDecorView(), R.id.jine));
        dialog().findViewById(R.id.btn).performClick();
        // Collecting closes the dialog. The resume then reloads, and the tip shows the time left
        // before the cash expires.
        controller.pause().resume();
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tip).endsWith("后现金失效"));

        // Time is up: the failed result starts a new one.
        server.help.deadline = System.currentTimeMillis() - 1;
        // A deadline one millisecond in the past is enough for the resume to show the timeout
        // result.
        controller.pause().resume();
        waitDialog(R.id.msg);
        assertEquals("很遗憾，助力超时，现金已失效", text(dialog().getWindow().getDecorView(), R.id.msg));
        assertEquals("重新助力", text(dialog().getWindow().getDecorView(), R.id.btn));
        AlertDialog failed = dialog();
        failed.findViewById(R.id.btn).performClick();
        // The button starts a new packet, so the wait accepts only a newer dialog that holds
        // R.id.zhuli_hongbao.
        waitFor(() -> dialog() != failed && dialog().findViewById(R.id.zhuli_hongbao) != null);
        dialog().findViewById(R.id.channel).performClick();

        // 100 yuan reached: the way to the withdrawal.
        server.help.total = 100;
        controller.pause().resume();
        waitDialog(R.id.msg);
        assertEquals("去提现", text(dialog().getWindow().getDecorView(), R.id.btn));
        dialog().findViewById(R.id.btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TiXianActivity.class.getName(), next.getComponent().getClassName());
        // The wait ends once the server has recorded the open for 11:6, after the 去提现 button has
        // started TiXianActivity.
        waitFor(() -> server.help.opens.contains("11:6"));
        assertEquals("1000000", String.valueOf(server.user.get("point")));
    }

    @Test
    public void helpingByVideoAndByInvitation() {
        XianJinHongBaoActivity activity = openHelping();
        // One help video adds 5, taking 80 to 85. The log gets one row plus the footer, hence a
        // count of 2.
        activity.findViewById(R.id.shiping).performClick();
        // The video plays; when it closes, the page shows the help.
        waitFor(() -> ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount() == 2);
        assertEquals(85f, server.help.total, 0.001);
        View row = ((ListView) activity.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
        assertEquals("看视频助力", text(row, R.id.title));
        assertEquals("+5.00元", text(row, R.id.jiangli));

        // The next help video gets no answer: the button still works. Then the amount falls.
        server.route("/api/v2/reward/help/click", r -> {
            throw new IllegalStateException("no answer");
        });
        activity.findViewById(R.id.shiping).performClick();
        waitFor(() -> server.count("/api/v2/reward/help/click") == 2);
        waitFor(() -> activity.findViewById(R.id.shiping).hasOnClickListeners());
        server.help.total = 70;
        // The resume reloads from the server. Once the fifth index request is made, four seconds
        // of main-looper time pass before the amount reads 70.0.
        controller.pause().resume();
        waitFor(() -> server.count("/api/v2/reward/help/index") == 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("70.0", text(activity.getWindow().getDecorView(), R.id.jine));

        activity.findViewById(R.id.yaoqing).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDialog.class.getName(), share.getComponent().getClassName());
        assertEquals("1", share.getStringExtra("zhuli"));
    }

    @Test
    public void helpLogPagesAndListTabsSwitch() throws Exception {
        // Twenty invites fill more than one page: the first page holds 15 rows plus the 加载中
        // footer.
        for (int i = 0; i < 20; i++) {
            server.help.invite("好友" + i);
        }
        XianJinHongBaoActivity activity = openHelping();
        ListView log = activity.findViewById(R.id.listview);
        assertEquals(15 + 1, log.getAdapter().getCount());
        assertEquals("加载中...", footer(log));

        log.setSelection(log.getCount() - 1);
        log.layout(log.getLeft(), log.getTop(), log.getRight(), log.getBottom());
        assertEquals(log.getCount() - 1, log.getLastVisiblePosition());
        // The scroll listener is private in AbsListView, so it is read by reflection. It is told
        // the scroll went idle with the last row visible, which loads the remaining 5 rows and the
        // 已无更多数据 footer.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(log)).onScrollStateChanged(log, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> log.getAdapter().getCount() == 20 + 1);
        assertEquals("已无更多数据", footer(log));

        // The two tabs swap which of the two lists is visible.
        activity.findViewById(R.id.shaidan).performClick();
        assertEquals(View.GONE, log.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sdlistview).getVisibility());
        activity.findViewById(R.id.zhuli).performClick();
        assertEquals(View.VISIBLE, log.getVisibility());
    }

    @Test
    public void openingAsksEachThingOnce() {
        // Opening must fetch index, logs, tx and click_onload once each, with no repeats during
        // setup.
        openHelping();
        assertEquals(1, server.count("/api/v2/reward/help/index"));
        assertEquals(1, server.count("/api/v2/reward/help/logs"));
        assertEquals(1, server.count("/api/v2/reward/help/tx"));
        assertEquals(1, server.count("/api/v2/reward/help/click_onload"));
    }
}
