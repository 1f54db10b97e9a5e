/*
 * Gathers interstitial ad details from the first entry of the adInfoList inside mAdTemplate. That
 * entry is filled into KsAdDetailWithMaterial and returned as a map. A missing or empty list gives
 * null.
 */
package app.ads.detail.kuaishou;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsDetailGather;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.core.response.model.AdInfo;

import java.util.ArrayList;
import java.util.Map;

import app.ads.detail.kuaishou.model.KsAdDetailWithMaterial;

public class KsInterstitialGather implements IAdsDetailGather<KsInterstitialAd> {

    @Override
    public Map gather(KsInterstitialAd ad) {

        try {
            Object adInfoList = FieldReader.of(ad).field("mAdTemplate").field("adInfoList").getAs(ArrayList.class);
            // The size check keeps get(0) from throwing on an empty list. Only the first AdInfo is
            // used even when several are present, and a non-AdInfo element fails the cast, which
            // ends in null.
            if (adInfoList != null && ((ArrayList) adInfoList).size() > 0) {
                Object obj = ((ArrayList) adInfoList).get(0);
                KsAdDetailWithMaterial adDetail = new KsAdDetailWithMaterial();
                ad.getInteractionType();
                adDetail.fillFromObject((AdInfo) obj);
                return adDetail.toMap();
            }
        } catch (Exception e) {

        }
        return null;
    }

}
