// Stand-in for the Pangle mediation's base of a custom network's native ad (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

/**
 * The feed ad that shows this ad sets the two listeners, asks for {@link #getExpressView()} and calls
 * {@link #render()}; the subclass then reports through the call methods, from any thread.
 */
public abstract class MediationCustomNativeAd {
    public MediationExpressRenderListener renderListener;
    public TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private double biddingPrice = -1;

    public abstract View getExpressView();

    public abstract void render();

    public void setBiddingPrice(double price) {
        biddingPrice = price;
    }

    public double getBiddingPrice() {
        return biddingPrice;
    }

    public final void callRenderSuccess(float width, float height) {
        onMain(() -> renderListener.onRenderSuccess(getExpressView(), width, height, false));
    }

    public final void callRenderFail(int code, String msg) {
        onMain(() -> renderListener.onRenderFail(getExpressView(), msg, code));
    }

    public final void callAdShow() {
        onMain(() -> renderListener.onAdShow());
    }

    public final void callAdClick() {
        onMain(() -> renderListener.onAdClick());
    }

    public final void callDislikeSelected(int position, String value) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(position, value, false);
            }
        });
    }

    private void onMain(Runnable report) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (renderListener != null) {
                report.run();
            }
        });
    }
}
