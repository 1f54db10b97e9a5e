// Stand-in for the content SDK's listener of a card's ads (not served by any registry).
package com.bytedance.sdk.dp.core.loader.listener;

import com.bytedance.sdk.dp.core.model.CardAdItem;

import java.util.List;

public interface AdLoadListener {
    void onAdLoaded(List<CardAdItem> ads);
}
