/*
 * Checks RewardVideoManager's reward videos end to end. A requested video is shown under the
 * AnyThink SDK settings, the reward is verified with the server, and the hooks fire in a fixed
 * order. Hooks records each callback and keeps the verified details, and play waits for closed or
 * failed. Two tests set a GDT adapter built from an example answer, so that a clicked app video
 * carries a package name. After that, the tests expect a trial request to the server: its coins
 * and coupons are shown in a dialog, or cash is paid out with one state poll.
 */
package com.soldevex.cmjb.adinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.ArrayMap;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.anythink.network.gdt.GDTATRewardedVideoAdapter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import examples.AdDetailExample;
import server.ApiServer;

public class RewardVideoManagerTest extends AdTestBase {

    /** Writes down each hook as it comes. */
    static class Hooks extends RewardVideoManager.RewardCallback {
        final List<String> calls = new ArrayList<>();
        /**
         * Holds the raw Map that the callback receives, so tests can read the verified ad's
         * details.
         */
        Map details;

        @Override
        public void onAdPlayed() {
            calls.add("played");
        }

        @Override
        public void onAdClicked() {
            calls.add("clicked");
        }

        @Override
        public void onRewardVerified(Map result) {
            details = result;
            calls.add("verified");
        }

        @Override
        public void onAdCompleted(ArrayMap<String, Object> result) {
            // Completion is recorded together with its reward and coupon values, so the order
            // check also checks the amounts.
            calls.add("completed " + result.get("reward") + "/" + result.get("coupon"));
        }

        @Override
        public void onAdClosed() {
            calls.add("closed");
        }

        @Override
        public void onAdFailed() {
            calls.add("failed");
        }
    }

    private Hooks play(Activity activity, int type, String ticket) {
        Hooks hooks = new Hooks();
        // The ticket ties the reward request to a task. Tests without a task pass an empty string.
        RewardVideoManager.getInstance().requestAd(activity, type, ticket, hooks);
        waitFor(() -> hooks.calls.contains("closed") || hooks.calls.contains("failed"));
        return hooks;
    }

    @Test
    public void rewardVideoIsVerifiedWithTheServerAndCallsTheHooksInOrder() {
        Activity activity = screen();
        // Type 9 pays 300 points and 2 coupons. These appear in the completed hook and in the
        // user's balance.
        server.ads.rewards.put(9, new int[]{300, 2});
        ATSDK.clickAds = true;

        Hooks hooks = play(activity, 9, "task-ticket");

        // The order is fixed: verified comes before completed, and closed comes last.
        assertEquals(Arrays.asList("played", "clicked", "verified", "completed 300/2", "closed"), hooks.calls);
        ApiServer.Request reward = requests("/api/v2/ads/action/reward").get(0);
        assertEquals("task-ticket", reward.get("ticket"));
        assertEquals("9", reward.get("type"));
        waitFor(() -> server.ads.reports.size() == 2);
        assertTrue(server.ads.reports.containsAll(Arrays.asList("showed:t1", "clicked:t1")));
        // The ticket the server issued is kept in AppConfig.videoTicket.
        assertEquals(server.ads.tickets.get(0), AppConfig.videoTicket);
        assertEquals(300, server.user.get("point"));
    }

    @Test
    public void failedLoadCallsOnAdFailed() {
        Activity activity = screen();
        // A failed SDK load and a 40304 from the server both end in failed, and neither reaches
        // the reward endpoint.
        ATSDK.failLoads = true;
        assertEquals(Arrays.asList("failed"), play(activity, 2, "").calls);

        ATSDK.failLoads = false;
        server.ads.loadError = 40304;
        assertEquals(Arrays.asList("failed"), play(activity, 2, "").calls);
        assertEquals("今日广告次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("/api/v2/ads/action/reward"));
    }

    /** A trial task's video of a GDT app through AnyThink: the app's package, then the trial's pay. */
    @Test
    public void clickedAppVideoReportsItsPackageAndPaysTheTrialTheServerOffers() throws Exception {
        Activity activity = screen();
        // The firm id and the GDT adapter give the shown ad the example answer's details,
        // including the app's package.
        ATSDK.networkFirmId = 8;
        ATSDK.networkAdapter = new GDTATRewardedVideoAdapter(new RewardVideoAD(AdDetailExample.gdtAnswer("gdt-1", "Puzzle Town")));
        ATSDK.clickAds = true;

        Hooks hooks = play(activity, 29, "");
        assertEquals("com.example.town", hooks.details.get("package_name"));
        // With no trial offer for type 29, the app only shows a toast saying there is none.
        waitFor(() -> "该APP暂无试玩奖励".equals(ShadowToast.getTextOfLatestToast()));

        server.ads.trials.put(29, ApiServer.map("coin", 500, "coupon", 3, "amount", "0"));
        play(activity, 29, "");
        // The balance check waits for the trial's coins to be credited after the ticket request.
        waitFor(() -> server.count("/api/v2/ads/action/trial/ticket") == 1 && server.user.get("point").equals(700));
        assertEquals("500", ((TextView) activity.findViewById(R.id.jine)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tixianquan)).getText().toString());
        activity.findViewById(R.id.close).performClick();
        // Closing removes the reward dialog, so its views are gone from the activity.
        assertEquals(null, activity.findViewById(R.id.jine));
    }

    @Test
    public void cashTrialIsPaidOutAndItsStatePolledOnce() throws Exception {
        Activity activity = screen();
        ATSDK.networkFirmId = 8;
        ATSDK.networkAdapter = new GDTATRewardedVideoAdapter(new RewardVideoAD(AdDetailExample.gdtAnswer("gdt-2", "Farm Days")));
        ATSDK.clickAds = true;
        // This trial has no coins or coupons but has an amount, so it is paid in cash.
        server.ads.trials.put(30, ApiServer.map("coin", 0, "coupon", 0, "amount", "0.3"));

        play(activity, 30, "");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog paying = ShadowDialog.getLatestDialog();
        assertEquals("0.3", ((TextView) activity.findViewById(R.id.jine)).getText().toString());
        assertEquals("预计10秒内到账，请留意您的微信钱包", ((TextView) paying.findViewById(R.id.tip)).getText().toString());

        // The paying dialog is replaced by a new dialog for the paid state, and the old one is
        // dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != paying);
        assertEquals("0.3元已打款到您的微信钱包", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip)).getText().toString());
        assertFalse(paying.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waiting three more seconds shows that the state is polled once and not repeatedly.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, server.count("/api/v2/ads/action/trial/state"));
    }
}
