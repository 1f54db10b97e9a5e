/*
 * Handles sources that already are ATAdInfo objects: toAdInfo casts the input and passes it
 * through prepareInfo, and adapter classes are chosen by the ad's own source ad type.
 */
package ad.requestid.gather;

import com.anythink.core.api.ATAdInfo;

import java.util.HashMap;
import java.util.List;

/**
 *
 * ad returns adInfo directly
 *
 */
public class AdInfoRequestGather extends BaseRequestGather {

    @Override
    protected ATAdInfo toAdInfo(Object obj) {
        ATAdInfo adInfo = (ATAdInfo) obj;
        prepareInfo(adInfo);
        return adInfo;
    }

    @Override
    protected HashMap<Integer, List<Class>> getAdapterClasses(ATAdInfo adInfo) {
        return AdapterClasses.byAdType(adInfo.getAdSourceAdType());
    }

    /**
     * Runs on each info before toAdInfo returns it; this version leaves it unchanged.
     */
    protected ATAdInfo prepareInfo(ATAdInfo adInfo) {
        return adInfo;
    }

}
