// Stand-in for the AnyThink SDK's reward video ad (not served by any registry).
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;

public class ATRewardVideoAd {

    private ATAdInfo adInfo;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    /** Fills the ad at once from ATSDK's settings, unless loads are made to fail. */
    public void load() {
        adInfo = ATSDK.failLoads ? null : new ATAdInfo(1);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(adInfo);
    }
}
