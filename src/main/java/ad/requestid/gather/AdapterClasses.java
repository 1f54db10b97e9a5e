/*
 * Builds, on each call, a lookup from an AnyThink network firm id to the network SDK ad classes
 * that an adapter of one ad type may hold. A caller can match an adapter's inner ad object against
 * a list, trying the classes in list order. Each of the three handled ad types fills the same five
 * firm ids, and ids 15 and 46 always share one list of the same class. Any other type yields an
 * empty map.
 */
package ad.requestid.gather;

import com.anythink.network.gdt.GDTATSplashEyeAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.components.ad.reward.KsRewardVideoAdControl;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The network ad classes an AnyThink adapter can hold, by ad type (1 reward video, 3 interstitial,
 * 4 splash), keyed by AnyThink network firm id (8 gdt, 15 and 46 csj, 22 baidu, 28 ks) and tried in
 * list order.
 */
public class AdapterClasses {

    /**
     * A new table on each call; an ad type without entries gives an empty one.
     */
    public static HashMap<Integer, List<Class>> byAdType(int adType) {
        // A new map per call, so a caller may change it without affecting later calls. The lists
        // come from Arrays.asList and are fixed-size, so they can't be added to.
        HashMap<Integer, List<Class>> classesByFirmId = new HashMap<>();
        if (adType == 1) {
            classesByFirmId.put(15, Arrays.asList(TTRewardVideoAd.class));
            classesByFirmId.put(46, Arrays.asList(TTRewardVideoAd.class));
            // For reward video, firm 8 also lists UnifiedInterstitialAD after RewardVideoAD, so an
            // adapter holding either class matches.
            classesByFirmId.put(8, Arrays.asList(RewardVideoAD.class, UnifiedInterstitialAD.class));
            classesByFirmId.put(22, Arrays.asList(RewardVideoAd.class));
            // KsRewardVideoAdControl is a second class tried after KsRewardVideoAd.
            classesByFirmId.put(28, Arrays.asList(KsRewardVideoAd.class, KsRewardVideoAdControl.class));
        } else if (adType == 3) {
            classesByFirmId.put(15, Arrays.asList(TTFullScreenVideoAd.class));
            classesByFirmId.put(46, Arrays.asList(TTFullScreenVideoAd.class));
            classesByFirmId.put(8, Arrays.asList(UnifiedInterstitialAD.class));
            classesByFirmId.put(22, Arrays.asList(FullScreenVideoAd.class, ExpressInterstitialAd.class));
            classesByFirmId.put(28, Arrays.asList(KsFullScreenVideoAd.class, KsInterstitialAd.class));
        } else if (adType == 4) {
            classesByFirmId.put(15, Arrays.asList(CSJSplashAd.class));
            classesByFirmId.put(46, Arrays.asList(CSJSplashAd.class));
            // GDTATSplashEyeAd is tried only after SplashAD.
            classesByFirmId.put(8, Arrays.asList(SplashAD.class, GDTATSplashEyeAd.class));
            classesByFirmId.put(22, Arrays.asList(SplashAd.class));
            classesByFirmId.put(28, Arrays.asList(KsSplashScreenAd.class));
        }
        // An adType other than 1, 3 or 4 passes every branch and returns the empty map.
        return classesByFirmId;
    }
}
