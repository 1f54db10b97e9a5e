// Stand-in for AnyThink's GDT reward video adapter (not served by any registry).
package com.anythink.network.gdt;

import com.anythink.core.api.IATBaseAdAdapter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GDTATRewardedVideoAdapter implements IATBaseAdAdapter {

    private final RewardVideoAD rewardVideoAD;

    /** The adapter after its network loaded rewardVideoAD. */
    public GDTATRewardedVideoAdapter(RewardVideoAD rewardVideoAD) {
        this.rewardVideoAD = rewardVideoAD;
    }
}
