// Stand-in for the Baidu SDK's express native ad (not served by any registry).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Draws itself as a plain placeholder: render reports it rendered and exposed; a click on it is an
 * ad click, a click on its × a "not interested".
 */
public class ExpressResponse {

    private final Context context;
    private final String ecpmLevel;
    private final int width;
    private final int height;
    private View view;
    private ExpressInteractionListener interactionListener;
    private ExpressDislikeListener dislikeListener;

    ExpressResponse(Context context, String ecpmLevel, int width, int height) {
        this.context = context;
        this.ecpmLevel = ecpmLevel;
        this.width = width;
        this.height = height;
    }

    public interface ExpressInteractionListener {
        void onAdRenderSuccess(View view, float width, float height);

        void onAdRenderFail(View view, String reason, int code);

        void onAdExposed();

        void onAdClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeItemClick(String reason);
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        dislikeListener = listener;
    }

    /**
     * Baidu's SDK builds this view from the served creative; this stub builds one fixed
     * placeholder on the first call and returns it after that.
     */
    public View getExpressAdView() {
        if (view == null) {
            TextView ad = new TextView(context);
            ad.setText("百度广告");
            ad.setTextColor(Color.BLACK);
            ad.setPadding(24, 24, 24, 24);
            ad.setOnClickListener(v -> {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            });
            TextView close = new TextView(context);
            close.setText("×");
            close.setPadding(24, 24, 24, 24);
            close.setOnClickListener(v -> {
                if (dislikeListener != null) {
                    dislikeListener.onDislikeItemClick("不感兴趣");
                }
            });
            LinearLayout layout = new LinearLayout(context);
            layout.setBackgroundColor(0xFFBBDEFB);
            layout.addView(ad, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(close);
            view = layout;
        }
        return view;
    }

    /**
     * Nothing is really rendered: on the next main-looper turn it reports success with the
     * requested width and height, then exposure straight after.
     */
    public void render() {
        View rendered = getExpressAdView();
        BDAdConfig.post(() -> {
            if (interactionListener != null) {
                interactionListener.onAdRenderSuccess(rendered, width, height);
                interactionListener.onAdExposed();
            }
        });
    }
}
