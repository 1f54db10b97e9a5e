/*
 * Builds a splash ad detail map from the first AdInfo in mAdTemplate's adInfoList, using
 * KsAdDetailFull rather than KsAdDetailWithMaterial. A null list, a null first element or any
 * exception ends in null.
 */
package app.ads.detail.kuaishou;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsDetailGather;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdInfo;

import java.util.ArrayList;
import java.util.Map;

import app.ads.detail.kuaishou.model.KsAdDetailFull;

public class KsSplashGather implements IAdsDetailGather<KsSplashScreenAd> {

    @Override
    public Map gather(KsSplashScreenAd ad) {

        try {


            ArrayList adInfoList = (ArrayList) FieldReader.of(ad).field("mAdTemplate").field("adInfoList").getAs(ArrayList.class);
            if (adInfoList != null) {
                // An empty list makes get(0) throw, and the catch turns that into a null result.
                AdInfo adInfo = (AdInfo) adInfoList.get(0);
                if (adInfo != null) {
                    // KsAdDetailFull reads the same base, material, conversion and advertiser
                    // fields as KsAdDetailWithMaterial.
                    KsAdDetailFull adDetail = new KsAdDetailFull();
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
