// Stand-in for the Baidu content SDK's feed view (not served by any registry).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * A plain placeholder feed: a few news items and one ad item. Opening an item reports its click
 * and shows the SDK's landing page, AppActivity.
 */
public class CpuAdView extends LinearLayout {

    private static final int ITEM_COUNT = 3;

    private final int channelId;
    private final CPUWebAdRequestParam requestParam;
    private final CpuAdViewInternalStatusListener listener;

    public CpuAdView(Context context, String appId, int channelId, CPUWebAdRequestParam requestParam) {
        this(context, appId, channelId, requestParam, null);
    }

    public CpuAdView(Context context, String appId, int channelId, CPUWebAdRequestParam requestParam,
                     CpuAdViewInternalStatusListener listener) {
        super(context);
        setOrientation(VERTICAL);
        this.channelId = channelId;
        this.requestParam = requestParam;
        this.listener = listener;
    }

    /** Loads the channel's items at once and reports their impressions on the main thread. */
    public void requestData() {
        BDAdConfig.post(() -> {
            if (BDAdConfig.failLoads) {
                if (listener != null) {
                    listener.loadDataError("no content for channel " + channelId);
                }
                return;
            }
            removeAllViews();
            for (int i = 1; i <= ITEM_COUNT; i++) {
                boolean ad = i == ITEM_COUNT;
                String title = ad ? "Ad " + channelId : "News " + channelId + "-" + i;
                TextView item = new TextView(getContext());
                item.setText(title);
                item.setPadding(24, 24, 24, 24);
                item.setOnClickListener(v -> open(title, ad));
                addView(item);
                if (listener != null) {
                    if (ad) {
                        listener.onAdImpression(title);
                    } else {
                        listener.onContentImpression(title);
                    }
                }
            }
        });
    }

    private void open(String title, boolean ad) {
        if (listener != null) {
            if (ad) {
                listener.onAdClick();
            } else {
                listener.onContentClick();
            }
        }
        AppActivity.open(getContext(), title, requestParam, listener);
    }

    public interface CpuAdViewInternalStatusListener {
        void loadDataError(String message);

        void onAdClick();

        void onAdImpression(String impressionAdNums);

        void onContentClick();

        void onContentImpression(String impressionContentNums);

        /** A landing-page event: "act" is "jump" on opening a page, "scroll" on scrolling it. */
        void onLpContentStatus(Map<String, Object> data);

        void onExitLp();
    }
}
