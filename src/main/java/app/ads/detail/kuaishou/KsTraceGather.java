/*
 * Returns the trace string of any BaseKSAd. It prefers the mAdInfo field and, when that holds
 * nothing, falls back to the first AdInfo in mAdTemplate's adInfoList. The trace field of
 * whichever object was found is returned.
 */
package app.ads.detail.kuaishou;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsTraceGather;
import com.kwad.sdk.api.BaseKSAd;
import com.kwad.sdk.core.response.model.AdInfo;

import java.util.ArrayList;

public class KsTraceGather implements IAdsTraceGather<BaseKSAd> {

    @Override
    public String gather(BaseKSAd ad) {

        try {
            FieldReader adInfoReader = FieldReader.of(ad).field("mAdInfo");
            if (adInfoReader == null || adInfoReader.value == null) {
                // 没有 mAdInfo 时取 mAdTemplate 中的第一个广告信息
                Object adInfoList = FieldReader.of(ad).field("mAdTemplate").field("adInfoList").getAs(ArrayList.class);
                // The fallback runs only when mAdInfo is null. A missing or empty list leaves the
                // reader wrapping that null value.
                if (adInfoList != null && ((ArrayList) adInfoList).size() > 0) {
                    adInfoReader = FieldReader.of(((ArrayList) adInfoList).get(0));
                }
            }
            // With no usable AdInfo, reading trace fails and the method ends in null, the same as
            // when no trace is set.
            if (adInfoReader != null) {
                AdInfo adInfo = (AdInfo) adInfoReader.getAs(AdInfo.class);
                return adInfo.trace;
            }
        } catch (Exception e) {
        }
        return null;
    }

}
