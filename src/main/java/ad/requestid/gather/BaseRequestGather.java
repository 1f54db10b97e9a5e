/*
 * Finds the third-party ad object behind an ATAdInfo and returns GatherEntry.gather's map for it.
 * Subclasses supply toAdInfo, which extracts the info from their source, and getAdapterClasses,
 * which maps network firm ids to candidate ad classes. gather looks for a field of each candidate
 * type on the info's inner "a" node, either directly or through its adapter proxy. Firm ids with
 * no mapping but registered through registerPfid are instead searched against the static
 * knownAdClasses list, and the result is tagged with that pfid.
 */
package ad.requestid.gather;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.IATBaseAdAdapter;
import com.anythink.network.gdt.GDTATSplashEyeAd;
import com.b.w.core.detail.GatherEntry;
import com.b.w.core.detail.IAdsDetailGather;
import com.b.w.core.detail.ReflectNode;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRequestGather<T> implements IAdsDetailGather<T> {

    /**
     * Created lazily by registerPfid, it stays null until the first registration, which both
     * gather and MultiNetworkRequestIdGather test for.
     */
    private static Map<Integer, Integer> pfIdByFirmId;

    /**
     * Fallback candidate classes shared by all gatherers, filled once in the static block in the
     * order they are searched; the first match wins.
     */
    private static List<Class> knownAdClasses = new ArrayList<>();

    // adapter classes by network firm id for the current ad type
    private HashMap<Integer, List<Class>> firmClasses;

    /**
     * The first registration for a firm id wins: registering (5, 100) then (5, 200) keeps 100.
     */
    public static void registerPfid(Integer firmId, Integer pfId) {
        if (pfIdByFirmId == null) {
            pfIdByFirmId = new HashMap<>();
        }
        if (!pfIdByFirmId.containsKey(firmId)) {
            pfIdByFirmId.put(firmId, pfId);
        }
    }

    /**
     * Returns the live map, or null before any registration.
     */
    public static Map<Integer, Integer> getPfIds() {
        return pfIdByFirmId;
    }

    /**
     * Returns the shared list instance rather than a copy.
     */
    public static List<Class> getKnownAdClasses() {
        return knownAdClasses;
    }

    static {
        // splash
        knownAdClasses.add(CSJSplashAd.class);
        // dou_full_screen
        knownAdClasses.add(TTFullScreenVideoAd.class);
        // dou_reward
        knownAdClasses.add(TTRewardVideoAd.class);
        // ks_full_screen
        knownAdClasses.add(KsFullScreenVideoAd.class);
        knownAdClasses.add(KsInterstitialAd.class);
        // ks_splash
        knownAdClasses.add(KsSplashScreenAd.class);
        // ks_reward
        knownAdClasses.add(KsRewardVideoAd.class);
        knownAdClasses.add(KsRewardVideoAdControl.class);
        // gdt_full_screen
        knownAdClasses.add(UnifiedInterstitialAD.class);
        // gdt_reward
        knownAdClasses.add(RewardVideoAD.class);
        // gdt_splash
        knownAdClasses.add(SplashAD.class);
        knownAdClasses.add(GDTATSplashEyeAd.class);
        // bid_reward
        knownAdClasses.add(RewardVideoAd.class);
        // bid_splash
        knownAdClasses.add(SplashAd.class);
        // bid_full_screen
        knownAdClasses.add(FullScreenVideoAd.class);
        knownAdClasses.add(ExpressInterstitialAd.class);
        // iqiyi reward
        Class iqiyiRewardVideoClass = ReflectNode.findClass("com.mcto.sspsdk.IQyRewardVideoAd");
        if (iqiyiRewardVideoClass != null) {
            knownAdClasses.add(iqiyiRewardVideoClass);
        }
        // iqiyi interstitial
        Class iqiyiInterstitialAdClass = ReflectNode.findClass("com.mcto.sspsdk.IQyInterstitialAd");
        if (iqiyiInterstitialAdClass != null) {
            knownAdClasses.add(iqiyiInterstitialAdClass);
        }
    }

    @Override
    public Map gather(T sourceObj) {
        try {
            ATAdInfo adInfo = toAdInfo(sourceObj);
            if (adInfo == null) {
                return null;
            }
            // Stored in the instance field, so each gather call replaces the map used by the
            // previous one.
            firmClasses = getAdapterClasses(adInfo);
            if (adInfo != null) {
                int firmId = adInfo.getNetworkFirmId();
                // Everything below searches fields of this inner node; if it is null, there is
                // nothing to search.
                ReflectNode atRoot = ReflectNode.of(adInfo).field("a");
                if (atRoot == null) {
                    return null;
                }
                // A mapped firm id takes priority; the pfid fallback is used only for ids the
                // adapter map does not cover.
                if (firmClasses.get(firmId) != null) {
                    for (Class adClass : firmClasses.get(firmId)) {
                        ReflectNode adHolder = atRoot.fieldOfType(adClass);
                        if (adHolder == null || adHolder.target == null) {
                            // When the class is not a direct field, the search goes one level
                            // down: the "mBaseAdAdapterProxy" field, then its IATBaseAdAdapter
                            // field, then the candidate type.
                            adHolder = atRoot.field("mBaseAdAdapterProxy").fieldOfType(IATBaseAdAdapter.class).fieldOfType(adClass);
                        }
                        if (adHolder != null && adHolder.target != null) {
                            // Returns at the first candidate found, even if GatherEntry.gather
                            // yields null for it; later classes are not tried.
                            return GatherEntry.gather(adHolder.target);
                        }
                    }
                } else if (pfIdByFirmId != null && pfIdByFirmId.containsKey(firmId)) {
                    for (Class adClass : knownAdClasses) {
                        ReflectNode adHolder = atRoot.fieldOfType(adClass);
                        if (adHolder != null && adHolder.target != null) {
                            Map result = GatherEntry.gather(adHolder.target);
                            if (result != null) {
                                // Tags the map with the registered pfid; for example, firm 5
                                // registered with 100 adds "pfid" = 100.
                                result.put("pfid", pfIdByFirmId.get(firmId));
                            }
                            return result;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    protected abstract ATAdInfo toAdInfo(T sourceObj);

    protected abstract HashMap<Integer, List<Class>> getAdapterClasses(ATAdInfo adInfo);
}
