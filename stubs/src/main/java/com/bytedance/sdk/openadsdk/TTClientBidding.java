// Stand-in for the Pangle (CSJ) SDK's client-bidding ad: which network won its slot, and at what price (not served by any registry).
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationAdManager;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

public abstract class TTClientBidding {
    String sdkName;
    String ecpm;
    int platformId;
    String slotId;
    /** The winning custom network's adapter, whose fields hold that network's ad; null when Pangle's own ad won. */
    MediationCustomLoader adapter;

    void win(String sdkName, String ecpm, int platformId, String slotId, MediationCustomLoader adapter) {
        this.sdkName = sdkName;
        this.ecpm = ecpm;
        this.platformId = platformId;
        this.slotId = slotId;
        this.adapter = adapter;
    }

    public double getCpm() {
        return Double.parseDouble(ecpm);
    }

    public int getAdNetworkPlatformId() {
        return platformId;
    }

    public String getAdNetworkSlotId() {
        return slotId;
    }

    public MediationAdManager getMediationManager() {
        return new MediationAdManager(this instanceof TTFeedAd, new MediationAdEcpmInfo(sdkName, ecpm));
    }
}
