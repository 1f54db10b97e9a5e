// Stand-in for the AnyThink SDK's interstitial ad (not served by any registry).
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * Loads at once; when shown it reports shown, video start, clicked (with ATSDK.clickAds), video end
 * and closed, on the main thread.
 */
public class ATInterstitial {

    private final String placementId;
    private ATInterstitialListener listener;
    private volatile ATAdInfo adInfo;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Records the scenario for AnyThink's statistics, which the stand-in does not keep. */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATSDK.post(() -> {
            if (ATSDK.failLoads) {
                listener.onInterstitialAdLoadFail(new AdError("4001", "no fill for " + placementId));
                return;
            }
            adInfo = new ATAdInfo(3);
            listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return adInfo != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(adInfo);
    }

    public void show(Activity activity) {
        ATAdInfo shown = adInfo;
        if (shown == null) {
            return;
        }
        adInfo = null;
        ATSDK.post(() -> {
            listener.onInterstitialAdShow(shown);
            listener.onInterstitialAdVideoStart(shown);
            if (ATSDK.clickAds) {
                listener.onInterstitialAdClicked(shown);
            }
            listener.onInterstitialAdVideoEnd(shown);
            listener.onInterstitialAdClose(shown);
        });
    }
}
