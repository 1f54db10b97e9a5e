// Stand-in for the AnyThink SDK's filled-ad info (not served by any registry).
package com.anythink.core.api;

public class ATAdInfo {

    private final Object a;
    private final int networkFirmId;
    private final int adSourceAdType;
    private final double ecpm;
    private final String networkPlacementId;

    /** The info of an ad of that format (0 native, 1 reward video, 3 interstitial, 4 splash) filled now, from ATSDK's settings. */
    public ATAdInfo(int adSourceAdType) {
        this.a = ATSDK.networkAdapter;
        this.networkFirmId = ATSDK.networkFirmId;
        this.adSourceAdType = adSourceAdType;
        this.ecpm = ATSDK.ecpm;
        this.networkPlacementId = ATSDK.networkPlacementId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public int getAdSourceAdType() {
        return adSourceAdType;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }
}
