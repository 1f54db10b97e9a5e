// Stand-in for the AnyThink SDK's reward video ad (not served by any registry).
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * Fills at once from ATSDK's settings; when shown it reports play start (and the click, with
 * ATSDK.clickAds), then, once it has played for ATSDK.playMillis, reward, play end and closed, on
 * the main thread.
 */
public class ATRewardVideoAd {

    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo adInfo;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /** Fills the ad at once from ATSDK's settings, unless loads are made to fail. */
    public void load() {
        // Fills before load returns, so isAdReady is true at once; AnyThink loads over the network
        // and is ready only after it reports loaded.
        adInfo = ATSDK.failLoads ? null : new ATAdInfo(1);
        if (listener != null) {
            ATAdInfo filled = adInfo;
            ATSDK.post(() -> {
                if (filled == null) {
                    listener.onRewardedVideoAdFailed(new AdError("4001", "no fill for " + placementId));
                } else {
                    listener.onRewardedVideoAdLoaded();
                }
            });
        }
    }

    public boolean isAdReady() {
        return adInfo != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(adInfo);
    }

    public void show(Activity activity) {
        ATAdInfo shown = adInfo;
        if (shown == null) {
            return;
        }
        ATSDK.post(() -> {
            listener.onRewardedVideoAdPlayStart(shown);
            if (ATSDK.clickAds) {
                listener.onRewardedVideoAdPlayClicked(shown);
            }
            Runnable end = () -> {
                listener.onReward(shown);
                listener.onRewardedVideoAdPlayEnd(shown);
                listener.onRewardedVideoAdClosed(shown);
            };
            if (ATSDK.playMillis > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(end, ATSDK.playMillis);
            } else {
                end.run();
            }
        });
    }
}
