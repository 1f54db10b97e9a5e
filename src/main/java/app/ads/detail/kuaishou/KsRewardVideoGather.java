/*
 * Builds a reward video ad's detail map from its internal mAdInfo object using
 * KsAdDetailWithMaterial. It returns null when that field is missing, holds another type, or
 * reading it throws.
 */
package app.ads.detail.kuaishou;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsDetailGather;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.Map;

import app.ads.detail.kuaishou.model.KsAdDetailWithMaterial;

public class KsRewardVideoGather implements IAdsDetailGather<KsRewardVideoAd> {

    @Override
    public Map gather(KsRewardVideoAd ad) {

        try {


            final Object adInfo = FieldReader.of(ad).field("mAdInfo").value;
            if (adInfo != null) {
                // Matches the runtime class name exactly, so only a plain AdInfo instance is
                // accepted, not a subclass.
                if (adInfo.getClass().getName().equals("com.kwad.sdk.core.response.model.AdInfo")) {
                    KsAdDetailWithMaterial adDetail = new KsAdDetailWithMaterial();
                    ad.getInteractionType();
                    adDetail.fillFromObject(adInfo);
                    return adDetail.toMap();
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

}
