// Stand-in for the content SDK's ad item of a video card (not served by any registry).
package com.bytedance.sdk.dp.core.model;

import com.bytedance.sdk.dp.core.ad.AdRequest;

public class CardAdItem {
    private final AdRequest request;

    public CardAdItem(AdRequest request) {
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }
}
