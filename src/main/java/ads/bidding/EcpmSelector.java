/*
 * Walks an ad object's graph by reflection, depth-first, looking for bidders and keeping the one
 * with the highest price. A bidder is an object with public no-argument getCpm() and
 * getAdNetworkPlatformId() methods. search recurses into collection elements, array elements and
 * each field from ReflectUtils.getAllFields, and stops below MAX_DEPTH. All calls share one
 * identity set and a one-slot array holding the current winner. asBidder tests each candidate and
 * builds its AdObjectWithEcpm, naming the platform from PLATFORMS.
 */
package ads.bidding;

import com.b.w.core.detail.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Finds, inside a client-bidding ad, the network ad that bid the highest price: an object with
 * public getCpm() and getAdNetworkPlatformId() methods, searched through fields, lists and arrays.
 */
public class EcpmSelector {

    /**
     * Depth 0 is the ad passed in. For ad -> field -> list -> element, the element is at depth 3
     * and is still searched, but a field of that element is at depth 4 and is skipped.
     */
    private static final int MAX_DEPTH = 3;

    /**
     * Platform names by the mediation's network id.
     */
    private static final Map<Integer, String> PLATFORMS = new HashMap<>();

    static {
        // A platform id that is not one of these keys gives a null platform name, but its ecpm
        // still competes.
        PLATFORMS.put(1, "pangle");
        PLATFORMS.put(3, "gdt");
        PLATFORMS.put(6, "baidu");
        PLATFORMS.put(7, "ks");
    }

    /**
     * Never null: when no bidder is found, the result holds no ad object, platform or ecpm.
     */
    public static AdObjectWithEcpm findBestEcpmObject(Object adObject) {
        // The starting value has a null ecpm, so the first bidder found always replaces it.
        AdObjectWithEcpm[] best = {new AdObjectWithEcpm(null, null, null)};
        // The identity-based set treats equal but distinct objects as different and stops cycles.
        search(adObject, 0, Collections.newSetFromMap(new IdentityHashMap<>()), best);
        return best[0];
    }

    private static void search(Object obj, int depth, Set<Object> seen, AdObjectWithEcpm[] best) {
        // Because the checks short-circuit, an object rejected for depth is not marked seen and
        // can still be searched if met again at a shallower depth.
        if (obj == null || depth > MAX_DEPTH || !seen.add(obj)) {
            return;
        }
        // Elements sit one level below their container.
        if (obj instanceof Collection) {
            for (Object element : (Collection) obj) {
                search(element, depth + 1, seen, best);
            }
            return;
        }
        if (obj instanceof Object[]) {
            for (Object element : (Object[]) obj) {
                search(element, depth + 1, seen, best);
            }
            return;
        }
        String className = obj.getClass().getName();
        // Platform classes, including java.util maps and strings, are never searched or tested as
        // bidders.
        if (className.startsWith("java.") || className.startsWith("android.") || className.startsWith("androidx.")) {
            return;
        }
        AdObjectWithEcpm bidder = asBidder(obj);
        if (bidder != null) {
            // Only a strictly higher ecpm replaces the winner, so on a tie the first bidder found
            // is kept.
            if (best[0].ecpm == null || bidder.ecpm > best[0].ecpm) {
                best[0] = bidder;
            }
            // A bidder's own fields are not searched, so a bidder nested inside another bidder is
            // never found.
            return;
        }
        for (Field field : ReflectUtils.getAllFields(obj.getClass())) {
            try {
                // A field that can't be made accessible or read is skipped by the empty catch, and
                // the walk goes on.
                field.setAccessible(true);
                search(field.get(obj), depth + 1, seen, best);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns null when either method is missing or not public, when either call throws, or when
     * the cpm can't be read as a number.
     */
    private static AdObjectWithEcpm asBidder(Object obj) {
        try {
            Method getCpm = obj.getClass().getMethod("getCpm");
            Method getPlatformId = obj.getClass().getMethod("getAdNetworkPlatformId");
            getCpm.setAccessible(true);
            getPlatformId.setAccessible(true);
            Object cpm = getCpm.invoke(obj);
            // A non-numeric cpm is parsed from its text, so "12.5" gives 12.5. A null cpm becomes
            // "null", which fails to parse and rejects the object.
            double ecpm = cpm instanceof Number ? ((Number) cpm).doubleValue() : Double.parseDouble(String.valueOf(cpm));
            return new AdObjectWithEcpm(obj, PLATFORMS.get(getPlatformId.invoke(obj)), ecpm);
        } catch (Exception e) {
            return null;
        }
    }

    public static class AdObjectWithEcpm {

        private final Object adObject;
        private final String platform;
        private final Double ecpm;

        AdObjectWithEcpm(Object adObject, String platform, Double ecpm) {
            this.adObject = adObject;
            this.platform = platform;
            this.ecpm = ecpm;
        }

        public Object getAdObject() {
            return adObject;
        }

        /** "pangle", "gdt", "baidu", "ks", or null for another network. */
        public String getPlatform() {
            return platform;
        }

        public Double getEcpm() {
            return ecpm;
        }
    }
}
