/*
 * Drives the withdrawal screen against the test server. Each test edits the server's user and
 * cash-item data, then opens the screen through open() and clicks amount tiles and the withdraw
 * button. tile() finds a tile by the amount it shows, and withdraw() selects that tile and presses
 * withdraw. Calling pause().resume() on the controller makes the screen fetch again after the
 * server data changes. Covered: what the screen shows, the client-side checks in order, the
 * server's refusals and their dialogs, the payout polling, and a trial entry whose two reports
 * share one ticket.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.update.UpdateChecker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ApiServer;

public class TiXianActivityTest extends AppTestBase {
    /**
     * Set by open(), so that tests can pause and resume the same screen instance.
     */
    private ActivityController<TiXianActivity> controller;

    /** Logged in, with the user's info loaded as the app's start leaves it, the screen open. */
    private TiXianActivity open() {
        login();
        // The update check is what fills AppConfig.userInfo here. Its result arrives
        // asynchronously, hence the wait before the screen is built.
        new UpdateChecker(RuntimeEnvironment.getApplication(), null).update();
        waitFor(() -> AppConfig.userInfo != null);
        controller = Robolectric.buildActivity(TiXianActivity.class).setup();
        TiXianActivity activity = controller.get();
        // The screen counts as ready only once the task panel hd_tx has been filled from the
        // server, so every test starts from that point.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.hd_tx)).getChildCount() > 0);
        return activity;
    }

    private void bound() {
        // Marks the server's user as bound to WeChat. Without this, the withdraw button stops at
        // the bind dialog before any other check.
        server.user.put("has_wechat", 1);
    }

    /** The amount tile showing the text, e.g. "1元". */
    private static View tile(View view, String money) {
        // A tile is any view with an Integer tag whose R.id.money text equals the amount. The
        // search is depth-first and returns the first match. It returns null when no tile shows
        // the amount, which is how a removed amount is detected.
        if (view.getTag() instanceof Integer && text(view, R.id.money).equals(money)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), money);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void withdraw(TiXianActivity activity, String money) {
        View tile = tile(activity.findViewById(R.id.tixian_view), money);
        // Clicking a tile that is already selected clears the selection; the 0.3元 step in the
        // withdrawal test gets the choose-an-amount toast that way. So the tile is clicked only
        // when its selection mark is hidden.
        if (tile.findViewById(R.id.item_sel).getVisibility() != View.VISIBLE) {
            tile.performClick();
        }
        activity.findViewById(R.id.tixian).performClick();
    }

    @Test
    public void screenShowsTheUsersNumbersTheAmountsAndTheirConditions() {
        // 12000 coins show as ≈1.20元 below, so the screen converts at 10000 coins to 1元. The same
        // rate gives the 3000 shown for the first amount, 0.3元, and the 10000 shown for 1元.
        server.users.add("point", 12000);
        server.users.add("ticket", 1);
        // Item 3 is the 10元 amount. Its suo of 1 makes the tile show its lock, and selecting the
        // tile shows the tixian_jiesuo row.
        Map<String, Object> locked = server.cash.items.get(3);
        locked.put("suo", 1);
        // Item 2 is the 5元 amount. With a badge set, its num of 2 becomes the badge text 今日剩2次.
        server.cash.items.get(2).put("badge", 5);
        server.cash.items.get(2).put("num", 2);
        TiXianActivity activity = open();
        View root = activity.getWindow().getDecorView();

        assertEquals("≈1.20元", text(root, R.id.money));
        assertEquals("12000", text(root, R.id.jinbi));
        assertEquals("1", text(root, R.id.tixianquan));
        assertEquals("今日剩2次", text(tile(root, "5元"), R.id.badge_txt));
        // The first amount is selected: its condition (coins earned today) is met.
        assertEquals("3000", text(root, R.id.tixian_jinbi));
        // hd_task_0 is the condition panel for the selected amount. Its button reads 已完成 because
        // the first amount's condition is already met.
        assertEquals("已完成", text(activity.findViewById(R.id.hd_tx).findViewWithTag("hd_task_0"), R.id.btn));

        // Selecting the locked amount shows the unlock row, and selecting an unlocked amount hides
        // it again.
        tile(root, "10元").performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tixian_jiesuo).getVisibility());
        assertEquals(View.VISIBLE, tile(root, "10元").findViewById(R.id.tixian_suo).getVisibility());

        tile(root, "1元").performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tixian_jiesuo).getVisibility());
        View panel = activity.findViewById(R.id.hd_tx).findViewWithTag("hd_task_0");
        assertEquals("提现1元说明：", text(panel, R.id.title));
        assertEquals("/3", text(panel, R.id.tixian_task_target));
        panel.findViewById(R.id.btn).performClick();
        assertEquals(QianDaoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The list comes back shorter than the selected amount's place.
        tile(root, "5元").performClick();
        // Drops items 2 onward while 5元 (index 2) is selected, so the refreshed list no longer
        // reaches the selected position. The screen must cope: once 5元 is gone, selecting 1元 shows
        // its cost of 10000.
        server.cash.items.subList(2, server.cash.items.size()).clear();
        controller.pause().resume();
        waitFor(() -> tile(root, "5元") == null);
        tile(root, "1元").performClick();
        assertEquals("10000", text(root, R.id.tixian_jinbi));

        activity.findViewById(R.id.tixian_jilu).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("tixian", history.getStringExtra("act"));
    }

    @Test
    public void withdrawingPassesEachCheckInOrderThenPaysOut() {
        // 20000 coins cover 0.3元 and 5元 (both 3000 here) but not 50元, so each amount tried below
        // stops at a different check.
        server.users.add("point", 20000);
        // Item 2 (5元) gets no condition and a custom daily tip. It therefore passes the earlier
        // checks and stops at that tip, and no order reaches the server.
        server.cash.items.get(2).put("cond", 0);
        server.cash.items.get(2).put("jinbi", 3000);
        server.cash.items.get(2).put("day_tixian_tip", "今日提现名额已满，明天再来");
        // A zero pay delay lets the first state query already find the order paid.
        server.cash.payMillis = 0;
        TiXianActivity activity = open();

        // WeChat not bound: the bind dialog stays until its button starts the bind.
        activity.findViewById(R.id.tixian).performClick();
        AlertDialog bind = dialog();
        assertEquals("直接提现到您的微信钱包，请先绑定提现微信号", text(bind.getWindow().getDecorView(), R.id.message));
        assertTrue(bind.isShowing());
        // Installing a package with WeChat's package name lets the bind button find the app and
        // start the bind.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0123")};
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        bind.findViewById(R.id.ok).performClick();
        assertFalse(bind.isShowing());
        // The bind leaves a state of the fixed prefix plus nine digits in AppConfig.wxBindState,
        // and sets bindPending on the screen.
        assertTrue(AppConfig.wxBindState.matches("lqb241216_bind_\\d{9}"));
        assertTrue(activity.bindPending);

        // Back from WeChat, bound.
        bound();
        // The resume reloads the user. The waits end when has_wechat reads 1 and the bound
        // account's name is shown.
        controller.pause().resume();
        waitFor(() -> activity.parseint(AppConfig.userInfo.get("has_wechat")) == 1);
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.wx_username).equals("提现微信账号：乐趣用户"));

        // 0.3元 is already selected when the screen opens, so this click unselects it and withdraw
        // finds no amount.
        tile(activity.findViewById(R.id.tixian_view), "0.3元").performClick();
        activity.findViewById(R.id.tixian).performClick();
        assertEquals("请先选择提现金额", ShadowToast.getTextOfLatestToast());

        // 50元 costs more than the 20000 coins held, so the client refuses it with a toast.
        withdraw(activity, "50元");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // 1元 is affordable but its condition is unmet, so its explanation dialog offers 去签到
        // instead of a withdrawal.
        withdraw(activity, "1元");
        assertEquals("提现1元说明", text(dialog().getWindow().getDecorView(), R.id.title));
        assertEquals("去签到", text(dialog().getWindow().getDecorView(), R.id.ok));

        withdraw(activity, "5元");
        assertEquals("今日提现名额已满，明天再来", text(dialog().getWindow().getDecorView(), R.id.message));
        assertEquals(0, server.cash.orders.size());

        // 0.3元 passes every check; 20000 − 3000 leaves the 17000 asserted below.
        withdraw(activity, "0.3元");
        waitDialog(R.id.step);
        AlertDialog result = dialog();
        assertEquals("提现申请成功", text(result.getWindow().getDecorView(), R.id.title));
        assertEquals("预计10秒内到账，请留意您的微信钱包", text(result.getWindow().getDecorView(), R.id.tip));
        assertEquals(17000, (int) server.users.number("point"));
        // The payout state is asked after 6 s; once paid, the paid result replaces it.
        waitFor(() -> dialog() != result);
        assertFalse(result.isShowing());
        assertEquals("0.3元已打款到微信，请查收", text(dialog().getWindow().getDecorView(), R.id.showmsg));
        assertEquals(1, server.count("/api/v2/cash/exchange/state"));
        // The paid state stops the polls.
        assertNull(activity.timer);
        dialog().findViewById(R.id.channel).performClick();
    }

    @Test
    public void serverRefusalsOpenTheirDialogs() {
        bound();
        server.users.add("point", 20000);
        // Item 0 (0.3元) has num 0, which the server refuses as used up for today. Items 1 to 3
        // lose their conditions, so only the server's answers decide what happens.
        server.cash.items.get(0).put("num", 0);
        server.cash.items.get(1).put("cond", 0);
        for (int i = 2; i <= 3; i++) {
            server.cash.items.get(i).put("cond", 0);
            server.cash.items.get(i).put("jinbi", 3000);
        }
        // vdown_id ties 5元 and 10元 to video tasks 27 and 30. task_money gives the 10元 offer the
        // amount 5 shown in its second dialog.
        server.cash.items.get(2).put("vdown_id", 27);
        server.cash.items.get(3).put("vdown_id", 30);
        server.cash.items.get(3).put("task_money", "5");
        TiXianActivity activity = open();

        withdraw(activity, "0.3元");
        waitDialog(R.id.message);
        assertEquals("今日0.3元提现次数已用完，明天再来", text(dialog().getWindow().getDecorView(), R.id.message));

        // A task offer; declining it withdraws anyway (ban=1).
        withdraw(activity, "10元");
        // Closing the offer opens a second dialog with the task money rather than ending the flow.
        // That dialog's button then sends the withdrawal.
        waitDialog(R.id.close);
        dialog().findViewById(R.id.close).performClick();
        assertEquals("5", text(dialog().getWindow().getDecorView(), R.id.money));
        dialog().findViewById(R.id.btn).performClick();
        waitDialog(R.id.step);
        assertEquals(1, server.cash.orders.size());
        assertTrue(server.log.stream().anyMatch(r -> r.get("ban").equals("1")));

        // The coins were spent meanwhile (after the screen's refresh).
        waitFor(() -> activity.parseint(AppConfig.userInfo.get("point")) == 17000);
        server.users.add("point", -17000);
        withdraw(activity, "1元");
        waitDialog(R.id.message);
        assertEquals("金币不足", text(dialog().getWindow().getDecorView(), R.id.title));

        // Any other refusal shows the server's message.
        server.cash.items.remove(0);
        withdraw(activity, "0.3元");
        waitFor(() -> "没有这个提现金额".equals(ShadowToast.getTextOfLatestToast()));

        // The video task comes first: its button leads to the task tab.
        server.users.add("point", 3000);
        withdraw(activity, "5元");
        waitDialog(R.id.message);
        assertEquals("完成视频任务后即可提现", text(dialog().getWindow().getDecorView(), R.id.message));
        dialog().findViewById(R.id.ok).performClick();
        assertEquals(27, AppConfig.openTaskId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trialEntryReportsTheServersTicketOnReturn() {
        bound();
        // try_entry of 1 makes the screen show the tixianshiwan entry once the user's settings
        // have loaded.
        server.users.settings.put("try_entry", 1);
        TiXianActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.tixianshiwan).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tixianshiwan).performClick();
        waitDialog(R.id.titile);
        AlertDialog trial = dialog();
        View window = trial.getWindow().getDecorView();
        assertEquals("0.3", text(window, R.id.jine));

        // The task starts; the video's app is installed while it plays.
        trial.findViewById(R.id.btn).performClick();
        // The install receiver is registered only after the task starts, so the broadcast waits
        // for it.
        waitFor(() -> activity.packageReceiver != null);
        // ACTION_PACKAGE_ADDED with a package: URI is the broadcast the receiver listens for.
        // After it, the dialog moves to its final step.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.trial.app")));
        waitFor(() -> text(window, R.id.titile).equals("还差一步，微信打款"));
        assertTrue(text(window, R.id.content).contains("注册并体验60秒"));

        trial.findViewById(R.id.btn).performClick(); // the app has no launcher entry
        assertEquals("找不到该APP，请勿卸载", ShadowToast.getTextOfLatestToast());

        // The user tries the app for a minute and comes back.
        controller.pause();
        // Moving the static startTimeMillis back 61000 ms while paused makes the resume see more
        // than the 60 seconds that the content text asks for.
        TiXianActivity.startTimeMillis -= 61000;
        controller.resume();
        waitDialog(R.id.showmsg);
        assertEquals("恭喜获得", text(dialog().getWindow().getDecorView(), R.id.title));
        assertEquals("0.3元已打款到微信，请查收", text(dialog().getWindow().getDecorView(), R.id.showmsg));
        assertFalse(trial.isShowing());
        // Both reports (after the video, on return) carry the ticket the start handed out.
        List<String> tickets = new ArrayList<>();
        // Only type 3 reports on the videodown3 path are counted. Exactly two must exist, and both
        // must carry the same non-empty ticket.
        for (ApiServer.Request request : server.log) {
            if (request.path.equals("/api/v3/videodown3/index") && request.get("type").equals("3")) {
                tickets.add(request.get("ticket"));
            }
        }
        assertEquals(2, tickets.size());
        assertFalse(tickets.get(0).isEmpty());
        assertEquals(tickets.get(0), tickets.get(1));
    }
}
