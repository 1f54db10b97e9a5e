// Stand-in for the Baidu SDK's express interstitial ad (not served by any registry).
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.baidu.mobads.sdk.internal.AdProd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Loads at once; when shown it reports exposed, clicked (with BDAdConfig.clickAds), then closed, on
 * the main thread.
 */
public class ExpressInterstitialAd {

    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private RequestParameters requestParameters;
    private AdProd mNativeInterstitialAdProd;
    private String ecpmLevel;
    private volatile boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setRequestParameters(RequestParameters requestParameters) {
        this.requestParameters = requestParameters;
    }

    /**
     * Unlike Baidu's SDK, which requests the ad over the network, this stub asks no server: on the
     * next main-looper turn it fails if BDAdConfig.failLoads is set, else it fills with
     * BDAdConfig.ecpmLevel and a random request id.
     */
    public void load() {
        BDAdConfig.post(() -> {
            if (BDAdConfig.failLoads) {
                if (listener != null) {
                    listener.onNoAd(-1, "no ad for " + adPlaceId);
                }
                return;
            }
            try {
                String requestId = UUID.randomUUID().toString().replace("-", "");
                JSONObject ad = new JSONObject().put("id", adPlaceId).put("qk", requestId);
                mNativeInterstitialAdProd = AdProd.of(new JSONObject().put("qk", requestId).put("ad", new JSONArray().put(ad)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ecpmLevel = BDAdConfig.ecpmLevel;
            ready = true;
            if (listener != null) {
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void show(Activity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("show must be called on the main thread");
        }
        if (!ready) {
            return;
        }
        ready = false;
        BDAdConfig.post(() -> {
            if (listener != null) {
                listener.onADExposed();
                if (BDAdConfig.clickAds) {
                    listener.onAdClick();
                }
                listener.onAdClose();
            }
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
