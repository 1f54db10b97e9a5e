/*
 * Specialises BaseRequestGather for ATSplashAd. toAdInfo takes checkAdStatus's top ad info, and
 * getAdapterClasses ignores the info, always using the fixed ad-type key 4.
 */
package ad.requestid.gather;

import com.anythink.core.api.ATAdInfo;
import com.anythink.splashad.api.ATSplashAd;

import java.util.HashMap;
import java.util.List;

/**
 *
 * ad info adapters
 *
 */
public class SplashRequestGather extends BaseRequestGather<ATSplashAd> {

    @Override
    protected HashMap<Integer, List<Class>> getAdapterClasses(ATAdInfo adInfo) {
        return AdapterClasses.byAdType(4);
    }

    @Override
    protected ATAdInfo toAdInfo(ATSplashAd splashAd) {
        return splashAd.checkAdStatus().getATTopAdInfo();
    }
}
