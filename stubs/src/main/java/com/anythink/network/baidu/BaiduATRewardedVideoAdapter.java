// Stand-in for AnyThink's Baidu reward video adapter (not served by any registry).
package com.anythink.network.baidu;

import com.anythink.core.api.IATBaseAdAdapter;
import com.baidu.mobads.sdk.api.RewardVideoAd;

public class BaiduATRewardedVideoAdapter implements IATBaseAdAdapter {

    private final RewardVideoAd rewardVideoAd;

    /** The adapter after its network loaded rewardVideoAd. */
    public BaiduATRewardedVideoAdapter(RewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }
}
