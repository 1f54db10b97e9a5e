// Stand-in for the content SDK's video-card loader (not served by any registry).
package com.bytedance.sdk.dp.videocard;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.ad.AdRequest;
import com.bytedance.sdk.dp.core.loader.listener.AdLoadListener;
import com.bytedance.sdk.dp.core.model.CardAdItem;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a video card once its ad requests are registered: a placeholder view of the card's height that
 * lists the card's ads (the caller's, then its own primary and inner ad).
 */
public class CardAdLoader {
    private DPWidgetVideoCardParams params;
    private AdRequest primaryAd;
    private AdRequest innerAd;
    private String cardKey;

    public void setParams(DPWidgetVideoCardParams params) {
        this.params = params;
    }

    public void setAdRequests(AdRequest primaryAd, AdRequest innerAd) {
        this.primaryAd = primaryAd;
        this.innerAd = innerAd;
    }

    public void setCardKey(String cardKey) {
        this.cardKey = cardKey;
    }

    public void load(IDPWidgetFactory.Callback callback, int type) {
        loadWithAds(new ArrayList<>(), callback, type, null);
    }

    public void loadWithAds(List<CardAdItem> ads, IDPWidgetFactory.Callback callback, int type, AdLoadListener listener) {
        if (primaryAd == null || innerAd == null) {
            callback.onError(-1, "card " + cardKey + " has no ad requests");
            return;
        }
        List<CardAdItem> items = new ArrayList<>(ads);
        items.add(new CardAdItem(primaryAd));
        items.add(new CardAdItem(innerAd));
        if (listener != null) {
            listener.onAdLoaded(items);
        }
        StringBuilder text = new StringBuilder("video card " + cardKey + " (type " + type + ")");
        for (CardAdItem item : items) {
            text.append("\nad ").append(item.getRequest().getCodeId());
        }
        Context context = InnerManager.getContext();
        TextView card = new TextView(context);
        card.setText(text);
        card.setTextColor(Color.BLACK);
        card.setBackgroundColor(0xFFE0F0FF);
        card.setHeight(Math.round((params == null ? 0 : params.mCardHeight) * context.getResources().getDisplayMetrics().density));
        callback.onSuccess(() -> card);
    }
}
