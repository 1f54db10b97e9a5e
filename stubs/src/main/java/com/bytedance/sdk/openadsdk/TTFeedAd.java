// Stand-in for the Pangle (CSJ) SDK's express feed ad (not served by any registry).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;

public class TTFeedAd extends TTClientBidding {
    private final Context context;
    private final AdSlot adSlot;
    /** The custom network's ad this feed ad shows; null for Pangle's own ad. */
    private final MediationCustomNativeAd customAd;
    private View adView;
    private MediationExpressRenderListener renderListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTFeedAd(Context context, AdSlot adSlot, MediationCustomNativeAd customAd) {
        this.context = context;
        this.adSlot = adSlot;
        this.customAd = customAd;
    }

    /** Pangle's own ad is a placeholder: a click on it is an ad click, a click on its × a "not interested". */
    public View getAdView() {
        if (customAd != null) {
            return customAd.getExpressView();
        }
        // Unlike Pangle's SDK, whose express view shows a creative it fetched, this stub builds
        // one fixed placeholder of two text views on the first call and returns that same view on
        // every later call.
        if (adView == null) {
            TextView ad = new TextView(context);
            ad.setText("广告");
            ad.setTextColor(Color.BLACK);
            ad.setPadding(24, 24, 24, 24);
            ad.setOnClickListener(v -> {
                if (renderListener != null) {
                    renderListener.onAdClick();
                }
            });
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.DKGRAY);
            close.setPadding(24, 24, 24, 24);
            close.setOnClickListener(v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            });
            LinearLayout layout = new LinearLayout(context);
            layout.setBackgroundColor(0xFFFFE7A0);
            layout.addView(ad, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(close);
            adView = layout;
        }
        return adView;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
        if (customAd != null) {
            customAd.dislikeCallback = callback;
        }
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
        if (customAd != null) {
            customAd.renderListener = listener;
        }
    }

    /** Pangle's own ad renders at once, at the slot's express size, and is then shown. */
    public void render() {
        if (customAd != null) {
            customAd.render();
            return;
        }
        View view = getAdView();
        // Pangle's own ad here never reports a render failure: it posts a render success at the
        // slot's express size to the main thread, then a show at once, whether or not the view is
        // on screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (renderListener != null) {
                renderListener.onRenderSuccess(view, adSlot.expressViewWidth, adSlot.expressViewHeight, false);
                renderListener.onAdShow();
            }
        });
    }

    public void destroy() {
        setExpressRenderListener(null);
        setDislikeCallback(null, null);
    }
}
