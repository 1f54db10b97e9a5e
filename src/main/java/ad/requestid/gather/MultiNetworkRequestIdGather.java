/*
 * Returns the request id of the network ad object held inside an ATAdInfo. The firm id picks
 * candidate classes from a static table, and the first class found as a field of the info's inner
 * "a" node is passed to GatherEntry.getRequestId. Unmapped firm ids fall back to
 * BaseRequestGather's known classes only when a pfid was registered for them. Any exception
 * returns null.
 */
package ad.requestid.gather;

import com.anythink.core.api.ATAdInfo;
import com.b.w.core.detail.GatherEntry;
import com.b.w.core.detail.IRequestIdGather;
import com.b.w.core.detail.ReflectNode;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.components.ad.reward.KsRewardVideoAdControl;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class MultiNetworkRequestIdGather implements IRequestIdGather<ATAdInfo> {

    /**
     * Maps a firm id to its candidate classes, which are searched in list order. There is no
     * adapter-proxy lookup here as in BaseRequestGather, so the classes must be direct fields.
     */
    private static HashMap<Integer, List<Class>> classesByFirmId = new HashMap<>();

    static {
        // csj
        classesByFirmId.put(15, Arrays.asList(TTRewardVideoAd.class));
        // gdt
        classesByFirmId.put(8, Arrays.asList(RewardVideoAD.class, UnifiedInterstitialAD.class));
        // baidu
        classesByFirmId.put(22, Arrays.asList(RewardVideoAd.class));
        // ks
        classesByFirmId.put(28, Arrays.asList(KsRewardVideoAd.class, KsRewardVideoAdControl.class));
        // Firm 46 shares the candidate class of firm 15.
        classesByFirmId.put(46, Arrays.asList(TTRewardVideoAd.class));
    }

    @Override
    public String gather(ATAdInfo adInfo) {
        try {
            if (adInfo != null) {
                int firmId = adInfo.getNetworkFirmId();
                ReflectNode atRoot = ReflectNode.of(adInfo).field("a");
                if (atRoot == null) {
                    return null;
                }
                // Example: firm 8 tries RewardVideoAD first and tries UnifiedInterstitialAD only
                // when the first lookup gives no holder with a target.
                if (classesByFirmId.get(firmId) != null) {
                    for (Class adClass : classesByFirmId.get(firmId)) {
                        ReflectNode adHolder = atRoot.fieldOfType(adClass);
                        if (adHolder != null && adHolder.target != null) {
                            return GatherEntry.getRequestId(adHolder.target);
                        }
                    }
                } else if (BaseRequestGather.getPfIds() != null && BaseRequestGather.getPfIds().containsKey(firmId)) {
                    for (Class adClass : BaseRequestGather.getKnownAdClasses()) {
                        ReflectNode adHolder = atRoot.fieldOfType(adClass);
                        if (adHolder != null && adHolder.target != null) {
                            return GatherEntry.getRequestId(adHolder.target);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }


}
