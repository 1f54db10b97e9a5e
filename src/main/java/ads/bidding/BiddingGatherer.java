/*
 * Collects an ad detail map for a bidding object by finding the best-ecpm ad object behind it and
 * choosing how to read that object from its platform string. For pangle and for unlisted
 * platforms, the object goes to AdDetailParser, first with the plugin version and then with the
 * local version code. For gdt, gdt_custom, ks and baidu, searchObject walks the object's fields to
 * a wrapped SDK ad of a listed class, and GatherEntry reads it. The chosen object's ecpm is added
 * to each non-null map taken from that object. Any exception or failed search ends in null.
 */
package ads.bidding;

import com.anythink.network.gdt.GDTATSplashEyeAd;
import com.b.w.core.detail.GatherEntry;
import com.b.w.core.detail.IAdsDetailGather;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.kwad.components.ad.reward.KsRewardVideoAdControl;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BiddingGatherer implements IAdsDetailGather<TTClientBidding> {

    /**
     * Starts the depth count at 0. level is the deepest recursion level allowed, so level 2 lets a
     * match sit up to three field hops below candidate.
     */
    private Object findMatchingObject(Object candidate, List<Class> targetClasses, int level) throws IllegalAccessException {
        return searchObject(candidate, targetClasses, level, 0);
    }

    /**
     * Depth-first: fields are visited in getAllFields order, and the first match wins, whether it
     * is found directly or deeper inside an earlier field. Trace with maxLevel 2: the call at
     * level 0 reads ctxObject's fields, recursion reads nested fields at levels 1 and 2, and a
     * call at level 3 returns null at once. This depth bound also ends the walk when objects refer
     * back to each other, since no visited set is kept.
     */
    private Object searchObject(Object obj, List<Class> targetClasses, int maxLevel, int currentLevel) throws IllegalAccessException {

        if (currentLevel > maxLevel) {
            return null; // 超过最大递归深度则停止查找
        }

        // obj is non-null here, because the first call gets a checked ctxObject and recursion only
        // follows non-null field values.
        Class clazz = obj.getClass();
        for (Field field : com.b.w.core.detail.ReflectUtils.getAllFields(clazz)) {
            field.setAccessible(true); // 允许读取私有字段
            // The test uses the declared field type, so a target held in a field typed as Object
            // or as a java.* or android.* type is never reached.
            if (isCustomClass(field.getType())) { // 仅处理自定义类，跳过基本数据类型、包装类、字符串等系统常用类
                Object fieldValue = field.get(obj);
                if (fieldValue != null) {
                    // List.contains compares Class objects by equality, so only the exact runtime
                    // class matches, and a subclass of a listed class does not.
                    if (targetClasses.contains(fieldValue.getClass())) {
                        return fieldValue; // 找到目标类型的对象，返回
                    } else {
                        // 递归搜索
                        Object result = searchObject(fieldValue, targetClasses, maxLevel, currentLevel + 1);
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }
        }

        return null; // 未找到目标对象
    }

    private boolean isCustomClass(Class<?> clazz) {
        // 判断是否为自定义类，排除基本数据类型、包装类、字符串等常用类
        return !clazz.isPrimitive()
                && clazz != String.class
                && !clazz.getName().startsWith("java.")
                && !clazz.getName().startsWith("android.")
                && !clazz.getName().startsWith("androidx.")
                && !clazz.getName().startsWith("javax.");
    }

    @Override
    public Map gather(TTClientBidding ttClientBidding) {
        // Only 0 stops collection below; any other value, negative included, goes on.
        int version = 0;
        try {
            version = PluginChecker.getPluginVersion();
            if (version != 0) {
                // 获取广告对象及其ecpm
                EcpmSelector.AdObjectWithEcpm adObjectWithEcpm = EcpmSelector.findBestEcpmObject(ttClientBidding);
                Object ctxObject = adObjectWithEcpm.getAdObject();

                // The map returned on this path carries no ecpm entry.
                if (ctxObject == null) {
                    // 如果ctxObject为空，直接采集ttClientBidding
                    return AdDetailParser.parseAdDetail(ttClientBidding, version);
                }

                // 检查聚合竞价是否为pangle
                if ("pangle".equals(adObjectWithEcpm.getPlatform())) {
                    // 按插件版本采集ctxObject，失败时改用本地版本
                    Map map = AdDetailParser.parseAdDetail(ctxObject, version);
                    // A null map from the plugin-version parse triggers one retry with the local
                    // version code; the branch for unlisted platforms does the same.
                    if (map == null) {
                        map = AdDetailParser.parseAdDetail(ctxObject, PluginChecker.getLocalVersionCode());
                    }
                    if (map != null) {
                        // ecpm is added only to a non-null map; a null from both parses is
                        // returned as is.
                        map.put("ecpm", adObjectWithEcpm.getEcpm());
                    }
                    return map;
                }

                // 针对特定竞价平台，逐级向下查找ctxObject中封装的广告对象
                if ("gdt".equals(adObjectWithEcpm.getPlatform()) || "gdt_custom".equals(adObjectWithEcpm.getPlatform())) {
                    List<Class> targetClasses = new ArrayList<>();
                    targetClasses.add(UnifiedInterstitialAD.class);
                    targetClasses.add(RewardVideoAD.class);
                    targetClasses.add(SplashAD.class);
                    targetClasses.add(GDTATSplashEyeAd.class);

                    // 最多向下查找2层，gdt_custom为4层
                    int targetLevel = "gdt_custom".equals(adObjectWithEcpm.getPlatform()) ? 4 : 2;
                    // If the search finds nothing, no other reader is tried: control drops out of
                    // the branch and the method ends with null.
                    Object targetObject = findMatchingObject(ctxObject, targetClasses, targetLevel);
                    // 找到目标对象时采集其详情并附加ecpm
                    if (targetObject != null) {
                        Map adDetailInfo = GatherEntry.gather(targetObject);
                        if (adDetailInfo != null) {
                            adDetailInfo.put("ecpm", adObjectWithEcpm.getEcpm());
                        }

                        return adDetailInfo;
                    }
                } else if ("ks".equals(adObjectWithEcpm.getPlatform())) {
                    List<Class> targetClasses = new ArrayList<>();
                    targetClasses.add(KsFullScreenVideoAd.class);
                    targetClasses.add(KsInterstitialAd.class);
                    targetClasses.add(KsSplashScreenAd.class);
                    targetClasses.add(KsRewardVideoAd.class);
                    targetClasses.add(KsRewardVideoAdControl.class);

                    // 最多向下查找2层
                    Object targetObject = findMatchingObject(ctxObject, targetClasses, 2);
                    if (targetObject != null) {
                        Map adDetailInfo = GatherEntry.gather(targetObject);
                        if (adDetailInfo != null) {
                            adDetailInfo.put("ecpm", adObjectWithEcpm.getEcpm());
                        }
                        return adDetailInfo;
                    }
                } else if ("baidu".equals(adObjectWithEcpm.getPlatform())) {
                    List<Class> targetClasses = new ArrayList<>();
                    targetClasses.add(RewardVideoAd.class);
                    targetClasses.add(SplashAd.class);
                    targetClasses.add(FullScreenVideoAd.class);
                    targetClasses.add(ExpressInterstitialAd.class);

                    // 最多向下查找2层
                    Object targetObject = findMatchingObject(ctxObject, targetClasses, 2);
                    if (targetObject != null) {
                        Map adDetailInfo = GatherEntry.gather(targetObject);
                        if (adDetailInfo != null) {
                            adDetailInfo.put("ecpm", adObjectWithEcpm.getEcpm());
                        }
                        return adDetailInfo;
                    }
                } else {
                    // 其他平台，按原样采集
                    Map map = AdDetailParser.parseAdDetail(ctxObject, version);
                    if (map == null) {
                        map = AdDetailParser.parseAdDetail(ctxObject, PluginChecker.getLocalVersionCode());
                    }
                    if (map != null) {
                        map.put("ecpm", adObjectWithEcpm.getEcpm());
                    }
                    return map;
                }
            }

        } catch (Exception e) {
        }

        // Reached on any exception, on version 0, and when a gdt, gdt_custom, ks or baidu search
        // finds no target.
        return null;
    }

}
