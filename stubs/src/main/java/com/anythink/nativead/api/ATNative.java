// Stand-in for the AnyThink SDK's native ad loader (not served by any registry).
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {

    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private NativeAd cached;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Records the scenario for AnyThink's statistics, which the stand-in does not keep. */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    /** "key_width" and "key_height" give the ad's size in px. */
    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /** Loads one ad at once and reports it on the main thread. */
    public void makeAdRequest() {
        ATSDK.post(() -> {
            if (ATSDK.failLoads) {
                listener.onNativeAdLoadFail(new AdError("4001", "no fill for " + placementId));
                return;
            }
            cached = new NativeAd(new ATAdInfo(0), size("key_width"), size("key_height"));
            listener.onNativeAdLoaded();
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(cached == null ? null : cached.adInfo);
    }

    /** Takes the loaded ad out of the cache; null when none is loaded. */
    public NativeAd getNativeAd() {
        NativeAd ad = cached;
        cached = null;
        return ad;
    }

    private int size(String key) {
        Object value = localExtra == null ? null : localExtra.get(key);
        return value instanceof Integer && (Integer) value > 0 ? (Integer) value : NativeAd.WRAP;
    }
}
