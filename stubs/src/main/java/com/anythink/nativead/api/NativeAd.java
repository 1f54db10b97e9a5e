// Stand-in for the AnyThink SDK's native ad (not served by any registry).
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

/**
 * An express ad: the SDK draws it, as a plain placeholder whose clicks report the ad's click or its
 * close button.
 */
public class NativeAd {

    static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    final ATAdInfo adInfo;
    private final int width;
    private final int height;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private TextView body;
    private TextView close;

    NativeAd(ATAdInfo adInfo, int width, int height) {
        this.adInfo = adInfo;
        this.width = width;
        this.height = height;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public boolean isNativeExpress() {
        return true;
    }

    /** Draws the ad into view; selfRenderView is only used by self-rendered ads. */
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        view.removeAllViews();
        body = new TextView(view.getContext());
        body.setText("Ad");
        body.setGravity(Gravity.CENTER);
        body.setBackgroundColor(Color.LTGRAY);
        view.addView(body, new FrameLayout.LayoutParams(width, height));
        close = new TextView(view.getContext());
        close.setText("×");
        view.addView(close, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.END | Gravity.TOP));
    }

    /** Binds the drawn ad's clicks and reports its impression on the main thread. */
    public void prepare(ATNativeAdView view, Object prepareInfo) {
        if (body == null) {
            return;
        }
        body.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onAdClicked(view, adInfo);
            }
        });
        close.setOnClickListener(v -> {
            if (dislikeListener != null) {
                dislikeListener.onAdCloseButtonClick(view, adInfo);
            }
        });
        ATSDK.post(() -> {
            if (eventListener != null) {
                eventListener.onAdImpressed(view, adInfo);
            }
        });
    }

    public void destory() {
        eventListener = null;
        dislikeListener = null;
        if (body != null && body.getParent() != null) {
            ((ViewGroup) body.getParent()).removeView(body);
            ((ViewGroup) close.getParent()).removeView(close);
        }
    }
}
