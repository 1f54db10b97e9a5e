/*
 * Adds the SplashAD's network name and eCPM level to the GdtAdDetail map when they are non-empty.
 * Unlike the other detail classes, it adds no eCPM number or reward type.
 */
package ad.detail.model;

import android.text.TextUtils;

import com.qq.e.ads.splash.SplashAD;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class SplashAdDetail extends GdtAdDetail {

    private SplashAD splashAd;

    public SplashAdDetail(SplashAD ad) {
        this.splashAd = ad;
    }

    @Override
    public HashMap toMap() {
        HashMap detail = super.toMap();
        // A null ad from the constructor leaves just the inherited entries.
        if (splashAd != null) {
            String adNetworkName = splashAd.getAdNetWorkName();
            if (!TextUtils.isEmpty(adNetworkName)) {
                detail.put("gdt_ad_network_name", adNetworkName);
            }
            String ecpmLevel = splashAd.getECPMLevel();
            if (!TextUtils.isEmpty(ecpmLevel)) {
                detail.put("gdt_ecpm_level", ecpmLevel);
            }
        }
        return detail;
    }
}
