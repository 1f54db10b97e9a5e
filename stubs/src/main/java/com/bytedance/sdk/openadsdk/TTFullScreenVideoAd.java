// Stand-in for the Pangle (CSJ) SDK's full-screen video ad (not served by any registry).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;

public class TTFullScreenVideoAd extends TTClientBidding {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
        if (adapter != null) {
            ((MediationCustomInterstitialLoader) adapter).interactionListener = listener;
        }
    }

    /**
     * A custom network's ad is shown by its adapter, if the adapter says it is ready. Pangle's own ad
     * plays to its end, clicked by the user with TTAdSdk.clickAds, and closes.
     */
    public void showFullScreenVideoAd(Activity activity) {
        if (adapter != null) {
            MediationCustomInterstitialLoader loader = (MediationCustomInterstitialLoader) adapter;
            if (loader.isReadyCondition() == MediationConstant.AdIsReadyStatus.AD_IS_READY) {
                loader.showAd(activity);
            }
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdShow();
                if (TTAdSdk.clickAds) {
                    listener.onAdVideoBarClick();
                }
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }
}
