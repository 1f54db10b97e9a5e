/*
 * Specialises BaseRequestGather for ATRewardVideoAd, taking the top ad info from checkAdStatus and
 * the adapter classes from the fixed ad-type key 1.
 */
package ad.requestid.gather;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

import java.util.HashMap;
import java.util.List;

public class RewardVideoRequestGather extends BaseRequestGather<ATRewardVideoAd>{

    @Override
    protected HashMap<Integer, List<Class>> getAdapterClasses(ATAdInfo adInfo) {
        return AdapterClasses.byAdType(1);
    }

    @Override
    protected ATAdInfo toAdInfo(ATRewardVideoAd atRewardVideoAd) {
        return atRewardVideoAd.checkAdStatus().getATTopAdInfo();
    }

}
