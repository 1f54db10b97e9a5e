/*
 * Tests the reward dialog that RiseDialogHelper fetches and shows, on top of the ad test base.
 * open asks the helper for a dialog with the given reward values and waits until it is on screen
 * with either its progress block or its raised-reward block visible. The tests check the shown
 * amounts against the server user's coins and tickets and check where each tap leads. The last
 * test covers doubling, where a rewarded video replaces the dialog with a raised one.
 */
package com.soldevex.cmjb.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.AdTestBase;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.view.activity.DetailActivity;
import com.soldevex.cmjb.view.activity.TiXianActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RiseDialogHelperTest extends AdTestBase {
    /**
     * Counts CompleteCallback calls across every dialog a test opens; the progress test expects 2
     * after two dialogs.
     */
    private int completed;

    private Dialog open(Activity activity, int fanbei, int jinbi, float suipian, int tixianquan, String act, String reason) {
        RiseDialogHelper.getInstance().fetchAndShow(activity, fanbei, jinbi, suipian, tixianquan, act, reason, new RiseDialogHelper.CompleteCallback() {
            @Override
            public void onComplete() {
                completed++;
            }
        });
        // The latest dialog must exist and have its layout inflated before its views can be
        // queried.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.deifen_jindu) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.deifen_jindu).getVisibility() == View.VISIBLE
                || dialog.findViewById(R.id.tisheng_old).getVisibility() == View.VISIBLE);
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogShowsTheRewardAndTheUsersCoinsAndItsCloseShowsAnInterstitial() {
        Activity activity = screen();
        server.users.add("point", 12000);
        server.users.add("ticket", 2);
        // fanbei 0 asks for no doubling, so the doubling button is expected to be gone.
        Dialog dialog = open(activity, 0, 300, 0f, 2, "", "完成任务");

        assertEquals("300", text(dialog, R.id.jinbi));
        assertEquals("2", text(dialog, R.id.tixianquan));
        assertEquals("完成任务", text(dialog, R.id.tip));
        // 12000 coins at 10000 to the yuan give ≈1.20元. Holding 2 of 5 tickets leaves 3 to go for
        // the 1 yuan withdrawal.
        assertEquals("我的金币：12000", text(dialog, R.id.myjinbi_tag));
        assertEquals("≈1.20元", text(dialog, R.id.myjinbi));
        assertEquals("2/5", text(dialog, R.id.jindu_text));
        assertEquals("还差3张提现券即可提现1元", text(dialog, R.id.suipian_tip));
        assertEquals(View.GONE, dialog.findViewById(R.id.fanbei).getVisibility());

        // Three seconds of main-looper time pass before the close is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Closing completes the callback once, dismisses the dialog and clears the shared showing
        // flag. It then leads to an interstitial, whose show is reported with type 18.
        dialog.findViewById(R.id.channel).performClick();
        assertEquals(1, completed);
        assertFalse(dialog.isShowing());
        assertFalse(AppConfig.rewardDialogShowing);
        // the dialog's own native ad (type 22) may report its show too
        waitFor(() -> requests("/api/v2/ads/action/showed").stream().anyMatch(r -> r.get("type").equals("18")));
    }

    @Test
    public void progressLeadsToTheFragmentsOrTheWithdrawScreen() {
        Activity activity = screen();
        // With fragments in the reward, the progress reads 0/200 and the image opens the fragment
        // detail screen with act suipian.
        Dialog fragments = open(activity, 0, 0, 0.5f, 0, "", "");
        assertEquals("0/200", text(fragments, R.id.jindu_text));
        fragments.findViewById(R.id.jindu_img).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("suipian", next.getStringExtra("act"));

        // With coins only, the same image opens the withdraw screen. Each of the two taps also
        // completed its dialog, so the counter reaches 2.
        open(activity, 0, 100, 0f, 0, "", "").findViewById(R.id.jindu_img).performClick();
        assertEquals(TiXianActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, completed);
    }

    /** The video's reward replaces the dialog; won by bidding, it is raised by the server's bonus. */
    @Test
    public void doublingByVideoShowsTheVideosRewardRaisedByTheBiddingBonus() {
        Activity activity = screen();
        AppConfig.fanbeiText = "看视频翻倍";
        // The server's rewarded video pays 600 and bidding is on. The raised dialog therefore
        // shows 900 with the video's 600 kept as the old amount, and the user's points end at 900.
        server.ads.rewards.put(1, new int[]{600, 0});
        server.ads.bidding = true;
        Dialog first = open(activity, 1, 300, 0f, 0, "sign-ticket", "签到成功");
        assertEquals("看视频翻倍", text(first, R.id.fanbei_text));

        first.findViewById(R.id.fanbei).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().findViewById(R.id.tisheng_old) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tisheng_old).getVisibility() == View.VISIBLE);
        Dialog raised = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertEquals("900", text(raised, R.id.jinbi));
        assertEquals("金币:600", text(raised, R.id.jinbi_old));
        // The act given to open is sent as the reward's ticket, and the reward request and the
        // rise request share one tid.
        assertEquals("sign-ticket", requests("/api/v2/ads/action/reward").get(0).get("ticket"));
        assertEquals(requests("/api/v2/ads/action/reward").get(0).get("tid"), requests("/api/v2/rise/index").get(0).get("tid"));
        assertEquals(900, server.user.get("point"));
    }
}
