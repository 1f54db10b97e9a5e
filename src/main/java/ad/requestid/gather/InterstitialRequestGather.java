/*
 * Specialises BaseRequestGather for ATInterstitial. The info is the top ad info reported by
 * checkAdStatus, and adapter classes come from the fixed ad-type key 3 rather than from the info.
 */
package ad.requestid.gather;

import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;

import java.util.HashMap;
import java.util.List;

/**
 *
 * ad info adapters
 *
 */
public class InterstitialRequestGather extends BaseRequestGather<ATInterstitial> {

    @Override
    protected HashMap<Integer, List<Class>> getAdapterClasses(ATAdInfo adInfo) {
        return AdapterClasses.byAdType(3);
    }

    @Override
    protected ATAdInfo toAdInfo(ATInterstitial interstitial) {
        return interstitial.checkAdStatus().getATTopAdInfo();
    }
}
