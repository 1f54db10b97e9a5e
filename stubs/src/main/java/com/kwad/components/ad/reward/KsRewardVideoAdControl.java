// Stand-in for the Kuaishou SDK's reward video ad object (not served by any registry).
package com.kwad.components.ad.reward;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class KsRewardVideoAdControl implements KsRewardVideoAd {

    private final AdTemplate mAdTemplate;
    private final AdInfo mAdInfo;

    /** adTemplate: the answer from Kuaishou's server; its first ad is the one shown. */
    public KsRewardVideoAdControl(AdTemplate adTemplate) {
        mAdTemplate = adTemplate;
        mAdInfo = adTemplate.adInfoList.isEmpty() ? null : adTemplate.adInfoList.get(0);
    }

    @Override
    public int getInteractionType() {
        return mAdInfo == null ? 0 : mAdInfo.adBaseInfo.adOperationType;
    }
}
