/*
 * Adds the interstitial ad's network name, eCPM level and eCPM to the map built by GdtAdDetail. It
 * keeps the ad passed in at construction so toMap can query it.
 */
package ad.detail.model;

import android.text.TextUtils;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class InterstitialAdDetail extends GdtAdDetail {

    private UnifiedInterstitialAD interstitialAd;

    public InterstitialAdDetail(UnifiedInterstitialAD ad) {
        this.interstitialAd = ad;
    }

    @Override
    public HashMap toMap() {
        HashMap detail = super.toMap();
        if (interstitialAd != null) {
            String adNetworkName = interstitialAd.getAdNetWorkName();
            if (!TextUtils.isEmpty(adNetworkName)) {
                detail.put("gdt_ad_network_name", adNetworkName);
            }
            String ecpmLevel = interstitialAd.getECPMLevel();
            if (!TextUtils.isEmpty(ecpmLevel)) {
                detail.put("gdt_ecpm_level", ecpmLevel);
            }
            int ecpm = interstitialAd.getECPM();
            // Negative eCPM values are left out, so zero is kept, but -1, for example, adds no
            // "gdt_ecpm" key.
            if (ecpm >= 0) {
                detail.put("gdt_ecpm", interstitialAd.getECPM());
            }
        }
        return detail;
    }

}
