// Stand-in for the Pangle mediation's custom-network slot settings (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String adnNetworkSlotId;

    public MediationCustomServiceConfig(String adnNetworkSlotId) {
        this.adnNetworkSlotId = adnNetworkSlotId;
    }

    public String getADNNetworkSlotId() {
        return adnNetworkSlotId;
    }

    @Override
    public String toString() {
        return "MediationCustomServiceConfig{adnNetworkSlotId=" + adnNetworkSlotId + "}";
    }
}
