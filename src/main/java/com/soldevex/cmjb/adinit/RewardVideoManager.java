package com.soldevex.cmjb.adinit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.b.w.core.detail.GatherEntry;
import com.bumptech.glide.Glide;
import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.util.AppUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays reward videos: asks the server which placement serves the ad type, loads and shows it,
 * reports shows and clicks, and has the server verify the reward. The caller's RewardCallback
 * hears each step, and always hears onAdClosed or onAdFailed last.
 * When the user clicked a verified video's ad and it advertises an app, the ad server may pay for
 * trying that app: the reward shows in a float, and a cash reward is paid out and its state polled.
 */
public class RewardVideoManager {
    private static final String ADS_API = "https://ads-api.example/api/v2/ads/action/";
    /**
     * Created on first use, without locking.
     */
    private static RewardVideoManager instance;
    /** The float that shows a trial's reward over the screen, while it is shown. */
    static View overlayView;
    /**
     * The application context of the latest requestAd; it stays null until requestAd has run.
     * showNoTrialRewardToast uses it.
     */
    static Context appContext;
    /** The state polls of the cash payout so far, and the timer that runs them. */
    static int pollCount;
    static Timer pollTimer;
    /**
     * The tid of the latest trial offer. requestTicket asks under it, so a newer offerTrial
     * replaces it.
     */
    private String trialTid = "";
    /**
     * The ticket of the latest cash payout. Every state poll reads it when it runs.
     */
    private String trialTicket = "";

    /** The hooks of one reward video; each is optional. */
    public static class RewardCallback {
        public void onAdPlayed() {
        }

        public void onAdClicked() {
        }

        /** The server's reward for the video: reward (coins), coupon, ticket. */
        public void onAdCompleted(ArrayMap<String, Object> result) {
        }

        /** The details of the ad that was watched (its package_name, ...), or null when unknown. */
        public void onRewardVerified(Map result) {
        }

        public void onAdClosed() {
        }

        public void onAdFailed() {
        }
    }

    public static RewardVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoManager();
        }
        return instance;
    }

    public void requestAd(Context context, int adType, String ticket, RewardCallback callback) {
        // A null callback gets empty hooks, so later steps never check for null.
        RewardCallback hooks = callback != null ? callback : new RewardCallback();
        appContext = context.getApplicationContext();
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Without a placement id nothing is loaded, and the caller hears a failure.
                if (AppUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    hooks.onAdFailed();
                    return;
                }
                // The tid from this answer goes with every report and with the reward request of
                // this play.
                new Play(context, adType, ticket, String.valueOf(data.get("aid")), String.valueOf(data.get("tid")), hooks).start();
            }

            @Override
            public void onError(ArrayMap<String, Object> map, Context context) {
                super.onError(map, context);
                hooks.onAdFailed();
            }

            @Override
            public void onError() {
                AppUtils.showToast(context, "视频加载失败，请稍后重试");
                hooks.onAdFailed();
            }
        }, "GET").execute(ADS_API + "load?minor=2&class=10003&channel=" + AppConfig.channel + "&type=" + adType, null);
    }

    /** Asks the ad server what trying the app of a watched and clicked video pays. */
    void offerTrial(Activity activity, String tid, Map details) {
        // Kept so that requestTicket can ask under the same tid later.
        trialTid = tid;
        new HttpRequest(activity, new CoinLoadCallback(new CoinDialogHost(this), activity, details), "GET")
                .execute(ADS_API + "trial?tid=" + tid + "&package_name=" + details.get("package_name"), null);
    }

    /** Shows the trial's reward (coins and tickets, or cash) in a float with the app's icon. */
    void showTrialFloat(Activity activity, boolean coinReward, String iconUrl) {
        // Only one float shows at a time: any earlier one is removed first.
        removeOverlay();
        overlayView = LayoutInflater.from(activity).inflate(R.layout.view_video_shiwan_ok, null);
        // The coin-and-ticket part is shown only for a coin reward and hidden for cash.
        overlayView.findViewById(R.id.tixianquan).setVisibility(coinReward ? View.VISIBLE : View.GONE);
        // Without an icon URL, the layout's own image stays.
        if (!AppUtils.isEmpty(iconUrl)) {
            Glide.with(activity).load(iconUrl).into((ImageView) overlayView.findViewById(R.id.ico));
        }
        // Both buttons only remove the float.
        overlayView.findViewById(R.id.channel).setOnClickListener(v -> removeOverlay());
        overlayView.findViewById(R.id.close).setOnClickListener(v -> removeOverlay());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlayView);
    }

    private static void removeOverlay() {
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        // Cleared even when the float was not attached, so the next float starts fresh.
        overlayView = null;
    }

    /** Takes the offered trial reward; a cash reward is paid out under the ticket, and followed. */
    void requestTicket(Activity activity) {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Stored before the amount check, so the state polls ask under this ticket.
                trialTicket = String.valueOf(data.get("ticket"));
                // An amount of "0" means there is no cash, so no dialog is shown.
                if (!"0".equals(String.valueOf(data.get("amount")))) {
                    // status must be an integer string, such as 1 or 3.
                    showCashResultDialog(activity, String.valueOf(data.get("amount")), Integer.parseInt(String.valueOf(data.get("status"))));
                }
            }
        }, "GET").execute(ADS_API + "trial/ticket?tid=" + trialTid, null);
    }

    void showNoTrialRewardToast() {
        AppUtils.showToast(appContext, "该APP暂无试玩奖励");
    }

    static void showRewardToast(Context context) {
        AppUtils.showToast(context, "视频奖励已到账");
    }

    /** The cash reward's dialog: state 1 is being paid (its state is then polled), 3 paid. */
    static void showCashResultDialog(Activity activity, String amount, int state) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Shown first: an AlertDialog installs its own layout when first shown, which would
        // replace a layout set before.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_xianjin);
        ((TextView) window.findViewById(R.id.title)).setText("恭喜获得");
        ((TextView) window.findViewById(R.id.money)).setText(amount);
        window.findViewById(R.id.show_money).setVisibility(View.VISIBLE);
        ((TextView) window.findViewById(R.id.tip)).setText(state == 3 ? amount + "元已打款到您的微信钱包" : "预计10秒内到账，请留意您的微信钱包");
        // Closing the dialog also stops the polling.
        window.findViewById(R.id.channel).setOnClickListener(v -> {
            dialog.dismiss();
            cancelPoll();
        });
        // Only state 1 polls. Any earlier timer is cancelled and the count reset, so only one poll
        // series runs. The first poll comes after 2000 ms, then one every 2000 ms.
        if (state == 1) {
            cancelPoll();
            pollCount = 0;
            pollTimer = new Timer();
            pollTimer.schedule(new PollTask(activity, amount, dialog), 2000, 2000);
        }
    }

    private static void cancelPoll() {
        if (pollTimer != null) {
            // A cancelled Timer cannot be scheduled again, so a new one is made for each series.
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /** Where CoinLoadCallback hands the trial offer's answer. */
    static class CoinDialogHost {
        final RewardVideoManager manager;

        CoinDialogHost(RewardVideoManager manager) {
            this.manager = manager;
        }
    }

    /** Polls the cash payout's state on the main thread, until StateCheckCallback stops it. */
    static class PollTask extends TimerTask {
        final Activity activity;
        final String amount;
        final AlertDialog dialog;

        PollTask(Activity activity, String amount, AlertDialog dialog) {
            this.activity = activity;
            this.amount = amount;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            // run is called on the timer's thread, so the request is started from the main thread.
            activity.runOnUiThread(() -> new HttpRequest(activity, new StateCheckCallback(this, activity, amount, dialog), "GET")
                    .execute(ADS_API + "trial/state?ticket=" + getInstance().trialTicket, null));
        }
    }

    /** One reward video, from its load to its close. */
    private static class Play implements ATRewardVideoListener {
        final Context context;
        final int adType;
        final String ticket;
        final String tid;
        final RewardCallback callback;
        final ATRewardVideoAd ad;
        /**
         * verifying is true while the reward request runs, and closed once the user closed the
         * video. Together they put onAdClosed after the reward hooks.
         */
        boolean verifying;
        boolean closed;
        /**
         * Only a video clicked before the reward answer arrived is offered a trial.
         */
        boolean clicked;

        Play(Context context, int adType, String ticket, String placementId, String tid, RewardCallback callback) {
            this.context = context;
            this.adType = adType;
            this.ticket = ticket;
            this.tid = tid;
            this.callback = callback;
            this.ad = new ATRewardVideoAd(context, placementId);
        }

        void start() {
            ad.setAdListener(this);
            ad.load();
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            // show needs an Activity. A context that is not one, or a screen that is finishing,
            // fails the play instead.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                ad.show((Activity) context);
            } else {
                callback.onAdFailed();
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError error) {
            AppUtils.showToast(context, "暂无视频，请稍后重试");
            callback.onAdFailed();
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo info) {
            report("showed", info);
            callback.onAdPlayed();
        }

        /**
         * Nothing to do at play end; the reward and close callbacks carry the play on.
         */
        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo info) {
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo info) {
            clicked = true;
            report("clicked", info);
            callback.onAdClicked();
        }

        /**
         * The server verifies the reward and hands out the ticket of the task the video was for;
         * a reward won by bidding leaves its tid for the next reward dialog's bonus.
         */
        @Override
        public void onReward(ATAdInfo info) {
            // Set before the request, so a close arriving while it runs waits for onFinish.
            verifying = true;
            new HttpRequest(context, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    // A missing ticket clears the stored one rather than leaving the previous
                    // video's.
                    AppConfig.videoTicket = data.get("ticket") == null ? "" : String.valueOf(data.get("ticket"));
                    if ("1".equals(String.valueOf(data.get("dbidding")))) {
                        // A reward won by bidding keeps this play's tid under "dbiddingtid".
                        CacheStore.of(context).put("dbiddingtid", tid);
                    }
                    // details may be null, and onRewardVerified then hears null.
                    Map details = GatherEntry.gather(ad);
                    callback.onRewardVerified(details);
                    // onRewardVerified is always heard before onAdCompleted.
                    callback.onAdCompleted(data);
                    // A trial needs a click, a package name and an Activity to show its dialog on.
                    if (clicked && details != null && !AppUtils.isEmpty(String.valueOf(details.get("package_name")))
                            && context instanceof Activity) {
                        getInstance().offerTrial((Activity) context, tid, details);
                    }
                }

                @Override
                public void onFinish() {
                    // Cleared before closed is checked. A close that came during the request is
                    // delivered now, after the reward hooks.
                    verifying = false;
                    if (closed) {
                        callback.onAdClosed();
                    }
                }
            }).execute(ADS_API + "reward", "tid=" + tid + "&type=" + adType + "&ticket=" + ticket
                    + "&ecpm=" + info.getEcpm());
        }

        /** The caller hears the close after the reward's verification, so that it can use it. */
        @Override
        public void onRewardedVideoAdClosed(ATAdInfo info) {
            closed = true;
            // While the reward is being verified, the request's onFinish delivers the close
            // instead.
            if (!verifying) {
                callback.onAdClosed();
            }
        }

        private void report(String action, ATAdInfo info) {
            // No callback: the answer to a report is not used.
            new HttpRequest(context, null, "GET").execute(ADS_API + action + "?class=10003&channel=" + AppConfig.channel
                    + "&type=" + adType + "&ecpm=" + info.getEcpm() + "&tid=" + tid
                    + "&platformname=" + info.getNetworkPlacementId(), null);
        }
    }
}
