/*
 * Builds a small map about the best-ecpm ad object behind a bidding object and reads its network
 * platform id and network slot id through reflection. Each entry is attempted in its own try, so
 * one failing lookup does not drop the others, and the map can come back empty. The method returns
 * null when the plugin version is 0, when there is no ad object, or when an outer exception is
 * thrown.
 */
package ads.bidding;

import com.bytedance.sdk.openadsdk.TTClientBidding;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BiddingMapBuilder {

    public static Map buildBiddingMap(TTClientBidding ttClientBidding) {
        try {
            int pluginVersion = PluginChecker.getPluginVersion();
            if (pluginVersion == 0) {
                return null;
            } else {
                Map<String, Object> result = new HashMap<>();
                // 获取广告对象及其ecpm
                EcpmSelector.AdObjectWithEcpm adObjectWithEcpm = EcpmSelector.findBestEcpmObject(ttClientBidding);
                Object ctxObject = adObjectWithEcpm.getAdObject();
                if (ctxObject == null) {
                    return null;
                }
                // getCpm
                try {
                    // getCpm is only looked up, never invoked: whether it exists as a public
                    // method decides if the ecpm entry is added, and the value itself comes from
                    // the selector.
                    Method methodGetCpm = ctxObject.getClass().getMethod("getCpm");
                    methodGetCpm.setAccessible(true);
                    result.put("ecpm", adObjectWithEcpm.getEcpm());
                } catch (Exception e) {
                    // 忽略异常
                }
                // getAdNetworkPlatformId
                try {
                    Method methodGetAdNetworkPlatformId = ctxObject.getClass().getMethod("getAdNetworkPlatformId");
                    methodGetAdNetworkPlatformId.setAccessible(true);
                    // The unboxing cast throws if the method returns something other than an
                    // Integer, and that leaves networkId out of the map.
                    int networkId = (int) methodGetAdNetworkPlatformId.invoke(ctxObject);
                    result.put("networkId", networkId);
                } catch (Exception e) {
                    // 忽略异常
                }
                // getAdNetworkSlotId
                try {
                    Method methodGetAdNetworkSlotId = ctxObject.getClass().getMethod("getAdNetworkSlotId");
                    methodGetAdNetworkSlotId.setAccessible(true);
                    String adid = (String) methodGetAdNetworkSlotId.invoke(ctxObject);
                    result.put("adid", adid);
                } catch (Exception e) {
                    // 忽略异常
                }
                return result;
            }

        } catch (Exception e) {
            return null;
        }
    }

}
