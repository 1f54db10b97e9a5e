// Stand-in for AnyThink's Kuaishou reward video adapter (not served by any registry).
package com.anythink.network.ks;

import com.anythink.core.api.IATBaseAdAdapter;
import com.kwad.sdk.api.KsRewardVideoAd;

public class KSATRewardedVideoAdapter implements IATBaseAdAdapter {

    private final KsRewardVideoAd ksRewardVideoAd;

    /** The adapter after its network loaded ksRewardVideoAd. */
    public KSATRewardedVideoAdapter(KsRewardVideoAd ksRewardVideoAd) {
        this.ksRewardVideoAd = ksRewardVideoAd;
    }
}
