package com.soldevex.cmjb.adinit;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.b.w.core.detail.GatherEntry;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.util.AppUtils;

import java.util.Map;

/**
 * Plays reward videos: asks the server which placement serves the ad type, loads and shows it,
 * reports shows and clicks, and has the server verify the reward. The caller's RewardCallback
 * hears each step, and always hears onAdClosed or onAdFailed last.
 */
public class RewardVideoManager {
    private static final String ADS_API = "https://ads-api.example/api/v2/ads/action/";
    private static RewardVideoManager instance;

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
        RewardCallback hooks = callback != null ? callback : new RewardCallback();
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (AppUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    hooks.onAdFailed();
                    return;
                }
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

    /** One reward video, from its load to its close. */
    private static class Play implements ATRewardVideoListener {
        final Context context;
        final int adType;
        final String ticket;
        final String tid;
        final RewardCallback callback;
        final ATRewardVideoAd ad;
        boolean verifying;
        boolean closed;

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

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo info) {
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo info) {
            report("clicked", info);
            callback.onAdClicked();
        }

        /**
         * The server verifies the reward and hands out the ticket of the task the video was for;
         * a reward won by bidding leaves its tid for the next reward dialog's bonus.
         */
        @Override
        public void onReward(ATAdInfo info) {
            verifying = true;
            new HttpRequest(context, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    AppConfig.videoTicket = data.get("ticket") == null ? "" : String.valueOf(data.get("ticket"));
                    if ("1".equals(String.valueOf(data.get("dbidding")))) {
                        CacheStore.of(context).put("dbiddingtid", tid);
                    }
                    callback.onRewardVerified(GatherEntry.gather(ad));
                    callback.onAdCompleted(data);
                }

                @Override
                public void onFinish() {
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
            if (!verifying) {
                callback.onAdClosed();
            }
        }

        private void report(String action, ATAdInfo info) {
            new HttpRequest(context, null, "GET").execute(ADS_API + action + "?class=10003&channel=" + AppConfig.channel
                    + "&type=" + adType + "&ecpm=" + info.getEcpm() + "&tid=" + tid
                    + "&platformname=" + info.getNetworkPlacementId(), null);
        }
    }
}
