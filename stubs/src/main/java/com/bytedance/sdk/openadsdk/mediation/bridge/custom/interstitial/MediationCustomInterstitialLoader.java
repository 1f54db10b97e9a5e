// Stand-in for the Pangle mediation's base of custom-network interstitial adapters (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

public abstract class MediationCustomInterstitialLoader extends MediationCustomLoader {
    /** Set by the full-screen ad this adapter serves: who hears the shown ad's events. */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public abstract MediationConstant.AdIsReadyStatus isReadyCondition();

    public abstract void showAd(Activity activity);

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public final void callLoadSuccess(double price) {
        bridge.onLoadSuccess(price, null);
    }

    public final void callLoadSuccess() {
        bridge.onLoadSuccess(-1, null);
    }

    public final void callInterstitialShow() {
        onMain(() -> interactionListener.onAdShow());
    }

    public final void callInterstitialAdClick() {
        onMain(() -> interactionListener.onAdVideoBarClick());
    }

    public final void callInterstitialClosed() {
        onMain(() -> interactionListener.onAdClose());
    }

    private void onMain(Runnable report) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interactionListener != null) {
                report.run();
            }
        });
    }
}
