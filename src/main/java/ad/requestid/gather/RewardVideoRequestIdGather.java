/*
 * Extracts the request id from an ATRewardVideoAd by taking its top ad info, reading the inner "a"
 * node and branching on the adapter class found there. Each branch looks for a field of the
 * network's ad type and passes its value to GatherEntry.getRequestId. Adapters of any other class,
 * missing fields or any exception give null.
 */
package ad.requestid.gather;

import com.alex.AlexGromoreRewardedVideoAdapter;
import com.anythink.core.api.ATAdInfo;
import com.anythink.network.baidu.BaiduATRewardedVideoAdapter;
import com.anythink.network.gdt.GDTATRewardedVideoAdapter;
import com.anythink.network.ks.KSATRewardedVideoAdapter;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.b.w.core.detail.GatherEntry;
import com.b.w.core.detail.IRequestIdGather;
import com.b.w.core.detail.ReflectNode;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.components.ad.reward.KsRewardVideoAdControl;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class RewardVideoRequestIdGather implements IRequestIdGather<ATRewardVideoAd> {

    @SuppressWarnings("unchecked")
    @Override
    public String gather(ATRewardVideoAd atRewardVideoAd) {
        try {
            if (atRewardVideoAd != null) {
                // checkAdStatus is queried on each call, and a null top info ends with null.
                ATAdInfo adInfo = atRewardVideoAd.checkAdStatus().getATTopAdInfo();
                if (adInfo != null) {
                    ReflectNode atRoot = ReflectNode.of(adInfo).field("a");
                    // For this adapter the reward-video field is preferred, and the
                    // UnifiedInterstitialAD field is tried only when the first lookup has no
                    // holder or an empty target.
                    if (atRoot.target instanceof GDTATRewardedVideoAdapter) {
                        ReflectNode rewardVideoHolder = atRoot.fieldOfType(RewardVideoAD.class);
                        if (rewardVideoHolder != null && rewardVideoHolder.target != null) {
                            return GatherEntry.getRequestId(rewardVideoHolder.target);
                        } else {
                            ReflectNode interstitialHolder = atRoot.fieldOfType(UnifiedInterstitialAD.class);
                            if (interstitialHolder != null && interstitialHolder.target != null) {
                                return GatherEntry.getRequestId(interstitialHolder.target);
                            }
                        }
                    } else if (atRoot.target instanceof AlexGromoreRewardedVideoAdapter) {
                        ReflectNode ttRewardVideoHolder = atRoot.fieldOfType(TTRewardVideoAd.class);
                        // The instanceof test also rules out a null target, since null is never an
                        // instance.
                        if (ttRewardVideoHolder != null && ttRewardVideoHolder.target instanceof TTRewardVideoAd) {
                            return GatherEntry.getRequestId(ttRewardVideoHolder.target);
                        }
                    } else if (atRoot.target instanceof KSATRewardedVideoAdapter) {
                        ReflectNode ksRewardVideoHolder = atRoot.fieldOfType(KsRewardVideoAd.class);
                        // Falls back to the control class only when the first lookup returns no
                        // node; a node with a null target ends the search at the check below.
                        if (ksRewardVideoHolder == null) {
                            ksRewardVideoHolder = atRoot.fieldOfType(KsRewardVideoAdControl.class);
                        }
                        if (ksRewardVideoHolder != null && ksRewardVideoHolder.target != null) {
                            return GatherEntry.getRequestId(ksRewardVideoHolder.target);
                        }
                    } else if (atRoot.target instanceof BaiduATRewardedVideoAdapter) {
                        ReflectNode baiduRewardVideoHolder = atRoot.fieldOfType(RewardVideoAd.class);
                        // The extra instanceof check requires a non-null target of the expected
                        // type.
                        if (baiduRewardVideoHolder != null && baiduRewardVideoHolder.target != null && baiduRewardVideoHolder.target instanceof RewardVideoAd) {
                            return GatherEntry.getRequestId(baiduRewardVideoHolder.target);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
