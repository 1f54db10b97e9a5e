/*
 * Produces a detail map for a full-screen video ad from its internal mAdInfo object.
 * KsAdDetailWithMaterial fills the base and material fields from it. Any other value, or an
 * exception, gives null.
 */
package app.ads.detail.kuaishou;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsDetailGather;
import com.kwad.sdk.api.KsFullScreenVideoAd;

import java.util.Map;

import app.ads.detail.kuaishou.model.KsAdDetailWithMaterial;

public class KsFullScreenGather implements IAdsDetailGather<KsFullScreenVideoAd> {

    @Override
    public Map gather(KsFullScreenVideoAd ad) {

        try {
            Object obj = FieldReader.of(ad)
                    .field("mAdInfo")
                    .value;
            if (obj != null) {
                // The exact class-name comparison takes the place of an instanceof test. Any
                // object whose runtime class is not exactly AdInfo is skipped, subclasses
                // included.
                if (obj.getClass().getName().equals("com.kwad.sdk.core.response.model.AdInfo")) {
                    KsAdDetailWithMaterial adDetail = new KsAdDetailWithMaterial();
                    ad.getInteractionType();
                    adDetail.fillFromObject(obj);
                    return adDetail.toMap();
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

}
