// Stand-in for AnyThink's custom adapter for Pangle's GroMore reward video (not served by any registry).
package com.alex;

import com.anythink.core.api.IATBaseAdAdapter;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class AlexGromoreRewardedVideoAdapter implements IATBaseAdAdapter {

    private final TTRewardVideoAd ttRewardVideoAd;

    /** The adapter after its network loaded ttRewardVideoAd. */
    public AlexGromoreRewardedVideoAdapter(TTRewardVideoAd ttRewardVideoAd) {
        this.ttRewardVideoAd = ttRewardVideoAd;
    }
}
