// Stand-in for the content SDK's ad registry: the ad requests of each type, to fill when asked (not served by any registry).
package com.bytedance.sdk.dp.core.ad;

import com.bytedance.sdk.dp.IDPAdListener;

import java.util.HashMap;
import java.util.Map;

public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final Map<Integer, AdRequest> ads = new HashMap<>();
    private final Map<Integer, AdRequest> innerAds = new HashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The listener would hear the ad's shows and clicks, which the stand-in's cards never make. */
    public void registerAd(int type, AdRequest request, IDPAdListener listener) {
        ads.put(type, request);
    }

    public void registerInnerAd(int type, AdRequest request, IDPAdListener listener) {
        innerAds.put(type, request);
    }

    /** The stand-in's ads fill at once. */
    public void requestAd(AdRequest request, int from) {
        request.requested = true;
    }

    /** The last request registered under this type, or null. */
    public AdRequest getAd(int type) {
        return ads.get(type);
    }

    public AdRequest getInnerAd(int type) {
        return innerAds.get(type);
    }
}
