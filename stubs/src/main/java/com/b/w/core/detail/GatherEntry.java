// Stand-in for the ad-monitor library's plug-in registry (not served by any registry).
package com.b.w.core.detail;

import com.ads.monitor.core.detail.IAdsDetailGather;
import com.ads.monitor.core.detail.IAdsTraceGather;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands an ad object to the plug-in registered for its class, for one of its superclasses or for
 * one of the interfaces it implements (the runtime class's own first).
 */
@SuppressWarnings("unchecked")
public class GatherEntry {

    private static final Map<Class, IAdsDetailGather> DETAIL_GATHERS = new ConcurrentHashMap<>();
    private static final Map<Class, IAdsTraceGather> REQUEST_ID_GATHERS = new ConcurrentHashMap<>();

    /** The host registers each plug-in for the ad class it reads: a detail plug-in, a request-id plug-in, or both. */
    public static void register(Class adClass, Object plugin) {
        if (!(plugin instanceof IAdsDetailGather) && !(plugin instanceof IAdsTraceGather)) {
            throw new IllegalArgumentException("not a gather plug-in: " + plugin);
        }
        if (plugin instanceof IAdsDetailGather) {
            DETAIL_GATHERS.put(adClass, (IAdsDetailGather) plugin);
        }
        if (plugin instanceof IAdsTraceGather) {
            REQUEST_ID_GATHERS.put(adClass, (IAdsTraceGather) plugin);
        }
    }

    /** The ad's details, or null when no plug-in reads this ad or it found nothing. */
    public static Map gather(Object adObject) {
        IAdsDetailGather gather = find(DETAIL_GATHERS, adObject);
        return gather == null ? null : gather.gather(adObject);
    }

    /** The ad's request id, or null when no plug-in reads this ad or it found nothing. */
    public static String getRequestId(Object adObject) {
        IAdsTraceGather gather = find(REQUEST_ID_GATHERS, adObject);
        return gather == null ? null : gather.gather(adObject);
    }

    private static <G> G find(Map<Class, G> plugins, Object adObject) {
        if (adObject == null) {
            return null;
        }
        for (Class c = adObject.getClass(); c != null; c = c.getSuperclass()) {
            G plugin = plugins.get(c);
            if (plugin == null) {
                plugin = findByInterface(plugins, c.getInterfaces());
            }
            if (plugin != null) {
                return plugin;
            }
        }
        return null;
    }

    private static <G> G findByInterface(Map<Class, G> plugins, Class[] interfaces) {
        for (Class type : interfaces) {
            G plugin = plugins.get(type);
            if (plugin == null) {
                plugin = findByInterface(plugins, type.getInterfaces());
            }
            if (plugin != null) {
                return plugin;
            }
        }
        return null;
    }
}
